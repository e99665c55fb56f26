/*
 * Shows a live camera preview on a surface and restarts it whenever the surface changes.
 * surfaceCreated attaches the caller's camera to the surface. surfaceChanged stops any running
 * preview, rotates the display 90 degrees, reattaches the surface, installs the preview callback,
 * starts the preview and asks for one autofocus. Nothing here releases the camera.
 */
package com.norsatro.LiSin;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.realm.internal.IOException;

@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder holder;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;

        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            if (camera != null) camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        if (holder.getSurface() == null) return;

        try {
            // Stopping first lets each change restart the preview with fresh settings; a failure
            // is ignored so the restart below still runs.
            camera.stopPreview();
        } catch (Exception e) {
        }

        try {
            camera.setDisplayOrientation(90); // rotate camera view
            camera.setPreviewDisplay(holder);

            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
