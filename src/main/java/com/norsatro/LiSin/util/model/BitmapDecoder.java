/*
 * Decodes images into Bitmaps scaled down by a power-of-two sample size, so large files and byte
 * arrays take less memory. Each decode runs twice. A bounds-only pass fills in the source size,
 * calculateInSampleSize picks a factor against the target, and a second pass decodes at that
 * factor. The target comes from the method arguments, from the constructor's height and width, or
 * from an ImageView's current size.
 */
package com.norsatro.LiSin.util.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {
    private int height;
    private ImageView imageView;
    private int width;

    public BitmapDecoder() {
    }

    public BitmapDecoder(int height,int width) {
        this.height = height;
        this.width = width;
    }

    public BitmapDecoder(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Doubles the factor while both halved sides, divided by it, stay above the target. Example: a
     * 4000x3000 source with a 1000x750 target has halves 2000x1500. With factor 1, 1500 > 750
     * holds, so the factor becomes 2, and then 750 > 750 fails, giving 2. A source that already
     * fits gives 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;
        if (outHeight > reqHeight || outWidth > reqWidth) {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, and leaves the input stream
     * open for the caller to close.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                byteArrayOutputStream.close();
                return byteArrayOutputStream.toByteArray();
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
    }

    public Bitmap decodeBytes(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int targetHeight = this.height;
        int targetWidth = this.width;
        ImageView imageView = this.imageView;
        // A set ImageView overrides the stored height and width; before layout its size is 0,
        // which lets the factor keep doubling.
        if (imageView != null) {
            targetHeight = imageView.getHeight();
            targetWidth = this.imageView.getWidth();
        }
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public Bitmap decodeStream(InputStream inputStream) throws IOException {
        return decodeBytes(readStream(inputStream));
    }
}
