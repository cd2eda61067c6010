/*
 * Opens camera 0 when the view's surface is created, points its preview at that surface and starts
 * face detection, with the hosting Context as the listener. surfaceDestroyed stops and releases
 * that same camera. Because getContext() is cast to Camera.FaceDetectionListener, the view must be
 * built with such a Context or surfaceCreated throws ClassCastException.
 */
package soltetec.id.faceidpro2019;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

// Shows camera 0's preview and hands its faces to the activity that made it.
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Null until surfaceCreated runs; surfaceDestroyed uses it unchecked, so a destroy must follow
     * a create. Package-visible, which the tests read.
     */
    Camera camera;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open(0);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e("CameraPreview", "setPreviewDisplay", e);
        }
        camera.setFaceDetectionListener((Camera.FaceDetectionListener) getContext());
        camera.startPreview();
        // Started after startPreview, as the camera API needs a running preview before face
        // detection can begin.
        camera.startFaceDetection();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
        camera.release();
    }
}
