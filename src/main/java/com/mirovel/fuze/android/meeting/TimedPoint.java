package com.mirovel.fuze.android.meeting;

/**
 * A point with x and y coordinates and a timestamp.
 */
public final class TimedPoint {

    private double xCoordinate;

    private double yCoordinate;

    private long timestamp;

    /**
     * All three values start at 0.
     */
    public TimedPoint() {}

    /**
     * Creates an instance representing a TimedPoint.
     * 
     * @param x the X-coordinate
     * @param y the Y-coordinate
     * @param time the time stamp
     */
    public TimedPoint(double x, double y, long time) {
        xCoordinate = x;
        yCoordinate = y;
        timestamp = time;
    }

    public final double getXCoordinate() {
        return xCoordinate;
    }

    public final void setXCoordinate(double x) {
        xCoordinate = x;
    }

    public final double getYCoordinate() {
        return yCoordinate;
    }

    public final void setYCoordinate(double y) {
        yCoordinate = y;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long time) {
        timestamp = time;
    }

    @Override
    public final String toString() {
        // Space-separated values. For example, (1.5, 2, 100) gives "1.5 2.0 100".
        return xCoordinate + " " + yCoordinate + " " + timestamp;
    }
}
