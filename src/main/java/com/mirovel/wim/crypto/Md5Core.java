/*
 * Implements the MD5 message digest over a caller-held Md5Context. update feeds bytes, buffers
 * partial 64-byte blocks in context.buffer and passes each full block to transform. transform
 * mixes the block into the four state words. finish appends the padding and the 64-bit bit count
 * through update, then writes the state as a 16-byte little-endian digest, so callers run update
 * any number of times and then finish.
 */
package com.mirovel.wim.crypto;

/**
 * Digest operation class. This class provides methods for the MD5 digest operation.
 *
 * This class offers digest methods:
 * <dl>
 *   <dt>public static void update(Md5Context context, final byte[] buf, int len)</dt>
 *   <dt>private static void transform(final int state[], final byte[] block)</dt>
 *   <dt>public static void finish(byte[] digest, Md5Context context)</dt>
 * </dl>
 *
 */
final class Md5Core {

	/**
	 * Constructor for Md5Core class.
	 */
	public Md5Core()
	{}

	/**
	 * This method perform a digest operation.
	 * 
	 * @param context Md5Context instance.
	 * @param buf byte array.
	 * @param len length.
	 */
	public static void update(Md5Context context, final byte[] buf, int len) {
		int i, j;

		// count[0] holds the byte count, so j is how many bytes already wait in the buffer, and i
		// below is the room left.
		j = context.count[0] & 0x3F;
		context.count[0] += len;

		if (context.count[0] < len)
			context.count[1] ++;

		i = 64 - j;

		// Example: with 10 bytes buffered and len 100, 54 bytes complete the buffer for one
		// transform. No further full block fits, since 54 + 63 is not below 100, so the last 46
		// bytes go to the buffer start.
		if (len >= i) {
			if (i != 0)
				System.arraycopy(buf, 0, context.buffer, j, i);
			transform(context.state, context.buffer);

			byte[] block = new byte[64];

			// Whole 64-byte blocks are hashed straight from buf, copied through block.
			while ((i + 63) < len) {
				System.arraycopy(buf, i, block, 0, 64);
				transform(context.state, block);
				i += 64;
			}
			j = 0;
		}
		else i = 0;

		// When len is smaller than the room left, i is 0 and the bytes append at j.
		if (len > i)
			System.arraycopy(buf, i, context.buffer, j, len - i);
	}

