/*
 * Fixed endpoints passed to NetworkManager.getXML. The login address uses HTTPS, while the account
 * and version addresses use plain HTTP.
 */
package com.zennevia.palmhi.utils.cst;

/**
 * Server addresses that are not written inline at the call sites.
 */
public class CST_url {
	public static final String USER_LOGIN = "https://service.example/prot/login.php";
	public static final String USER_GETACCOUNT_EXTRA = "http://hi.service.example/prot/getAccount.php";
	public static final String APK_VERSION = "http://portal.example/update/version.php";
}
