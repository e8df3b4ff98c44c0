package com.mirovel.fuze.android.vnc.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

/**
 * DES on single 8-byte blocks as VNC authentication uses it: the bits of every key byte are taken
 * in reverse order, then plain DES (ECB) encrypts the challenge.
 */
public final class DesCipher
{
	private final Cipher cipher;

	@SneakyThrows
	public DesCipher(byte[] key)
	{
		byte[] reversed = new byte[8];
		for (int i = 0; i < 8; i++)
		{
			reversed[i] = (byte) (Integer.reverse(key[i] & 0xFF) >>> 24);
		}
		cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(reversed, "DES"));
	}

	/**
	 * Encrypts the 8 bytes at inOffset into out at outOffset; in and out may be the same array.
	 */
	@SneakyThrows
	public final void encrypt(byte[] in, int inOffset, byte[] out, int outOffset)
	{
		cipher.doFinal(in, inOffset, 8, out, outOffset);
	}
}
