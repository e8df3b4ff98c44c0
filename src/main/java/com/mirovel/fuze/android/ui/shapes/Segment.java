package com.mirovel.fuze.android.ui.shapes;

import android.graphics.PointF;

/**
 * The Class Segment.
 */
public final class Segment extends Primitive {
	
	/** The endpoints. */
	private PointF [] endpoints = new PointF[2];
    
    /**
     * Dot.
     *
     * @param p1 the p1
     * @param p2 the p2
     * @param p3 the p3
     * @return the int
     */
    private static int dot(int[] p1, int[] p2, int[] p3)
    {
     	// This is the dot product of p1->p2 and p2->p3. A positive value means p3 lies past p2 in
     	// the segment's direction.
     	int[] v1 = new int[2], v2 = new int[2];
    	v1[0] = p2[0] - p1[0];
    	v1[1] = p2[1] - p1[1];
    	v2[0] = p3[0] - p2[0];
    	v2[1] = p3[1] - p2[1];
    	return (v1[0] * v2[0] + v1[1] * v2[1]);
    }
    
    /**
     * Distance.
     *
     * @param p1 the p1
     * @param p2 the p2
     * @return the double
     */
    static private double distance(int[] p1, int[] p2)
    {
    	// The products are int, so very large coordinates overflow before the square root.
    	return Math.sqrt((p1[0] - p2[0]) * (p1[0] - p2[0]) + (p1[1] - p2[1]) * (p1[1] - p2[1]));
    }

    /**
     * Inits the endpoints.
     */
    private void initEndpoints()
    {
	for (int i = 0; i < 2; i++)
	{
	    endpoints[i] = new PointF();
	    endpoints[i].x = endpoints[i].y = 0;
	}
    }

    /**
     * Checks for length.
     *
     * @return true, if successful
     */
    public final boolean hasLength()
    {
	// The length is zero only when both endpoints match exactly.
	return endpoints[0].x != endpoints[1].x || endpoints[0].y != endpoints[1].y;
    }
    
    /**
     * Checks if is within.
     *
     * @param point the point
     * @param hitBoxSize the hit box size
     * @return true, if successful
     */
    public final boolean isWithin(PointF point, float hitBoxSize)
    {
	// All coordinates are truncated to int before the test.
	int[] p1 = {(int)endpoints[0].x, (int)endpoints[0].y};
	int[] p2 = {(int)endpoints[1].x, (int)endpoints[1].y};
	int[] p0 = {(int)point.x, (int)point.y};
        int[] v1 = new int[2], v2 = new int[2];
    	v1[0] = p2[0] - p1[0];
    	v1[1] = p2[1] - p1[1];
    	v2[0] = p0[0] - p1[0];
    	v2[1] = p0[1] - p1[1];
    	// The cross product divided by the length is the perpendicular distance to the infinite
    	// line. For a zero-length segment this is NaN, so the test returns false.
    	double cp = (v1[0] * v2[1] - v1[1] * v2[0]) / distance(p1, p2);
        // Past either end, the distance to that endpoint is used; otherwise the perpendicular
        // distance is used.
        double d = dot(p1, p2, p0) > 0 ? distance(p2, p0) : (dot(p2, p1, p0) > 0 ? distance(p1, p0) : Math.abs(cp));
	// The test is strict: a distance exactly equal to hitBoxSize does not count as a hit.
	if (d < hitBoxSize)
	    return true;
	return false;
    }
    
    /**
     * Instantiates a new segment.
     */
    public Segment()
    {
    	initEndpoints();
    }
    
    /**
     * Instantiates a new segment.
     *
     * @param pt1 the pt1
     * @param pt2 the pt2
     */
    public Segment(PointF pt1, PointF pt2)
    {
	initEndpoints();
	// The coordinates are copied into fresh points, so later changes to pt1 or pt2 do not move the
	// segment.
	endpoints[0].x = pt1.x;
	endpoints[0].y = pt1.y;
	endpoints[1].x = pt2.x;
	endpoints[1].y = pt2.y;
    }
}
