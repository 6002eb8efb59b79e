/*
 * Geometry helpers for the gauge: placing a point on a circle by angle, and testing whether a
 * point lies inside a polygon.
 */
package com.github.mikephil.charting.sharechart.gauge;

import com.github.mikephil.charting.utils.MPPointF;

/**
 * Description : 工具类
 */
public abstract class GaugeUtil {

    public static final int POSITION_NULL = -1;
    public static final int POSITION_TOP = 1;
    public static final int POSITION_BOTTOM = 2;

    /**计算指定点坐标
     * @param radius radius
     * @param angle angle
     * @param center center
     **/
    public static MPPointF getPoint(float radius, float angle, MPPointF center) {
        // angle is in degrees, with 0 pointing right. Because screen y grows downward, angles turn
        // clockwise: radius 100 at 90 degrees about (0,0) gives (0,100), straight below.
        float rotate = (float) Math.toRadians(angle % 360);

        float tan_x = (float) ((radius * Math.cos(rotate)));
        float tan_y = (float) (radius * Math.sin(rotate));

        // Returns a pooled MPPointF that the caller should recycle, as GaugeHighlighter does.
        return MPPointF.getInstance(tan_x+center.x,tan_y+center.y);
    }

    /**判断点是否在顶点内
     * @param p 点
     * @param poly 顶点
     **/
    public static boolean pointtInPolygon(MPPointF p, MPPointF[] poly) {
        // Ray casting: counts edges crossed by a horizontal ray running right from p, and an odd
        // count means inside.
        int c = 0;
        MPPointF next;

        for (int cur=0;cur<poly.length;cur++) {
            MPPointF c_p = poly[cur];
            next = poly[(cur+1)%poly.length];

            // Horizontal edges never cross a horizontal ray and would divide by zero below.
            if (c_p.y == next.y) {
                continue;
            }

            if (p.y < Math.min(c_p.y, next.y)) {
                continue;
            }

            // The half-open y test counts a vertex shared by two edges only once.
            if (p.y >= Math.max(c_p.y, next.y)) {
                continue;
            }

            // x is where the edge crosses the horizontal line through p.
            double x = (double) (p.y-c_p.y)*(next.x-c_p.x)/(next.y-c_p.y)+c_p.x;

            if (x>p.x){
                c++;
            }

        }

        return (c%2==1);
    }
}
