/*
 * Builds the XML user-agent string that describes this client and its device, and exposes a few
 * platform version values. The major, minor and build numbers are read once from
 * DeviceInfo.getVersionParts in the static initializer, so they stay fixed while the class is
 * loaded. getUserAgent combines those numbers with the fixed platform and release strings, the
 * store name from FuzeMobile, and the escaped device model and carrier name. getOsRelease and
 * getAppVersion return platform values unchanged.
 */
package com.mirovel.wim.j2me.io.service;

import android.os.Build;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.wim.j2me.io.service.device.DeviceInfo;

/***********************************************************
* Class that maintains static information about the client device
**********************************************************/
public final class ClientInfo {
    
    /**
     * getUserAgent sets this before reading it, so the brand attribute is written on every call.
     */
    private static String brand;

    // Platform and product
    public static final String            platform             = "Android";
    public static String            productName          = "Fuze_Android";

    public static final int               majorVersion;
    public static final int               minorVersion;
    public static final int               buildVersion;
    private static final String releaseType = "Release";
   
    private static final String        osName               = "Android";

    //* Parse the version value, expects format major"."minor"."build
    static {
        // The array needs at least three elements, or class initialization fails with an
        // ExceptionInInitializerError and every later use of ClientInfo fails too.
        int [] Ver = DeviceInfo.getVersionParts();
        majorVersion = Ver[0];
        minorVersion = Ver[1];
        buildVersion = Ver[2];
    }

    /******************************** 
     * Function that will generate the user-agent property
     */
    public static String getUserAgent() {
        //* Build the tag up from the above values
        StringBuffer buf = new StringBuffer();

        brand = "Fuze_Android";
        
        buf.append( "<user-agent><client product-name=\"FUZE_Android\"");
        if ( brand != null && !brand.equals( "") )
            buf.append( " brand=\"" + brand + "\"" );
        buf.append( " type=\"client\" platform=\"" + platform + "\"" );
        buf.append( " ver-major=\"" + Integer.toString( majorVersion ) + "\" ver-minor=\"" + minorVersion + "\"");
        // A negative build number leaves out the ver-build attribute. For example, -1 produces
        // only ver-major and ver-minor.
        if ( buildVersion >= 0 )
            buf.append( " ver-build=\"" + ClientInfo.buildVersion + "\"" );
        buf.append( " ver-revision=\"" + releaseType + "\"" );
        buf.append( " store=\"" + FuzeMobile.getInstance().getStoreName() + "\"" );
        buf.append( ">" );
        if ( osName != null ) {
            buf.append( "<os product-name=\"" + osName + "\" ");
            // Device model and carrier name come from the device, so they are escaped before being
            // placed in quoted attributes. The fixed values written above are not escaped.
            buf.append( " device-model=\"" + escapeXml( Build.DEVICE ) + "\" ");
            buf.append( " carrier=\"" + escapeXml( DeviceInfo.getCarrierName() ) + "\" ");
            int code = DeviceInfo.getOsVersionCode();
            // The top byte of the code becomes ver-major and the next byte becomes ver-minor. For
            // example, 0x0A030000 gives major 10 and minor 3. The cast to byte turns byte values
            // of 128 to 255 into negative numbers.
            buf.append( "ver-major=\"" + (int)(byte)((code >> 24) & 0xff )  + "\" ver-minor=\"" +  (int)(byte)((code >> 16) & 0xff )  + "\" ver-revision=\"" + releaseType + "\" />" );
        }
        buf.append( "</client></user-agent>" );
        return buf.toString();
    }

    /******************************** 
     * Escapes characters that are not allowed inside an XML attribute value
     */
    private static String escapeXml( String value ) {
        // A null input returns null, and StringBuffer appends that as the text "null".
        if ( value == null )
            return null;
        StringBuffer out = new StringBuffer();
        for ( int i = 0; i < value.length(); i++ ) {
            char ch = value.charAt( i );
            // Each of the five characters that are special in XML is replaced by its entity, and
            // all other characters are copied unchanged. For example, A&"B becomes A&amp;&quot;B.
            switch ( ch ) {
                case '&': out.append( "&amp;" ); break;
                case '<': out.append( "&lt;" ); break;
                case '>': out.append( "&gt;" ); break;
                case '"': out.append( "&quot;" ); break;
                case '\'': out.append( "&apos;" ); break;
                default: out.append( ch );
            }
        }
        return out.toString();
    }
    
    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }
    
    public static String getAppVersion() {
        return DeviceInfo.getVersionName();
    }

}
