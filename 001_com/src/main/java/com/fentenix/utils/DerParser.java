package com.fentenix.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads ASN.1 DER-encoded elements one after another from a byte array (as in a
 * PKCS#1 RSA private key); each {@code read()} returns the next {@link DerElement}.
 */
class DerParser {

	protected final InputStream in;

	public DerParser(byte[] bytes) {
		this.in = new ByteArrayInputStream(bytes);
	}

	public DerElement read() throws IOException {
		int flags = in.read();
		if (flags == -1) {
			throw new IOException("Invalid DER: stream too short, missing tag");
		}
		int length = readLength();
		byte[] content = new byte[length];
		int n = in.read(content);
		if (n < length) {
			throw new IOException("Invalid DER: stream too short, missing value");
		}
		return new DerElement(flags, length, content);
	}

	// Short form: one octet below 0x80. Long form: 0x80 | count, then count big-endian octets.
	private int readLength() throws IOException {
		int first = in.read();
		if (first == -1) {
			throw new IOException("Invalid DER: length missing");
		}
		if ((first & 0x80) == 0) {
			return first;
		}
		int count = first & 0x7F;
		if (count == 0 || count > 4) {
			throw new IOException("Invalid DER: length field too big (" + count + ")");
		}
		int length = 0;
		for (int i = 0; i < count; i++) {
			int b = in.read();
			if (b == -1) {
				throw new IOException("Invalid DER: length too short");
			}
			length = (length << 8) | b;
		}
		return length;
	}
}
