/*
 * Decrypts a payload chosen by algorithm name and checks a two-byte checksum that the cipher
 * output carries in front of the data. It also maps digest names to Md5Digest or RsaDigest. Each
 * check that fails returns null instead of a result.
 */
package com.mirovel.wim.crypto;

public final class CryptoUtil {
	
	public static byte[] decrypt(final String algorithm, final String password, byte[] payload) {
		Cipher cipher;
		int flags;
		
		if (StringUtil.compare(algorithm, "PLAIN") == 0)
			return payload;
		
		if (StringUtil.compare(algorithm, "DES") == 0) {
			cipher = new DesCipher(false);
			// Bit 0 of flags marks the /BIN variants, whose payload skips Base62Codec.decode.
			flags = 2;
		}
		else if (StringUtil.compare(algorithm, "DES/BIN") == 0) {
			cipher = new DesCipher(false);
			flags = 3;
		}
		else if (StringUtil.compare(algorithm, "DES/MORE") == 0) {
			cipher = new DesCipher(true);
			flags = 2;
		}
		else if (StringUtil.compare(algorithm, "DES/MORE/BIN") == 0) {
			cipher = new DesCipher(true);
			flags = 3;
		}
		else
			return null;
		
		try {
			cipher.init(password, true);
		}
		catch (CipherException ex) {
			return null;
		}
		
		// non-binary variants carry the payload base62-encoded
		if ((flags & 0x01) == 0) {
			payload = Base62Codec.decode(payload);
			if (payload == null)
				return null;
		}
		
		cipher.process(payload);
		
		if (!cipher.verify())
			return null;
		
		final byte[] result = cipher.getResult();
		
		if (result.length < 2)
			return null;
		
		// The first two result bytes are the checksum, and the rest is the plaintext returned.
		payload = new byte[result.length - 2];
		System.arraycopy(cipher.getResult(), 2, payload, 0, payload.length);
		
		// Little-endian sum of 1441 and every plaintext byte, with bit 15 cleared: bytes {1, 2}
		// give 1444 = 0x05A4, so the prefix must be 0xA4, 0x05.
		int checksum = 1441;
		for (int i = 0; i < payload.length; i ++)
			checksum += (payload[i] & 0xff);
		checksum &= ~0x8000;
		
		byte[] deduct = {
			(byte) (checksum & 0xff),
			(byte) ((checksum >> 8) & 0xff)
		};
		
		if ((deduct[0] != cipher.getResult()[0]) || deduct[1] != cipher.getResult()[1])
			return null;
		
		return payload;
	}
	
	public static Digest createAlgorithm(final String value) {
		if (StringUtil.compare(value, "MD5") == 0) {
			return new Md5Digest();
		}
		else if (StringUtil.compare(value, "RSA") == 0) {
			return new RsaDigest();
		}
		
		return null;
	}

}
