/*
 * Names of the preference files used through SharePreferenceUtil, with each file's keys grouped
 * under it. File names and keys are persisted on the device, so changing a value leaves data saved
 * under the old string unreachable instead of moving it.
 */
package com.zennevia.palmhi.utils.cst;

/**
 * SharedPreferences file names (NAME_*) and the keys stored in them.
 */
public class CST_SharePreferName {
	public static final String NAME_SETTING = "setting";
	public static final String NAME_USERINFO = "userInfo";
	public static final String NAME_USERMAIN = "userMain";
	public static final String NAME_NEWS = "news";
	public static final String NAME_NO_CLEAR = "noClear";
	public static final String NAME_PRODUCT = "product";
	public static final String NAME_LOCATION = "location";
	public static final String NAME_SCAN_HISTORY = "scanHistory";

	// NAME_SETTING
	public static final String START_TIMES = "startTimes";
	public static final String NIGHT_STYLE = "nightStyle";
	public static final String NOPIC = "noPic";
	public static final String SCAN_SOUND = "scanSound";
	/** read by the scanner, written by the settings screen as SCAN_SOUND */
	public static final String SOUND = SCAN_SOUND;
	public static final String LIGHT = "light";
	public static final String FRONT_SIZE = "frontSize";
	public static final String SHOW_3PIC = "show3Pic";

	// NAME_USERINFO
	public static final String USER_NAME = "userName";
	public static final String PASSWORD = "password";
	public static final String USERSID = "userSid";
	public static final String USERID = "userId";
	public static final String REGION = "region";
	public static final String ISLOGIN = "isLogin";

	// NAME_USERMAIN
	public static final String USERMAIN_OBJ = "userMainObj";
	public static final String USERMAIN_MESSAGE = "userMainMessage";

	// NAME_NEWS
	public static final String NEWS_HOT = "newsHot";
	public static final String NEWS_HOT_TOPIC = "newsHotTopic";
	public static final String NEWS_PEOPLE = "newsPeople";
	public static final String NEWS_HOUSE = "newsHouse";
	public static final String NEWS_TRAVEL = "newsTravel";
	public static final String NEWS_VIDEO = "newsVideo";
	public static final String NEWS_FOCUS = "newsFocus";

	// NAME_NO_CLEAR
	public static final String USER_MAIN_IMAGE_URL = "userMainImageUrl";
}
