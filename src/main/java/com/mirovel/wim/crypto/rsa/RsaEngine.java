package com.mirovel.wim.crypto.rsa;

import com.mirovel.wim.crypto.key.RsaKeyParameters;

import java.math.BigInteger;

/**
 * This does your basic RSA algorithm.
 */
public final class RsaEngine {
	/**
	 * Set to true by init, so the decryption branches run only if this is false.
	 */
	private boolean forEncryption;
	private RsaKeyParameters key;

	/**
	 * initialise the RSA engine.
	 * 
	 * @param key
	 *            the necessary RSA key parameters.
	 */
	public final void init(RsaKeyParameters key) {
		this.key = key;
		this.forEncryption = true;
	}

	/**
	 * Return the maximum size for an input block to this engine. For RSA this
	 * is always one byte less than the key size on encryption, and the same
	 * length as the key size on decryption.
	 * 
	 * @return maximum size for an input block.
	 */
	public final int getInputBlockSize() {
		// Rounds bits up to whole bytes. A 1024-bit modulus gives 128, so encryption takes 127
		// bytes in and gives 128 out.
		int bitSize = key.getModulus().bitLength();
		return forEncryption ? (bitSize + 7) / 8 - 1 : (bitSize + 7) / 8;
	}

	/**
	 * Return the maximum size for an output block to this engine. For RSA this
	 * is always one byte less than the key size on decryption, and the same
	 * length as the key size on encryption.
	 * 
	 * @return maximum size for an output block.
	 */
	private int getOutputBlockSize() {
		int bitSize = key.getModulus().bitLength();
		return forEncryption ? (bitSize + 7) / 8 : (bitSize + 7) / 8 - 1;
	}

	/**
	 * Process a single block using the basic RSA algorithm.
	 * 
	 * @param inBytes
	 *            the input array.
	 * @param inLen
	 *            the length of the data to be processed.
	 * @return the result of the RSA process.
	 * @throws IllegalArgumentException
	 *             the input block is too large.
	 */
	public final byte[] doFinal(byte[] inBytes, int inLen) {
		// An input of full modulus length is allowed only when its top bit is clear; anything
		// longer is rejected.
		if (inLen > this.getInputBlockSize() + 1) {
			throw new IllegalArgumentException(
					"input too large for RSA cipher.\n");
		} else if (inLen == this.getInputBlockSize() + 1
				&& ((inBytes[0] & 0x80) != 0)) {
			throw new IllegalArgumentException(
					"input too large for RSA cipher.\n");
		} else if (inLen != inBytes.length) {
			// Trims to inLen so trailing bytes of a larger array are not part of the number.
			byte[] input = new byte[inLen];
			System.arraycopy(inBytes, 0, input, 0, inLen);
			inBytes = input;
		}

		// The signum of 1 reads the bytes as unsigned. toByteArray may add a leading zero sign
		// byte or drop leading zeros, and the branches below undo both.
		byte[] res = new BigInteger(1, inBytes).modPow(key.getExponent(), key.getModulus())
				.toByteArray();

		if (forEncryption) {
			// For example, a 128-byte result with its top bit set comes back as 129 bytes starting
			// with 0.
			if (res[0] == 0 && res.length > this.getOutputBlockSize()) {
				// have ended up with an extra byte for a positive BigInteger
				byte[] tmp = new byte[res.length - 1];
				System.arraycopy(res, 1, tmp, 0, tmp.length);
				return tmp;
			} else if (res.length < this.getOutputBlockSize()) {
				// have ended up smaller than the output size
				byte[] tmp = new byte[this.getOutputBlockSize()];
				// Left-pads with zeros so the ciphertext is always exactly the output block size.
				System.arraycopy(res, 0, tmp, tmp.length - res.length,
						res.length);
				return tmp;
			} else {
				return res;
			}
		} else {
			if (res[0] == 0) {
				byte[] tmp = new byte[res.length - 1];
				System.arraycopy(res, 1, tmp, 0, tmp.length);
				return tmp;
			}

			return res;
		}
	}
}
