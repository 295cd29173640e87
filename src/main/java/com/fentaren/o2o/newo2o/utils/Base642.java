/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes that text back, using two
 * lookup tables filled once in the static block. encode converts complete three-byte groups in a
 * loop, then handles a tail of one or two bytes. decode first strips spaces, tabs and line breaks,
 * then checks each four-char group, and returns null for malformed input instead of throwing.
 */
package com.fentaren.o2o.newo2o.utils;

public final class Base642 {

	private static char PAD_CHAR = '=';
	
	/**
	 * Indexed by character code below 128, it holds the 6-bit value of each alphabet char and -1
	 * for every other char, including '='.
	 */
	private static byte[] DECODE_TABLE = new byte[128];
	/**
	 * Maps a 6-bit value from 0 to 63 to its char: 'A'-'Z', then 'a'-'z', then '0'-'9', then '+'
	 * and '/'.
	 */
	private static char[] ENCODE_TABLE = new char[64];
	
	private static final int ENCODE_ALPHABET_SIZE = 64;
	private static final int ASCII_LIMIT = 128;
	
	private static final int BITS_PER_GROUP = 24;
	private static final int BITS_PER_BYTE = 8;
	private static final int BYTE_PAIR_BITS = 16;
	private static final int CHARS_PER_GROUP = 4;
	private static final int HIGH_BIT_MASK = -128;
	
	static{
		int index, start, end, base, decodeIndex, encodeIndex;
		
		// Filling every slot with -1 first is what lets isDecodable reject any char that the loops
		// below do not set.
		for( index=0; index<ASCII_LIMIT; ++index )
			DECODE_TABLE[index] = -1;
		
		start = 'A';
		end = 'Z';
		base = 0;
		for( decodeIndex=end; decodeIndex>=start; --decodeIndex )
			DECODE_TABLE[decodeIndex] = (byte)(base + (decodeIndex-start));

		start = 'a';
		end = 'z';
		base = 26;
		for( decodeIndex=end; decodeIndex>=start; --decodeIndex )
			DECODE_TABLE[decodeIndex] = (byte)(base + (decodeIndex-start));

		start = '0';
		end = '9';
		base = 52;
		for( decodeIndex=end; decodeIndex>=start; --decodeIndex )
			DECODE_TABLE[decodeIndex] = (byte)(base + (decodeIndex-start));
			
		DECODE_TABLE['+'] = ENCODE_ALPHABET_SIZE - 2;
		DECODE_TABLE['/'] = ENCODE_ALPHABET_SIZE - 1;
	
		for( encodeIndex=0; encodeIndex<=25; ++encodeIndex )
			ENCODE_TABLE[encodeIndex] = (char)(encodeIndex+'A');
		decodeIndex = 0;
		for( encodeIndex=26; encodeIndex<=51; ++encodeIndex, ++decodeIndex )
			ENCODE_TABLE[encodeIndex] = (char)(decodeIndex+'a');

		decodeIndex = 0;
		for( encodeIndex=52; encodeIndex<=61; ++encodeIndex, ++decodeIndex )
			ENCODE_TABLE[encodeIndex] = (char)(decodeIndex+'0');

		ENCODE_TABLE[ENCODE_ALPHABET_SIZE-2] = '+';
		ENCODE_TABLE[ENCODE_ALPHABET_SIZE-1] = '/';
	}
	
	private static boolean isPadChar(char c)
	{
		return c == PAD_CHAR;
	}
	
	private static boolean isDecodable(char c)
	{
		return c < ASCII_LIMIT && DECODE_TABLE[c] != -1;
	}
	