	/**
	 * Private transform method.
	 * 
	 * @param state digest state words.
	 * @param block 64-byte input block.
	 */
	private static void transform(final int state[], final byte[] block) {

		int a = state[0];
		int b = state[1];
		int c = state[2];
		int d = state[3];
		
		int[] x = new int[16];
		int alphaIndex = 0;
	
		// Reads 16 little-endian words, so block must be exactly 64 bytes; a longer array would
		// overrun x.
		for (int i = 0; i < block.length; i += 4, alphaIndex ++)
			x[alphaIndex] = (block[i] & 0xff) + (((block[i + 1]) & 0xff) << 8) + (((block[i + 2]) & 0xff) << 16) + (((block[i + 3]) & 0xff) << 24);
		
		// Four rounds of 16 steps rotate the roles of a, b, c and d at each step, using the MD5
		// constants, shifts and word order.
		a = roundF(a, b, c, d, x[0], 7,-680876936);
		d = roundF(d, a, b, c, x[1], 12, -389564586);
		c = roundF(c, d, a, b, x[2], 17,  606105819);
		b = roundF(b, c, d, a, x[3], 22, -1044525330);
		a = roundF(a, b, c, d, x[4], 7, -176418897);
		d = roundF(d, a, b, c, x[5], 12,  1200080426);
		c = roundF(c, d, a, b, x[6], 17, -1473231341);
		b = roundF(b, c, d, a, x[7], 22, -45705983);
		a = roundF(a, b, c, d, x[8], 7,  1770035416);
		d = roundF(d, a, b, c, x[9], 12, -1958414417);
		c = roundF(c, d, a, b, x[10], 17, -42063);
		b = roundF(b, c, d, a, x[11], 22, -1990404162);
		a = roundF(a, b, c, d, x[12], 7,  1804603682);
		d = roundF(d, a, b, c, x[13], 12, -40341101);
		c = roundF(c, d, a, b, x[14], 17, -1502002290);
		b = roundF(b, c, d, a, x[15], 22,  1236535329);	
	
		// Round two picks words by (1 + 5k) mod 16.
		a = roundG(a, b, c, d, x[1], 5, -165796510);
		d = roundG(d, a, b, c, x[6], 9, -1069501632);
		c = roundG(c, d, a, b, x[11], 14,  643717713);
		b = roundG(b, c, d, a, x[0], 20, -373897302);
		a = roundG(a, b, c, d, x[5], 5, -701558691);
		d = roundG(d, a, b, c, x[10], 9,  38016083);
		c = roundG(c, d, a, b, x[15], 14, -660478335);
		b = roundG(b, c, d, a, x[4], 20, -405537848);
		a = roundG(a, b, c, d, x[9], 5,  568446438);
		d = roundG(d, a, b, c, x[14], 9, -1019803690);
		c = roundG(c, d, a, b, x[3], 14, -187363961);
		b = roundG(b, c, d, a, x[8], 20,  1163531501);
		a = roundG(a, b, c, d, x[13], 5, -1444681467);
		d = roundG(d, a, b, c, x[2], 9, -51403784);
		c = roundG(c, d, a, b, x[7], 14,  1735328473);
		b = roundG(b, c, d, a, x[12], 20, -1926607734);
		
		// Round three picks words by (5 + 3k) mod 16.
		a = roundH(a, b, c, d, x[5], 4, -378558);
		d = roundH(d, a, b, c, x[8], 11, -2022574463);
		c = roundH(c, d, a, b, x[11], 16,  1839030562);
		b = roundH(b, c, d, a, x[14], 23, -35309556);
		a = roundH(a, b, c, d, x[1], 4, -1530992060);
		d = roundH(d, a, b, c, x[4], 11,  1272893353);
		c = roundH(c, d, a, b, x[7], 16, -155497632);
		b = roundH(b, c, d, a, x[10], 23, -1094730640);
		a = roundH(a, b, c, d, x[13], 4,  681279174);
		d = roundH(d, a, b, c, x[0], 11, -358537222);
		c = roundH(c, d, a, b, x[3], 16, -722521979);
		b = roundH(b, c, d, a, x[6], 23,  76029189);
		a = roundH(a, b, c, d, x[9], 4, -640364487);
		d = roundH(d, a, b, c, x[12], 11, -421815835);
		c = roundH(c, d, a, b, x[15], 16,  530742520);
		b = roundH(b, c, d, a, x[2], 23, -995338651);

		// Round four picks words by 7k mod 16.
		a = roundI(a, b, c, d, x[0], 6, -198630844);
		d = roundI(d, a, b, c, x[7], 10,  1126891415);
		c = roundI(c, d, a, b, x[14], 15, -1416354905);
		b = roundI(b, c, d, a, x[5], 21, -57434055);
		a = roundI(a, b, c, d, x[12], 6,  1700485571);
		d = roundI(d, a, b, c, x[3], 10, -1894986606);
		c = roundI(c, d, a, b, x[10], 15, -1051523);
		b = roundI(b, c, d, a, x[1], 21, -2054922799);
		a = roundI(a, b, c, d, x[8], 6,  1873313359);
		d = roundI(d, a, b, c, x[15], 10, -30611744);
		c = roundI(c, d, a, b, x[6], 15, -1560198380);
		b = roundI(b, c, d, a, x[13], 21,  1309151649);
		a = roundI(a, b, c, d, x[4], 6, -145523070);
		d = roundI(d, a, b, c, x[11], 10, -1120210379);
		c = roundI(c, d, a, b, x[2], 15,  718787259);
		b = roundI(b, c, d, a, x[9], 21, -343485551);	

		// Adding rather than storing chains this block onto the result of all earlier ones.
		state[0] += a;
		state[1 ] += b;
		state[2] += c;
		state[3] += d;
	}

