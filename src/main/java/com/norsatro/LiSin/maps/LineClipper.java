package com.norsatro.LiSin.maps;

/**
 * Clips a segment to a rectangle (Liang-Barsky).
 */
class LineClipper {
    /**
     * The part of the segment inside the rectangle as {x0, y0, x1, y1}, or null when none is.
     */
    static double[] clip(double x0, double y0, double x1, double y1, double minX, double minY, double maxX, double maxY) {
        double dx = x1 - x0;
        double dy = y1 - y0;
        double[] p = {-dx, dx, -dy, dy};
        double[] q = {x0 - minX, maxX - x0, y0 - minY, maxY - y0};
        double enter = 0;
        double leave = 1;
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return null;
                }
            } else if (p[i] < 0) {
                enter = Math.max(enter, q[i] / p[i]);
            } else {
                leave = Math.min(leave, q[i] / p[i]);
            }
        }
        if (enter > leave) {
            return null;
        }
        return new double[]{x0 + enter * dx, y0 + enter * dy, x0 + leave * dx, y0 + leave * dy};
    }
}
