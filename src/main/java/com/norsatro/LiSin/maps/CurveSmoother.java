package com.norsatro.LiSin.maps;

/**
 * Rounds the corners of a closed ring of x,y pairs (Chaikin): each edge gives the points at a
 * quarter and at three quarters of its length.
 */
class CurveSmoother {
    private final float[] points;

    CurveSmoother(float[] points) {
        this.points = points;
    }

    float[] smooth() {
        int n = points.length / 2;
        float[] smoothed = new float[n * 4];
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            for (int c = 0; c < 2; c++) {
                smoothed[i * 4 + c] = 0.75f * points[i * 2 + c] + 0.25f * points[j * 2 + c];
                smoothed[i * 4 + 2 + c] = 0.25f * points[i * 2 + c] + 0.75f * points[j * 2 + c];
            }
        }
        return smoothed;
    }
}
