/*
 * Reads the app version, OS version, store name and carrier name that the user agent reports,
 * using the static context and Build.VERSION. Every method that needs the context returns a fixed
 * default when it is null, so the context must be assigned before these values are wanted.
 */
package com.mirovel.wim.j2me.io.service.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.logging.Logger;

public final class DeviceInfo {
	/**
	 * Assigned from outside this class; while it is null, callers get zeros, "0.0" or "API".
	 */
	public static Context context;

	/**
	 * "3.2.15" gives {3,2,15}. "3.2" gives {3,2,0}. "5" gives {0,0,5}.
	 */
	public static int[] getVersionParts() {
		if (context == null) {
			return new int[] { 0, 0, 0 };
		}

		int major = 0;
		int minor = 0;
		int build = 0;

		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			String strVersion = info.versionName;

			// parse major.minor.build from the version name
			int nextDotPosition = strVersion.indexOf(".");
			if (nextDotPosition != -1) {
				try {
					major = Integer.parseInt(strVersion.substring(0,
							nextDotPosition));
				} catch (NumberFormatException e) {
					major = 0;
				}
			}
			// search for next dot
			int prevDotPosition = nextDotPosition + 1;
			nextDotPosition = strVersion.indexOf(".", prevDotPosition);
			// With no second dot the minor part runs to the end: for "3.2", prevDotPosition 2 and
			// length 3 give minor "2", and the build index then becomes 4, past the end, so build
			// stays 0. For "5", prevDotPosition is 0, so the minor part is skipped.
			if (nextDotPosition == -1 && prevDotPosition > 0) {
				nextDotPosition = strVersion.length();
			}
			if (nextDotPosition != -1) {
				try {
					minor = Integer.parseInt(strVersion.substring(
							prevDotPosition, nextDotPosition));
				} catch (NumberFormatException e) {
					minor = 0;
				}
			}
			// When there is no dot at all this becomes 0, and the whole version name is parsed
			// as the build.
			nextDotPosition++;
			// For "3.2.15" the second dot is at index 3, so build parses from index 4 and gives
			// 15. A failed parse zeroes only its own part.
			if ((nextDotPosition < strVersion.length())) {
				try {
					build = Integer.parseInt(strVersion
							.substring(nextDotPosition));
				} catch (NumberFormatException e) {
					build = 0;
				}
			}

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			Logger.logException(e1);
		}

		return new int[] { major, minor, build };
	}

	public static String getVersionName() {
		String versionName = "0.0";

		if (context == null) {
			return versionName;
		}

		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			Logger.logException(e1);
		}

		return versionName;
	}

	/**
	 * "4.1.2" gives 0x04010000 and "5.0" gives 0x05000000. A single-number release such as "10"
	 * gives 0x0A000000.
	 */
	public static int getOsVersionCode() {
		int versionCode = 0;
		String versionString = Build.VERSION.RELEASE;

		try {
			int offset = 0;
			int posDot = 0;
			// Each of the two passes shifts the code left by one byte and ORs in the next number,
			// which ends at a dot, otherwise at a 'b', otherwise at the end of the string.
			for (int i = 0; i < 2; i++) {
				versionCode = versionCode << 8;
				posDot = versionString.indexOf('.', offset);
				if (posDot == -1) {
					posDot = versionString.indexOf('b', offset);
					if (posDot == -1)
						posDot = versionString.length();
				}
				String sub = versionString.substring(offset, posDot);

				// Any exception keeps the code built so far: for "10" the second pass shifts it to
				// 0x0A00 and then substring(3, 2) throws, which is why a single number still lands
				// in the top byte after the final shift.
				versionCode = versionCode | Integer.parseInt(sub);
				offset = posDot + 1;
			}
		} catch (Exception e) {
			// ignore
		}

		versionCode = versionCode << 16;
		return versionCode;

	}

	public static String getStoreName() {
		if (context == null) {
			return "API";
		}
		return FuzeMobile.loadStoreName(context);
	}

	public static String getCarrierName() {
		if (context == null) {
			return "API";
		}
		TelephonyManager telephonyManager = (TelephonyManager) DeviceInfo.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkOperatorName();
	}
}
