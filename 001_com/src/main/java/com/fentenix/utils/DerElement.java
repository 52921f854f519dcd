package com.fentenix.utils;

import java.io.IOException;
import java.math.BigInteger;

/**
 * Represents one entity from ASN.1 DER-encoded message. The actual type and
 * value of the entity can be determined by methods like {@code isConstructed()}
 * and {@code toBigInteger()}.
 */
class DerElement {

	// field values as defined by ASN.1
	final protected int tagNumber;
	final protected int length;
	final protected byte[] content;

	// raw identifier octet of the element
	final protected int flags;

	/**
	 * Creates a new DER element from the given identifier <tt>flags</tt>; the
	 * tag number is taken from its low five bits.
	 * 
	 * @param flags
	 * @param length
	 * @param content
	 */
	public DerElement(final int flags, final int length, final byte[] content) {
		this.flags = flags;
		// The low five bits hold the tag number. Identifier 0x30 gives tag 16 and sets the
		// constructed bit 0x20.
		this.tagNumber = flags & 0x1F;
		this.length = length;
		this.content = content;
	}

	public int getTagNumber() {
		return tagNumber;
	}

	public boolean isConstructed() {
		return (this.flags & 0x20) == 0x20;
	}

	public DerParser getInnerParser() throws IOException {
		if (!isConstructed()) {
			throw new IOException("Invalid DER: can't parse primitive entity");
		}
		return new DerParser(content);
	}

	public BigInteger toBigInteger() throws IOException {
		if (tagNumber != 2) {
			throw new IOException("Invalid DER: object is not integer");
		}
		// Tag 2 is ASN.1 INTEGER. Content is big-endian two's complement, so a leading 0x00 keeps
		// a high-bit value positive.
		return new BigInteger(content);
	}
}
