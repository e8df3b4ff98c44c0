/*
 * Computes an Adler-32 checksum that continues from a previous value. The low 16 bits of adler
 * hold the byte sum s1, and the high 16 bits hold s2, the running total of s1 values.
 */
package com.mirovel.fuze.android.compression;

final class Adler32 {

 	static long update(long adler, byte[] buf, int index, int len) {
	    int BASE = 65521 ;
	    int NMAX = 5552;

		// A null buffer gives 1, the starting checksum, whatever adler was passed in.
		if (buf == null) { return 1L; }

	    long s1 = adler & 0xffff;
	    long s2 = (adler >> 16) & 0xffff;
	    int k;

	    while(len > 0) {
			k = len < NMAX ? len : NMAX;
			len -= k;
			// Sixteen bytes are summed per pass, unrolled, and the leftover k bytes are summed one
			// at a time below.
			while(k >= 16){
				int pos1 = index;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				s1 += (buf[pos1]&0xff); pos1++;
				s2 += s1;
				index = pos1;	      
				k-=16;
			}
			if (k != 0){
				do {
					s1 += buf[index++]&0xff;
					s2 += s1;
				} while(--k != 0);
			}
			// Both sums are reduced modulo BASE after each block of at most NMAX bytes. For
			// example, adler 1 with the single byte 1 gives s1 2 and s2 2, so the result is
			// 0x20002.
			s1 %= BASE;
	    	s2 %= BASE;
		}

		return  (s2 << 16) | s1;
	}
}
