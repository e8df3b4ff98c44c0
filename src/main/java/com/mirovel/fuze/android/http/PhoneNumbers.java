/*
 * Drops leading zeros and plus signs, then keeps only digits 0-9; for example "+0044 (20) 1-2"
 * becomes "442012", and null returns null.
 */
package com.mirovel.fuze.android.http;

public final class PhoneNumbers {

	public static String normalizePhoneNumber(String uc) {
		if (uc == null)
			return null;

		StringBuffer nr = new StringBuffer();
		while (uc.startsWith("0") || uc.startsWith("+"))
			uc = uc.substring(1);

		int max = uc.length();
		for (int i = 0; i < max; i++) {
			char c = uc.charAt(i);
			if (('0' <= c) && ('9' >= c))
				nr.append(c);
		}
		return nr.toString();
	}

}
