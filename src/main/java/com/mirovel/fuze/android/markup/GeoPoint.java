/*
 * A mutable latitude, longitude and timestamp triple; the no-argument constructor leaves all three
 * at zero.
 */
package com.mirovel.fuze.android.markup;

public final class GeoPoint {
    private double latitude;
    private double longitude;
    private long timestamp;

    public GeoPoint() {
    }

    public GeoPoint(double lat, double lon, long timeStamp) {
        this.latitude = lat;
        this.longitude = lon;
        this.timestamp = timeStamp;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final void setLatitude(double d) {
        this.latitude = d;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final void setLongitude(double d) {
        this.longitude = d;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long l) {
        this.timestamp = l;
    }

    @Override
    public final String toString() {
        // Space-separated, e.g. 1.5 2.0 100 for latitude 1.5, longitude 2.0 and timestamp 100.
        return latitude + " " + longitude + " " + timestamp;
    }
}
