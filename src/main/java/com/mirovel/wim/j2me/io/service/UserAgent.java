/*
 * Assembles the client's user-agent XML from fixed product fields, from app version numbers read
 * once from DeviceInfo when the class loads, and from store, device, carrier and OS version values
 * read on each call. The two getters return the raw OS and app version strings.
 */
package com.mirovel.wim.j2me.io.service;

import android.os.Build;
import android.text.TextUtils;

import com.mirovel.wim.j2me.io.service.device.DeviceInfo;

/**
 * Client product identity.
 */
public final class UserAgent {

	/** Fixed fields **/
	public static final String platform = "Android";
	public static String productName = "Nimbus_Android";

	public static final int versionMajor;

	public static final int versionMinor;

	public static final int versionBuild;

	private static final String osName = "Android";

	private static final String versionRevision = "Release";

	static {
		// Runs once at class load, so DeviceInfo.context must be set before UserAgent is first
		// used; otherwise all three version fields stay 0 for the life of the process.
		int[] versions = DeviceInfo.getVersionParts();
		versionMajor = versions[0];
		versionMinor = versions[1];
		versionBuild = versions[2];
	}

	private static String brand = null;

	/**
	 * @return the user agent XML string
	 */
	public static String buildUserAgent() {
		StringBuffer userAgent = new StringBuffer();

		// Set on every call, so the non-empty check below always passes and the brand attribute is
		// always written.
		brand = "Nimbus_Android";
		
		userAgent.append("<user-agent><client product-name=\"");
		// The product-name attribute is this fixed literal; the productName field is not read
		// here.
		userAgent.append("NIMBUS_Android");
		userAgent.append("\"");
		if (brand != null && !brand.equals("")) {

			userAgent.append(" brand=\"");
			userAgent.append(brand);
			userAgent.append("\"");
		}
		userAgent.append(" type=\"client\" platform=\"");
		userAgent.append(platform);
		userAgent.append("\"");
		userAgent.append(" ver-major=\"");
		userAgent.append(Integer.toString(versionMajor));
		userAgent.append("\" ver-minor=\"");
		userAgent.append(versionMinor);
		userAgent.append("\"");
		if (versionBuild >= 0) {
			userAgent.append(" ver-build=\"");
			userAgent.append(versionBuild);
			userAgent.append("\"");
		}

		userAgent.append(" ver-revision=\"");
		userAgent.append("Release");
		userAgent.append("\"");
		userAgent.append(" store=\"");
		userAgent.append(DeviceInfo.getStoreName());
		userAgent.append("\"");
		userAgent.append(">");

		if (osName != null) {

			userAgent.append("<os product-name=\"");
			userAgent.append(osName);
			userAgent.append("\" ");

			/** Device model **/
			userAgent.append(" device-model=\"");
			// HTML-encoding keeps quotes or ampersands in the device or carrier name from breaking
			// the attribute; a null value passes through, and StringBuffer then appends the text
			// "null".
			userAgent.append(escapeAttr(Build.DEVICE));
			userAgent.append("\" ");

			/** Carrier name **/
			userAgent.append(" carrier=\"");
			userAgent.append(escapeAttr(DeviceInfo.getCarrierName()));
			userAgent.append("\" ");

			int versionCode = DeviceInfo.getOsVersionCode();
			// The OS code keeps major in its top byte and minor in the next one, so 0x04010000
			// gives major 4 and minor 1.
			byte major = (byte) ((versionCode >> 24) & 0xFF);
			byte minor = (byte) ((versionCode >> 16) & 0xFF);

			userAgent.append("ver-major=\"");
			userAgent.append(major);
			userAgent.append("\" ver-minor=\"");
			userAgent.append(minor);
			userAgent.append("\" ver-revision=\"");
			userAgent.append(versionRevision);
			userAgent.append("\" ");

			userAgent.append("/>");
		}

		userAgent.append("</client></user-agent>");
		return userAgent.toString();
	}

	private static String escapeAttr(String value) {
		if (value == null) {
			return null;
		}
		return TextUtils.htmlEncode(value);
	}

	/**
	 * Retrieve OS platform version
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Retrieve client version
	 */
	public static String getAppVersion() {
		return DeviceInfo.getVersionName();
	}

}
