/*
 * Checks XmlParse. getXmlObject fills one model object from XML elements matched to its fields
 * regardless of case, and getXmlList makes one object per element of the given tag. Both give ""
 * for a field with no element. getXmlObject returns an object even for null or broken input, while
 * getXmlList gives null for null input and an empty list when nothing matches.
 */
package com.zennevia.palmhi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import com.zennevia.palmhi.model.Address;
import com.zennevia.palmhi.model.Login;
import com.zennevia.palmhi.model.News;
import com.zennevia.palmhi.model.NormalResult;
import com.zennevia.palmhi.model.UserCenter;

public class XmlParseTest {

	@Test
	public void objectIsFilledIgnoringCaseAndSuccessPrefix() {
		Login login = (Login) XmlParse.getXmlObject("\uFEFF<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<root><isSuccess>1</isSuccess><Csid>s42</Csid><cinfo><![CDATA[ok]]></cinfo><nuid>7</nuid></root>",
				Login.class);
		// The isSuccess element fills the value read by getNisSuccess, and Csid matches csid
		// despite the case.
		assertEquals("1", login.getNisSuccess());
		assertEquals("s42", login.getCsid());
		assertEquals("ok", login.getCinfo());
		assertEquals("7", login.getNuid());

		UserCenter uc = (UserCenter) XmlParse.getXmlObject(
				"<root><isSuccess>1</isSuccess><UserName>张三</UserName><gift>2</gift></root>", UserCenter.class);
		assertEquals("张三", uc.getUserName());
		assertEquals("2", uc.getGift());
	}

	@Test
	public void objectIsNeverNull() {
		// Null input and unclosed markup give an object whose fields are all "".
		assertEquals("", ((NormalResult) XmlParse.getXmlObject(null, NormalResult.class)).getNisSuccess());
		assertEquals("", ((NormalResult) XmlParse.getXmlObject("<a><b>", NormalResult.class)).getNisSuccess());
		// A lone element with no root is still read.
		assertEquals("0", ((NormalResult) XmlParse.getXmlObject("<isSuccess>0</isSuccess>", NormalResult.class))
				.getNisSuccess());
	}

	@Test
	public void listSplitsOnTheGivenTag() {
		List<News> list = XmlParse.getXmlList("<root><count>1</count>"
				+ "<item><id>5</id><title>T1</title><summary>S1</summary><pic>http://img.example/news/5.png</pic></item>"
				+ "<item><id>6</id><title>T2</title></item></root>", News.class, "item");
		assertEquals(2, list.size());
		assertEquals("5", list.get(0).getId());
		assertEquals("http://img.example/news/5.png", list.get(0).getPic());
		assertEquals("T2", list.get(1).getTitle());
		// The second item has no summary element, so its summary is "", not null.
		assertEquals("", list.get(1).getSummary());
		assertEquals(0, XmlParse.getXmlList("<root><count>0</count></root>", News.class, "item").size());
		// Null input gives null here, unlike getXmlObject, so callers of the list need a null
		// check.
		assertNull(XmlParse.getXmlList(null, News.class, "item"));
	}

	@Test
	public void nullTagMeansItemAndNuidFillsAddressId() {
		// A null tag splits on item elements; the isSuccess outside them adds no extra object.
		List<Address> list = XmlParse.getXmlList("<root><isSuccess>1</isSuccess>"
				+ "<item><nuid>12</nuid><cconsignee>李四</cconsignee><ndefault>1</ndefault></item></root>",
				Address.class, null);
		assertEquals(1, list.size());
		// The nuid element fills the value read by getNid.
		assertEquals("12", list.get(0).getNid());
		assertEquals("李四", list.get(0).getCconsignee());
		assertEquals("1", list.get(0).getNdefault());
	}
}
