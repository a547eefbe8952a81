package com.dorrivo.util;

final class Base64Encoder
{
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	// Mapping table from 6-bit nibbles to Base64 characters.
	private static final char[] ENCODE_TABLE = new char[64];
	static
	{
		int i, j;
		int k = 0;

		// Order gives the standard alphabet: A-Z at 0-25, a-z at 26-51, 0-9 at 52-61, then '+' and
		// '/'; k ends at 64.
		for (i = 'A', j = 'Z'; i <= j; i++)
		{
			ENCODE_TABLE[k++] = (char) i;
		}

		for (i = 'a', j = 'z'; i <= j; i++)
		{
			ENCODE_TABLE[k++] = (char) i;
		}

		for (i = '0', j = '9'; i <= j; i++)
		{
			ENCODE_TABLE[k++] = (char) i;
		}

		ENCODE_TABLE[k++] = '+';
		ENCODE_TABLE[k++] = '/';
	}

	// Mapping table from Base64 characters to 6-bit nibbles.
	private static final byte[] DECODE_TABLE = new byte[128];
	static
	{
		// -1 marks every ASCII code outside the alphabet. This fill must run before the overwrite
		// below.
		for (int i = 0; i < DECODE_TABLE.length; i++)
		{
			DECODE_TABLE[i] = -1;
		}

		for (int i = 0; i < ENCODE_TABLE.length; i++)
		{
			DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
		}
	}

	/**
	 * Returns the Base64 encoding of the given string.
	 * 
	 * @param content
	 *            String to encode to a Base64 sequence of characters.
	 * @return Base64-encoded string for the given content.
	 */
	public static String encodeToString(String content)
	{
		// getBytes() uses the platform default charset, so non-ASCII output can differ between
		// devices.
		return new String(encode(content.getBytes()));
	}

	/**
	 * Returns the sequence of Base64 characters that encode the given bytes.
	 * 
	 * @param contents
	 *            Byte array to encode to a Base64 sequence of characters.
	 * @return Base64-encoded character array for the given bytes.
	 */
	public static char[] encode(byte[] contents)
	{
		// A null array throws NullPointerException; an empty one yields an empty result.
		return encode(contents, 0, contents.length);
	}

	/**
	 * Returns the sequence of Base64 characters that encode the given range of bytes.
	 * 
	 * @param contents
	 *            Byte array to encode to a Base64 sequence of characters.
	 * @param offset
	 *            The offset in the byte array to begin encoding from.
	 * @param length
	 *            The number of bytes to encode.
	 * @return Base64-encoded character array for the given bytes.
	 */
	public static char[] encode(byte[] contents, int offset, int length)
	{
		// Create the encoded character array.
		int outputLength = (length * 4 + 2) / 3; // Output length without padding.
		// Padded length. For 4 bytes, outputLength is (16+2)/3=6 and the array is 8, so the last
		// two are '='.
		char encoding[] = new char[((length + 2) / 3) * 4];

		int input;
		int inIndex = offset, outIndex = 0;
		int charactersLeft = length;

		// charactersLeft can go negative on a final short group, which ends the loop.
		while (charactersLeft > 0)
		{
			// Consume three 8-bit bytes into one 24-bit input.
			input = (contents[inIndex++] & 0xff) << 16;
			// Missing bytes of a short final group stay zero bits.
			if (charactersLeft > 1)
			{
				input |= (contents[inIndex++] & 0xff) << 8;
			}
			if (charactersLeft > 2)
			{
				input |= (contents[inIndex++] & 0xff);
			}

			// Emit four 6-bit nibbles.
			encoding[outIndex++] = ENCODE_TABLE[(input >>> 18) & 0x3f];
			encoding[outIndex++] = ENCODE_TABLE[(input >>> 12) & 0x3f];
			// Slots at or past outputLength are padding.
			encoding[outIndex] = outIndex < outputLength ? ENCODE_TABLE[(input >>> 6) & 0x3f] : '=';
			outIndex++;
			encoding[outIndex] = outIndex < outputLength ? ENCODE_TABLE[input & 0x3f] : '=';
			outIndex++;

			charactersLeft -= 3;
		}

		return encoding;
	}
}
