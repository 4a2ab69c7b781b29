/*
 * Copies a list of per-item string maps into three parallel arrays of codes, titles and image
 * URLs, filled once in the constructor so that index i in each array describes the same list item.
 */
package com.zennevia.palmhi.utils.slide;

import android.app.Activity;

import com.zennevia.palmhi.utils.cst.CST_ListViewName;

import java.util.List;
import java.util.Map;

public class HotTopicResource {
	public String[] strCodes = null;
	public String[] strTitles = null;
	public String[] strUrls = null;
	private Activity activity;

	public HotTopicResource(Activity act, List<Map<String, String>> tmpListMapHot) {
		this.activity = act;
		strCodes = new String[tmpListMapHot.size()];
		strTitles = new String[tmpListMapHot.size()];
		strUrls = new String[tmpListMapHot.size()];
		for (int i = 0; i < tmpListMapHot.size(); i++) {
			Map<String, String> itemMap = tmpListMapHot.get(i);
			// An item whose map lacks one of these keys leaves null at that index.
			strCodes[i] = itemMap.get(CST_ListViewName.TV_CODE_NEWS);
			strTitles[i] = itemMap.get(CST_ListViewName.TV_TITLE_NEWS);
			strUrls[i] = itemMap.get(CST_ListViewName.IMG_NEWS);
		}
	}

}
