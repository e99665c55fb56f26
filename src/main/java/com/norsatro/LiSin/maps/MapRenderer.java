/*
 * Renders queued map shapes with OpenGL ES 1.1 vertex buffers and copies each finished frame into
 * a Bitmap. A caller passes a grid of per-cell draw lists to loadItems, which flattens them into
 * one queue. The next onDrawFrame walks that queue, uploads each way ring or circle as interleaved
 * position and color floats, draws it, and then empties the queue. onSurfaceCreated must run first
 * because it creates the GL handles and the direct buffers that every frame reuses. The frame is
 * read back into pixels only after setBitmap has been called, and pixelsReady is raised when that
 * happens.
 */
package com.norsatro.LiSin.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

class MapRenderer implements GLSurfaceView.Renderer {
  private ArrayList<DrawItem> drawQueue = new ArrayList<>(1024);
  private Bitmap bitmap;
  private int color;
  private ByteBuffer pixelBuffer;
  private ByteBuffer lineByteBuffer;
  private ByteBuffer pointByteBuffer;
  private FloatBuffer lineBuffer;
  private FloatBuffer pointBuffer;
  private int lineBufferId;
  private int pointBufferId;
  private GL10 gl;
  private GL11 gl11;
  private byte gridRow;
  private byte gridColumn;
  private int drawIndex;
  boolean pixelsReady;
  private ArrayList<ArrayList<DrawItem>> grid;
  private ArrayList<DrawItem> currentList;
  private DrawItem currentItem;
  private Paint paint;
  private WayShape currentWay;
  private float[][] coordinates;
  private PointShape currentPoint;

  /**
   * Sizes the readback buffer at 2 bytes per pixel to match the 5-6-5 read in onDrawFrame, so a
   * 256x256 bitmap needs 131072 bytes. copyPixelsFromBuffer needs at least as many bytes as the
   * bitmap holds.
   */
  void setBitmap(Bitmap newBitmap) {
    bitmap = newBitmap;
    pixelBuffer = ByteBuffer.wrap(new byte[newBitmap.getHeight() * 2 * bitmap.getWidth()]);
  }

  /**
   * Appends each cell's list to the draw queue, walking gridWidth outer lists and gridHeight cells
   * in each, taking every list from its last item to its first. A cell holding [a, b, c] is queued
   * as c, b, a. Items pile up across calls until onDrawFrame draws and clears them.
   */
  void loadItems(ArrayList<ArrayList<ArrayList<DrawItem>>> gridList, byte gridWidth, byte gridHeight) {
    gridRow = 0;

    while (gridRow < gridWidth) {
      grid = gridList.get(gridRow);
      gridColumn = 0;

      while (gridColumn < gridHeight) {
        currentList = grid.get(gridColumn);
        drawIndex = currentList.size();

        while (true) {
          --drawIndex;
          if (drawIndex < 0) {
            break;
          }

          currentItem = currentList.get(drawIndex);
          drawQueue.add(currentItem);
        }

        ++gridColumn;
      }

      ++gridRow;
    }

  }

  @Override
  public void onDrawFrame(GL10 gl) {
    gl.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
    // After onSurfaceChanged the current matrix is the projection, so this identity replaces the
    // orthographic setup and vertices are given directly in the -1..1 clip range.
    gl.glLoadIdentity();
    drawIndex = 0;

    while (drawIndex < drawQueue.size()) {
      currentItem = drawQueue.get(drawIndex);
      switch (currentItem.shape.getType()) {
        case WAY:
          currentWay = (WayShape) currentItem.shape;
          coordinates = currentWay.points;
          paint = currentItem.paint;
          color = paint.getColor();
          // Only Paint.Style.FILL takes the smoothed, filled path; STROKE and FILL_AND_STROKE are
          // drawn as an open line strip.
          boolean areaFill = (paint.getStyle() == Paint.Style.FILL );

          lineBuffer.rewind();

          float[] points;
          // Each entry of coordinates is one ring of flat x,y pairs, uploaded and drawn on its
          // own; empty rings are skipped.
          for (int p = 0; p < coordinates.length; p++) {
            if (coordinates[p].length == 0) continue;
            // Clear and update the buffer
            lineBuffer.clear();

            if (areaFill) {
              CurveSmoother smoother = new CurveSmoother(coordinates[p]);
              points = smoother.smooth();

            } else {
              points = coordinates[p];
            }

            int pointCount;
            // Steps over every float but acts only on even indexes, so each x,y pair yields one
            // 7-float vertex. The array needs an even length for points[pointCount + 1] to exist,
            // and afterwards pointCount equals points.length, twice the vertex count.
            for (pointCount = 0; pointCount < points.length; pointCount++) {
              if (pointCount % 2 == 0) {

                float ax = points[pointCount];
                float ay = points[pointCount + 1];

                // Map grid coordinates to the -1..1 range
                float x = ax / 128.0f - 1.0f;
                float y = ay / 128.0f - 1.0f;
                // Add a point to the FloatBuffer
                lineBuffer.put(new float[]{x, y, 0.0f});
                // Channels of 0..255 are divided by 256, so 255 becomes about 0.996; alpha is
                // fixed at 1 whatever the paint's alpha.
                lineBuffer.put(Color.red(color) / 256.0f);
                lineBuffer.put(Color.green(color) / 256.0f);
                lineBuffer.put(Color.blue(color) / 256.0f);
                lineBuffer.put(1.00f);
              }
            }

            // Flip the buffer to prepare it for reading
            lineBuffer.flip();

            // Bind the lineBufferId and update the data
            gl11.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.lineBufferId);
            // Size in bytes is pointCount / 2 vertices times 28, so a ring of 3 pairs uploads 6 *
            // 28 / 2 = 84 bytes.
            gl11.glBufferData(GLES20.GL_ARRAY_BUFFER, pointCount * 4 * 7 / 2, lineBuffer, GLES20.GL_DYNAMIC_DRAW);

            // Enable the vertex and color arrays
            gl11.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl11.glEnableClientState(GL10.GL_COLOR_ARRAY);

            // Set the vertex and color pointers
            gl11.glVertexPointer(3, GLES20.GL_FLOAT, 4 * 7, 0);
            gl11.glColorPointer(4, GLES20.GL_FLOAT, 4 * 7, 3 * 4);

            gl11.glLineWidth(paint.getStrokeWidth());

            gl11.glPointSize(paint.getStrokeWidth());

            // Draw the vertices
            gl11.glDrawArrays(GLES20.GL_POINTS, 0, pointCount / 2);

            if (areaFill) {
              gl11.glDrawArrays(GLES20.GL_LINE_LOOP, 0, pointCount / 2);

              gl11.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, pointCount / 2);
            } else {
              gl11.glDrawArrays(GLES20.GL_LINE_STRIP, 0, pointCount / 2);
            }

            // Unbind the buffer
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
          }
          break;
        case CIRCLE:
          currentPoint = (PointShape) currentItem.shape;
          paint = currentItem.paint;
          color = paint.getColor();

          pointBuffer.clear();

          float ax2 = currentPoint.x;
          float ay2 = currentPoint.y;

          float x2 = ax2 / 128.0f - 1.0f;
          float y2 = ay2 / 128.0f - 1.0f;
          // Add a point to the FloatBuffer
          pointBuffer.put(new float[]{x2, y2, 0.0f});
          pointBuffer.put(Color.red(color) / 256.0f);
          pointBuffer.put(Color.green(color) / 256.0f);
          pointBuffer.put(Color.blue(color) / 256.0f);
          pointBuffer.put(1.00f);
          // Flip the buffer to prepare it for reading
          pointBuffer.flip();

          // A circle is a single vertex drawn as a point whose size is its diameter, radius * 2;
          // GL_POINT_SMOOTH from onSurfaceChanged rounds it.
          gl11.glPointSize(currentPoint.radius * 2f);

          // Bind the pointBufferId and update the data
          gl11.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.pointBufferId);
          gl11.glBufferData(GLES20.GL_ARRAY_BUFFER, 7 * 4, pointBuffer, GLES20.GL_DYNAMIC_DRAW);