	public static String encode(byte[] src)
	{
		if( src == null )
			return null;
	
		int srcBits = src.length * BITS_PER_BYTE;
		if( srcBits == 0 ) return "";
		
		int partialGroup = srcBits % BITS_PER_GROUP;
		int srcPos = 0, groupIndex = 0;
		// This is the number of chars produced by complete three-byte groups; a leftover of one or
		// two bytes adds one more four-char block. Example: 4 bytes are 32 bits, which makes one
		// full group (4 chars) and partialGroup 8, so the array holds 8 chars.
		int encodedGroupByteEnd = (srcBits / BITS_PER_GROUP) * CHARS_PER_GROUP;
		
		char[] encodeBytes = new char[(partialGroup != 0) ? encodedGroupByteEnd + CHARS_PER_GROUP : encodedGroupByteEnd];
		
		for( ; groupIndex<encodedGroupByteEnd; )
		{
			byte byte1 = src[srcPos++];
			byte byte2 = src[srcPos++];
			byte byte3 = src[srcPos++];
			
			byte byte3_1 = (byte)(byte2 & 0x0F);
			byte byte1_1 = (byte)(byte1 & 0x03);
			
			// Java bytes are signed, so shifting a negative byte copies its sign bit into the high
			// bits; the XOR clears them so the table index stays in 0..63. Example: byte 0xFF >> 2
			// is still 0xFF, and XOR 0xC0 leaves 0x3F.
			byte byte2_1 = (byte)((byte1 & (~0x7F)) == 0 ? byte1>>2 : (byte1>>2)^0xC0);
			byte byte2_2 = (byte)((byte2 & (~0x7F)) == 0 ? byte2>>4 : (byte2>>4)^0xF0);
			byte byte3_2 = (byte)((byte3 & (~0x7F)) == 0 ? byte3>>6 : (byte3>>6)^0xFC);

			// Worked example: bytes 77, 97, 110 give indices 19, 22, 5 and 46, which is "TWFu".
			encodeBytes[groupIndex++] = ENCODE_TABLE[byte2_1];
			encodeBytes[groupIndex++] = ENCODE_TABLE[byte1_1<<4 | byte2_2];
			encodeBytes[groupIndex++] = ENCODE_TABLE[byte3_1<<2 | byte3_2];
			encodeBytes[groupIndex++] = ENCODE_TABLE[byte3 & 0x3F];
		}
		
		// With one leftover byte, its top 6 bits and its low 2 bits shifted up make two chars,
		// followed by two pad chars.
		if( partialGroup == 8 )
		{
			byte byte1 = src[srcPos];
			
			byte byte1_1 = (byte)(byte1 & 0x03);
			byte byte2_1 = (byte)((byte1 & (~0x7F)) == 0 ? byte1>>2 : (byte1>>2)^0xC0);
			
			encodeBytes[groupIndex++] = ENCODE_TABLE[byte2_1];
			encodeBytes[groupIndex++] = ENCODE_TABLE[byte1_1<<4];
			encodeBytes[groupIndex++] = PAD_CHAR;
			encodeBytes[groupIndex++] = PAD_CHAR;
		}
		else
		if( partialGroup == 16 )
		{
			// Two leftover bytes supply 16 bits, which make three chars plus one pad char; the
			// third char carries the low 4 bits of the second byte shifted up by 2.
			byte byte1 = src[srcPos++];
			byte byte2 = src[srcPos];

			byte byte2_2 = (byte)(byte2 & 0x0F);
			byte byte1_1 = (byte)(byte1 & 0x03);

			byte byte2_1 = (byte)((byte1 & (~0x7F)) == 0 ? byte1>>2 : (byte1>>2)^0xC0);
			byte byte3_2 = (byte)((byte2 & (~0x7F)) == 0 ? byte2>>4 : (byte2>>4)^0xF0);

			encodeBytes[groupIndex++] = ENCODE_TABLE[byte2_1];
			encodeBytes[groupIndex++] = ENCODE_TABLE[byte1_1<<4 | byte3_2];
			encodeBytes[groupIndex++] = ENCODE_TABLE[byte2_2<<2];
			encodeBytes[groupIndex++] = PAD_CHAR;
		}
		
		return new String(encodeBytes);
	}
	
