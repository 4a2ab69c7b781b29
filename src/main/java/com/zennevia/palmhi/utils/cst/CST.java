/*
 * Names shared between activities for Intent extras and for form parameters sent through
 * NetworkManager.getXML. Both sides must use the same constant for a value to arrive.
 */
package com.zennevia.palmhi.utils.cst;

/**
 * Intent/Bundle extra keys and HTTP parameter keys shared by the activities.
 */
public class CST {
	/**
	 * Each value is the key string itself. Changing a value breaks the pairing with code or
	 * servers that already send or read the old string.
	 */
	public static final String STR_URL = "strUrl";
	public static final String STR_TITLE = "strTitle";
	public static final String UPDATE_INFO = "updateInfo";
	public static final String ISREPORT = "isReport";

	public static final String YEP_FIRST_ID = "yepFirstId";
	public static final String YEP_SECOND_ID = "yepSecondId";
	public static final String YEP_SEARCH_KEY = "yepSearchKey";

	/** 报料热线，多个号码以逗号分隔 */
	public static final String MEDIA_NUMBER = "089812345678";

	public static final String USER_SID = "sid";
	public static final String NTYPE = "ntype";
	public static final String CCONTENT = "ccontent";
	public static final String COPENID = "copenid";
	public static final String CTOKEN = "ctoken";
	public static final String DEXPRIE = "dexpire";

	/** news index.php: column id and page */
	public static final String NID = "nid";
	public static final String PID = "pid";

	/** row index marker of the pinned (headline) news row */
	public static final String TOUTIAO = "toutiao";
}
