package com.fentenix.utils;

import java.nio.charset.StandardCharsets;

public class Base64Codec {
	/*
	 * 编码函数
	 * 
	 * @parme src 要编码的源数据
	 * 
	 * @return 编码后的字符串
	 */

	public static String encodeBase64(String src) {
		// The UTF-8 bytes of src are encoded, each taken as one 8-bit unit. "ab" pads to three chars, giving one block of four
		// output chars with the last set to '='.
		src = new String(src.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		char[] chars = padToMultipleOfThree(src);
		int blockCount = (chars.length + 2) / 3;
		char[] sixBitGroups = new char[4];
		char[] result = new char[4 * blockCount];
		for (int current = 0; current < blockCount; current++) {
			encodeBlock(chars, current * 3, sixBitGroups);
			for (int j = 0; j < sixBitGroups.length; j++) {
				result[j + 4 * current] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ "
						.charAt(sixBitGroups[j]);
			}
		}
		// diff is the number of zero chars added (0 to 2), and that many trailing output chars
		// become '='.
		int diff = chars.length - src.length();
		for (int i = result.length - diff; i < result.length; i++) {
			result[i] = '='; // pad with "="
		}
		return new String(result);
	}

	/**
	 * Pad a char array to be a multiple of three.
	 * 
	 * @param src
	 *            the source string
	 * @return the char array representing the src padded to a size that is a
	 *         multiple of three
	 */
	private static char[] padToMultipleOfThree(String src) {
		char[] chars = src.toCharArray();
		char[] result = new char[3 * ((chars.length + 2) / 3)];
		System.arraycopy(chars, 0, result, 0, chars.length);
		return result;
	}

	private static void encodeBlock(char[] raw, int bytesIndex, char[] encoded) {
		// first 6 bits of first byte
		encoded[0] = (char) (raw[bytesIndex] >>> 2);
		// last 2 bits of first byte and 1st 4 bits of second byte
		encoded[1] = (char) (((raw[bytesIndex] & 0x3) << 4) | (raw[bytesIndex + 1] >>> 4));
		// last 4 bits of second byte, and the first 2 of the 3rd
		encoded[2] = (char) (((raw[bytesIndex + 1] & 0x0F) << 2) | (raw[bytesIndex + 2] >>> 6));
		// last 6 bits of 3rd byte
		encoded[3] = (char) (raw[bytesIndex + 2] & 0x3F);
	}

	public static String decodeBase64(String encodedString) {
		if (encodedString.length() % 4 != 0) {
			throw new RuntimeException("valid   Base64   codes   have   a   multiple   of   4   characters ");
		}
		int blockCount = encodedString.length() / 4;
		int pad = 0;
		if (encodedString.endsWith("==")) { // ends with "=="
			pad = 2;
		} else if (encodedString.endsWith("=")) { // ends with "="
			pad = 1;
		}
		byte[] raw = new byte[3 * blockCount];
		byte[] chars = new byte[4];
		for (int step = 0; step < blockCount; step++) {
			for (int i = 0; i < chars.length; i++) {
				// Characters outside the alphabet, including '=', map to 0 through Math.max.
				chars[i] = (byte) Math.max(0,
						"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ "
								.indexOf(encodedString.charAt(4 * step + i)));
			}
			decodeBlock(chars, raw, step * 3);
		}
		// Drops pad trailing bytes and builds the String from the UTF-8 bytes.
		return new String(raw, 0, raw.length - pad, StandardCharsets.UTF_8);
	}

	private static void decodeBlock(byte[] encoded, byte[] raw, int index) {
		// byte 1
		raw[index] = (byte) ((encoded[0] << 2) | (encoded[1] >>> 4));
		// byte 2
		raw[index + 1] = (byte) (((encoded[1] & 0x0F) << 4) | (encoded[2] >>> 2));
		// byte 3
		raw[index + 2] = (byte) (((encoded[2] & 0x03) << 6) | (encoded[3]));
	}
}