	/**
	 * This ends an MD5 message-digest operation, writing the message digest.
	 * 
	 * @param digest a message digest
	 * @param context Md5Context instance.
	 */
	public static void finish(byte[] digest, Md5Context context) {
		int j;
		
		byte PADDING[] = { -128, 0, 0, 0, 0, 0, 0, 0,
						   0, 0, 0, 0, 0, 0, 0, 0,
						   0, 0, 0, 0, 0, 0, 0, 0,
						   0, 0, 0, 0, 0, 0, 0, 0,
						   0, 0, 0, 0, 0, 0, 0, 0,
						   0, 0, 0, 0, 0, 0, 0, 0,
						   0, 0, 0, 0, 0, 0, 0, 0,
						   0, 0, 0, 0, 0, 0, 0, 0 };

		// save number of bits
		byte[] bits = new byte[8];
		// The bit length is taken before padding because update changes count. Shifting by 3 turns
		// bytes into bits, and the top three bits move into the high word.
		int[] intArray = {
						   context.count[0] << 3,
						   (context.count[1] << 3) | ( context.count[0] >>> 29)
						 };
		writeWords(bits, intArray, bits.length); 

		// pad out to 56 mod 64
		j = (context.count[0] & 0x3f);
		// Pads until 56 bytes into a block so that the 8 length bytes end it exactly: 10 buffered
		// bytes take 46 padding bytes, and 60 take 60 to reach 120.
		j = (j < 56) ? (56 - j) : (120 - j);
		update(context, PADDING, j);

		// append length(before pad)
		update(context, bits, bits.length);

		// store state in digest
		writeWords(digest, context.state, (context.state.length) * 4);
	}

	/**
	 * Private WriteWords method.
	 * 
	 * @param output byte array.
	 * @param words int array.
	 * @param length length.
	 */
	private static void writeWords(byte[] output, int[] words, int length) {
	
		// Stores each word low byte first; length must be a multiple of 4 and fit both arrays.
		for(int i = 0,alphaIndex = 0; i < length; i += 4, alphaIndex ++) {
	    	output[i] = (byte)(words[alphaIndex] & 0xff);
	    	output[i + 1] = (byte)((words[alphaIndex] >> 8) & 0xff);
	    	output[i + 2] = (byte)((words[alphaIndex] >> 16) & 0xff);
	    	output[i + 3] = (byte)((words[alphaIndex] >> 24) & 0xff);
	    }
	}

	
	/**
	 * Adds the chosen mix of b, c and d, the message word x and the constant t to a, rotates left
	 * by s, then adds b. roundG, roundH and roundI differ only in the mix.
	 */
	private static int roundF(int a,int b,int c,int d,int x,int s,int t) {
		final int s_tmp = (b&c | (~b)&d) + x + t + a;
		return b + (s_tmp<<s | s_tmp>>>(32 - s));
	}
	
	private static int roundG(int a,int b,int c,int d,int x,int s,int t){
		final int s_tmp = (b&d | c&(~d)) + x + t + a;
		return b + (s_tmp<<s | s_tmp>>>(32 - s));
	}
	
	private static int roundH(int a,int b,int c,int d,int x,int s,int t){
		final int s_tmp = (b^c^d) + x + t + a;
		return b + (s_tmp<<s | s_tmp>>>(32 - s));
	}
	
	private static int roundI(int a,int b,int c,int d,int x,int s,int t){
		final int s_tmp = (((~d)|b) ^ c) + x + t + a;
		return b + (s_tmp<<s | s_tmp>>>(32 - s));
	}
}
