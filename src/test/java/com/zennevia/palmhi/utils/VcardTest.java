/*
 * Checks how Vcard parses card text into a map: vCard, MECARD, MATMSG and SMSTO forms, fields
 * labelled in Chinese, and unlabelled lines. Each fills the Vcard.MAP_VCARD_* keys or plain keys
 * such as "sub", "to" and "message". Text with no recognised card fields gives a null map. The
 * first constructor argument is null throughout, so these tests need no context.
 */
package com.zennevia.palmhi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Map;

public class VcardTest {

	@Test
	public void vcardGivesLabelledFields() {
		// BEGIN, VERSION and END carry no field; the label of each other line picks its key.
		Map<String, String> map = new Vcard(null, "BEGIN:VCARD\nVERSION:3.0\nN:Li Si\nORG:Example Co\nTITLE:Engineer\nTEL:13912345678\nEMAIL:ls@example.com\nEND:VCARD").getList();
		assertEquals("Li Si", map.get(Vcard.MAP_VCARD_NAME));
		assertEquals("Example Co", map.get(Vcard.MAP_VCARD_ORG));
		assertEquals("Engineer", map.get(Vcard.MAP_VCARD_TITLE));
		assertEquals("13912345678", map.get(Vcard.MAP_VCARD_TEL));
		assertEquals("ls@example.com", map.get(Vcard.MAP_VCARD_EMAIL));
	}

	@Test
	public void mecardGivesLabelledFields() {
		// MECARD fields are split on semicolons, and the closing ";;" adds nothing.
		Map<String, String> map = new Vcard(null, "MECARD:N:Zhang San;ADR:Main Street 5;TEL:13812345678;EMAIL:zs@example.com;;").getList();
		assertEquals("Zhang San", map.get(Vcard.MAP_VCARD_NAME));
		assertEquals("Main Street 5", map.get(Vcard.MAP_VCARD_ADR));
		assertEquals("13812345678", map.get(Vcard.MAP_VCARD_TEL));
		assertEquals("zs@example.com", map.get(Vcard.MAP_VCARD_EMAIL));
	}

	@Test
	public void chineseLabelledCardGivesLabelledFields() {
		Map<String, String> map = new Vcard(null, "姓名:Wang Wu\n手机:13712345678\n地址:Main Street 5").getList();
		assertEquals("Wang Wu", map.get(Vcard.MAP_VCARD_NAME));
		// This label fills MAP_VCARD_MOB, not MAP_VCARD_TEL as the plain TEL label does.
		assertEquals("13712345678", map.get(Vcard.MAP_VCARD_MOB));
		assertEquals("Main Street 5", map.get(Vcard.MAP_VCARD_ADR));
	}

	@Test
	public void cardFieldsAtEitherEndOfTheText() {
		// Without labels, each line's kind comes from its content: a name, an 11-digit number as a
		// mobile, and text with @ as an email.
		Map<String, String> map = new Vcard(null, "Zhang San\n13912345678\nzs@abc.com").getList();
		assertEquals("Zhang San", map.get(Vcard.MAP_VCARD_NAME));
		assertEquals("13912345678", map.get(Vcard.MAP_VCARD_MOB));
		assertEquals("zs@abc.com", map.get(Vcard.MAP_VCARD_EMAIL));
		// A semicolon also separates unlabelled fields, and the email at the very end is still
		// found.
		assertEquals("zs@abc.com", new Vcard(null, "13912345678;zs@abc.com").getList().get(Vcard.MAP_VCARD_EMAIL));
		map = new Vcard(null, "MECARD:N:Li;ADR:Main St;NOTE").getList();
		assertEquals("Main St", map.get(Vcard.MAP_VCARD_ADR));
		// A last label with no colon or value gives "", while the address before it is kept.
		assertEquals("", map.get(Vcard.MAP_VCARD_NOTE));
		// MATMSG keys are plain lowercase strings, not Vcard constants.
		assertEquals("Hello", new Vcard(null, "MATMSG:TO:li@example.com;SUB:Hello;BODY").getList().get("sub"));
		map = new Vcard(null, "BEGIN:VCARD\nVERSION:3.0\nN:Li Si\nTEL;TYPE=WORK:010-12345678\nEND:VCARD").getList();
		// The ;TYPE=WORK parameter on TEL is skipped, and the number still lands under
		// MAP_VCARD_TEL.
		assertEquals("010-12345678", map.get(Vcard.MAP_VCARD_TEL));
	}

	@Test
	public void phoneAndSmsWithoutMobileOrMessage() {
		// A lone TEL line is enough to produce a map.
		assertEquals("010-12345678", new Vcard(null, "TEL:010-12345678").getList().get(Vcard.MAP_VCARD_TEL));
		Map<String, String> map = new Vcard(null, "SMSTO:13912345678").getList();
		assertEquals("13912345678", map.get("to"));
		// SMSTO with no message part gives "" for "message", never null.
		assertEquals("", map.get("message"));
	}

	@Test
	public void plainTextHasNoMap() {
		// A colon alone does not make a card: plain text gives null, so callers must check before
		// use.
		assertNull(new Vcard(null, "hello: world").getList());
	}
}
