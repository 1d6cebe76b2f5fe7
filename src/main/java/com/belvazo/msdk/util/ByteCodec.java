package com.belvazo.msdk.util;

import android.util.Base64;

/**
 * Base64 text for ZipUtil's bytes; null stays null.
 */
public class ByteCodec {

	public static String encode(byte[] data) {
		// NO_WRAP gives one line with no line breaks. decode uses the same flag.
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
	}
}
