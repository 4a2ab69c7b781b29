/*
 * Checks that Methods.convertObjectToString and convertStringToObject round-trip a list of string
 * maps. It also checks that null, or text the first method did not produce, gives null instead of
 * an exception.
 */
package com.zennevia.palmhi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MethodsTest {

	@Test
	public void cachedNewsListSurvivesRoundTrip() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < 3; i++) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("title", "新闻标题 " + i);
			row.put("code", String.valueOf(100 + i));
			list.add(row);
		}
		String str = Methods.convertObjectToString(list);
		assertNotNull(str);
		// assertEquals compares the maps by content, so every key and the non-ASCII titles must
		// survive the round trip.
		assertEquals(list, Methods.convertStringToObject(str));
	}

	@Test
	public void garbageGivesNull() {
		assertNull(Methods.convertStringToObject("not a serialized object!"));
		assertNull(Methods.convertStringToObject(null));
	}
}
