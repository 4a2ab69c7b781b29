/*
 * Keys that map a row's values to SimpleAdapter columns. The same strings must appear in the
 * from-array given to the adapter.
 */
package com.zennevia.palmhi.utils.cst;

/**
 * Keys of the SimpleAdapter row maps (news rows are also cached serialized, keep them stable).
 */
public class CST_ListViewName {
	public static final String IMG_NEWS = "imgNews";
	public static final String TV_TITLE_NEWS = "tvTitleNews";
	public static final String TV_CONTENT_NEWS = "tvContentNews";
	public static final String TV_CODE_NEWS = "tvCodeNews";
	public static final String ROW_INDEX_NEWS = "rowIndexNews";

	public static final String MESSAGE_FROM = "messageFrom";
	public static final String MESSAGE_DATE = "messageDate";
	public static final String MESSAGE_CONTENT = "messageContent";
}
