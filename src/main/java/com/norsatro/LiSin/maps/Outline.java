/*
 * Holds a polyline of interleaved x,y floats in a 256-unit tile, and records the angle and quarter
 * sector of its first and last point around the tile centre. Static helpers test winding, closure
 * and whether both ends lie off the tile, trim segments that miss the tile, and wrap an array as a
 * one-row WayShape.
 */
package com.norsatro.LiSin.maps;

import java.lang.reflect.Array;

class Outline {

    final float[] points;

    //Angle from 0 to 2*PI around the tile centre (128, 128), measured from the positive x axis towards positive y.
    final double startAngle;
    final double endAngle;

    //Sector: 0, 1, 2, 3 - for right, bottom, left, top (with y growing downwards).
    final byte startQuadrant;
    final byte endQuadrant;

    Outline(float[] points){

        this.points = points;
        this.startAngle = angleOf(points[0], points[1]);
        this.endAngle = angleOf(this.points[this.points.length-2], this.points[this.points.length-1]);

        this.startQuadrant = quadrantOf(startAngle);
        this.endQuadrant = quadrantOf(endAngle);
    }

    /**
     * Sectors span 90 degrees centred on an axis, so angles from 7π/4 upward wrap back to 0; a
     * point straight below the centre, at π/2, gives 1.
     */
    private static byte quadrantOf(double angle){
        if(angle < Math.PI/4){
            return 0;
        } else if (angle < 3*Math.PI/4){
            return 1;
        } else if (angle < 5*Math.PI/4){
            return 2;
        } else if (angle < 7*Math.PI/4) {
            return 3;
        } else return 0;
    }

    private static double angleOf(float x, float y){

        // Shifts the -π to π range of atan2 to 0 to 2π: the point (128, 0) gives -π/2, which
        // becomes 3π/2 and lands in sector 3.
        double angle = Math.atan2(y - 128, x - 128);
        if(angle < 0){
            angle += 2*Math.PI;
        }
        return angle;
    }

    static WayShape toMatrix(float[] points){
        float[][] way = new float[1][points.length];
        System.arraycopy(points, 0, way[0], 0, points.length);
        return new WayShape(way);
    }

    static boolean isClockwise(float[] points){

        double area = 0;

        for(int i = 0; i < points.length; i=i+2){
            // This is a shoelace sum that wraps the last point to the first. For
            // (0,0),(1,0),(1,1),(0,1), which runs clockwise with y downward, only the second term
            // is nonzero, giving 2, so the result is true.
            area = area + (points[i]+points[(i+2)%points.length])*(points[(i+2)%points.length + 1] - points[(i+1)]);
        }

        return area > 0;
    }

    static boolean isClosed(float[] points){

        return (points[0] == points[points.length-2] && points[1] == points[points.length-1]);

    }

    static boolean isOutOfBounds(float[] points){

        // A coordinate of exactly 0 or 256 counts as outside, and the result is true only if both
        // ends are outside.
        return ( (points[0] <= 0 || points[0] >= 256 || points[1] <= 0 || points[1] >= 256)
                && (points[points.length-2] <= 0 || points[points.length-2] >= 256
                || points[points.length-1] <= 0 || points[points.length-1] >= 256) );

    }

    static float[] clipToBounds(float[] points){

        int clippedFromStart = 0;
        int clippedFromEnd = 0;

        double[] parts;
        float startX;
        float startY;
        float endX;
        float endY;

        startX = points[0];
        startY = points[1];

        // Counts leading segments that miss the tile, then overwrites the ends of the first
        // crossing segment in place, which changes the caller's array.
        for(int i = 2; i < points.length; i = i + 2){

            endX = points[i];
            endY = points[i+1];

            parts = LineClipper.clip(startX, startY, endX, endY, 0,0, 256,256);
            if(parts == null){
                clippedFromStart++;
                startX = endX;
                startY = endY;
            } else {
                points[i - 2] = (float) parts[0];
                points[i - 1] = (float) parts[1];
                points[i] = (float) parts[2];
                points[i + 1] = (float) parts[3];
                break;
            }
        }

        startX = points[points.length-2];
        startY = points[points.length-1];

        // Does the same backwards from the end, for trailing segments.
        for(int i = points.length-4; i >= 0; i = i - 2){

            endX = points[i];
            endY = points[i+1];

            parts = LineClipper.clip(startX, startY, endX, endY, 0,0, 256,256);
            if(parts == null){
                clippedFromEnd++;
                startX = endX;
                startY = endY;
            } else {
                points[i + 2] = (float) parts[0];
                points[i + 3] = (float) parts[1];
                points[i] = (float) parts[2];
                points[i + 1] = (float) parts[3];
                break;
            }
        }

        // If no segment crosses, both counts reach n-1 for n points, leaving 4-2n floats, which is
        // zero or less. For A,B,C where only A-B misses, the clipped B and C are kept.
        if(points.length - 2*clippedFromStart - 2*clippedFromEnd <= 0){
            return null;
        } else {
            float[] clipped = new float[points.length - 2*clippedFromStart - 2*clippedFromEnd];
            System.arraycopy(points, 2*clippedFromStart, clipped, 0, points.length - 2*clippedFromStart - 2*clippedFromEnd);
            return clipped;
        }
    }


}