          // Enable the vertex and color arrays
          gl11.glEnableClientState(GL10.GL_VERTEX_ARRAY);
          gl11.glEnableClientState(GL10.GL_COLOR_ARRAY);

          // Set the vertex and color pointers
          gl11.glVertexPointer(3, GLES20.GL_FLOAT, 4 * 7, 0);
          gl11.glColorPointer(4, GLES20.GL_FLOAT, 4 * 7, 3 * 4);
          gl11.glDrawArrays(GLES20.GL_POINTS, 0, 1);

          // Unbind the buffer
          gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
          break;
      }

      ++drawIndex;
    }
    drawQueue.clear();
    //Capture pixels
    if (pixelBuffer != null) {
      pixelBuffer.rewind();
      this.gl.glReadPixels(0, 0, bitmap.getWidth(), bitmap.getHeight(), GLES10.GL_RGB, GLES10.GL_UNSIGNED_SHORT_5_6_5,
              pixelBuffer);
      pixelBuffer.rewind();
      if (!bitmap.isRecycled()) bitmap.copyPixelsFromBuffer(pixelBuffer);
      pixelsReady = true;
    }
  }


  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    MapLogger.log("onSurfaceChanged called, width: " + width + ", height: " + height);
    gl.glViewport(0, 0, width, height);
    gl.glMatrixMode(GLES11.GL_PROJECTION);
    gl.glLoadIdentity();

    gl.glOrthof(0, width, 0, height, 0, 1.0f); // Use original width and height

    gl.glDisable(GLES10.GL_DEPTH_TEST);
    gl.glEnable(GLES10.GL_TEXTURE_2D);
    gl.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glDisable(GLES10.GL_DITHER);

    gl.glDisable(GLES10.GL_LIGHTING );
    gl.glEnable(GLES10.GL_LINE_SMOOTH );
    gl.glEnable(GLES10.GL_POINT_SMOOTH );

  }

  /**
   * Keeps gl for the readback and casts it to GL11 for buffer objects, which throws
   * ClassCastException if the context lacks that interface. The line buffer holds 70000 floats
   * (10000 vertices per ring) and the point buffer 700, both in native byte order. Of the two
   * generated buffer names, the first carries rings and the second circles.
   */
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    this.gl = gl;
    gl11 = (GL11) gl;
    gl.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_NICEST);
    gl.glClearColor(0.9f, 0.9f, 0.9f, 1.0f);

    // Initialize the buffers
    lineByteBuffer = ByteBuffer.allocateDirect(70000 * 4); // 4 bytes per float
    lineByteBuffer.order(ByteOrder.nativeOrder());
    lineBuffer = lineByteBuffer.asFloatBuffer();
    pointByteBuffer = ByteBuffer.allocateDirect(100 * 4 * 7); // 4 bytes per float
    pointByteBuffer.order(ByteOrder.nativeOrder());
    pointBuffer = pointByteBuffer.asFloatBuffer();
    int[] buffers = new int[2];
    gl11.glGenBuffers(2, buffers, 0);
    lineBufferId = buffers[0]; // Get the buffer ID from the generated buffers
    pointBufferId = buffers[1];

  }


}