	public static byte[] decode(String body)
	{
		if( body == null )
			return null;
		
		char[] chars = body.toCharArray();
		// stripWhitespace compacts chars in place, so only the first length entries are meaningful
		// from here on.
		int length = stripWhitespace(chars);

		// A non-whitespace length that is not a multiple of 4 returns null; an empty or
		// all-whitespace string reaches the empty-array return below.
		if( length % CHARS_PER_GROUP != 0 )
			return null;
		
		int groupCount = length / CHARS_PER_GROUP;
		if( groupCount == 0 )
			return new byte[0];
		
		// destPos walks the source chars and pad walks dest; dest is sized for full groups and is
		// trimmed later if the last group carries padding.
		int index = 0, destPos = 0, pad = 0, destSize = groupCount * 3; 
		
		byte[] dest = new byte[destSize];
		
		// Every group except the last must be four alphabet chars; a '=' here fails isDecodable
		// and the call returns null.
		for( ; index < groupCount-1; )
		{
			char c1 = chars[destPos++], c2 = chars[destPos++];
			
			if( !isDecodable(c1) || !isDecodable(c2) )
				return null;
			
			char c3 = chars[destPos++], c4 = chars[destPos++];
			if( !isDecodable(c3) || !isDecodable(c4) )
				return null;
			
			byte b1 = DECODE_TABLE[c1], b2 = DECODE_TABLE[c2], b3 = DECODE_TABLE[c3], b4 = DECODE_TABLE[c4];
			// The group's 24 bits are rebuilt as three bytes: 6 bits of b1 with the top 2 of b2,
			// the low 4 of b2 with the top 4 of b3, then the low 2 of b3 with all 6 of b4.
			dest[pad++] = (byte)((b1<<2)|(b2>>4));
			dest[pad++] = (byte)((b2&0xF)<<4|((b3>>2)&0xF));
			dest[pad++] = (byte)(b3<<6|b4);
			
			++index;
		}
		
		char c1 = chars[destPos++];
		if( !isDecodable(c1) )
			return null;
		
		char c2 = chars[destPos++];
		if( !isDecodable(c2) )
			return null;
		
		byte b1 = DECODE_TABLE[c1], b2 = DECODE_TABLE[c2];
					
		c1 = chars[destPos++]; c2 = chars[destPos++];
		
		if( isDecodable(c1) && isDecodable(c2) )
		{
			byte b3 = DECODE_TABLE[c1], b4 = DECODE_TABLE[c2]; 

			dest[pad++] = (byte)((b1<<2)|(b2>>4));
			dest[pad++] = (byte)((b2&0xF)<<4|((b3>>2)&0xF));
			dest[pad++] = (byte)(b4|b3<<6);
		}
		else
		if( isPadChar(c1) && isPadChar(c2) )
		{
			// In "xx==" only 8 bits are real, so the low 4 bits of b2 must be zero; the result
			// drops the three reserved slots and adds a single byte.
			if( (b2&0xF) != 0 ) return null;

			byte[] t_dest = new byte[destSize-2];
			System.arraycopy(dest, 0, t_dest, 0, destSize-3);
			t_dest[pad] = (byte)((b1<<2)|(b2>>4));
			
			dest = t_dest;
		}
		else
		if( isDecodable(c1) && isPadChar(c2) )
		{
			byte b3 = DECODE_TABLE[c1];
			// In "xxx=" 16 bits are real, so the low 2 bits of b3 must be zero; two bytes are
			// appended after the full groups.
			if( (b3&0x3) != 0 ) return null;

			byte[] t_dest = new byte[destSize-1];
			System.arraycopy(dest, 0, t_dest, 0, destSize-3);

			t_dest[pad++] = (byte)((b1<<2)|(b2>>4));
			t_dest[pad] = (byte)(((b2&0xF)<<4)|((b3>>2)&0xF));

			dest = t_dest;
		}
		else return null;

		return dest;
	}
	
	/**
	 * Removes spaces, CR, LF and tabs by shifting later chars left, and returns how many chars it
	 * kept; entries past that count are left unchanged.
	 */
	private static int stripWhitespace(char array[]) 
	{
		if (array == null)
			return 0;
		
	    int index = 0, outPos = 0, arrayLength = array.length; 
	     
	    for (; index < arrayLength; index++)
	    	if (!isWhitespace( array[index] )) 
	        	array[outPos++] = array[index];
	     
	    return outPos;
	}
	
	private static boolean isWhitespace(char ch)
	{
		return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
	}
}
