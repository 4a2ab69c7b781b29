/*
 * Chooses between two charsets by a strict trial decode: the bytes are decoded as UTF-8 with
 * errors reported, and any failure falls back to GBK.
 */
package com.zennevia.palmhi.utils.encoding;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Guesses the charset of raw text: "UTF-8" when the bytes are valid UTF-8, otherwise "GBK".
 */
public class ParseEncoding {

	public ParseEncoding() {
	}

	public String getEncoding(byte[] raw) {
		try {
			// REPORT makes bad bytes throw instead of being replaced. Empty or pure ASCII input
			// decodes cleanly and gives UTF-8.
			Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(raw));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}
}
