// Stand-in for Huawei Scan Kit's com.huawei.hms.hmsscankit.RemoteView, which no registry here serves. The camera is
// the device's (android.hardware.Camera, open while resumed); each preview frame (NV21) is decoded for real with
// ZXing inside the bounding box, mapped from the view onto the frame, and every hit goes to the OnResultCallback.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.IOException;

public class RemoteView extends FrameLayout implements Camera.PreviewCallback {
    private final Rect boundingBox;
    private final boolean continuouslyScan;
    private final SurfaceView preview;
    private OnResultCallback callback;
    private Camera camera;
    private boolean scanning = true;
    private boolean lightOn;
    private boolean destroyed;

    private RemoteView(Builder builder) {
        super(builder.context);
        boundingBox = builder.boundingBox;
        continuouslyScan = builder.continuouslyScan;
        preview = new SurfaceView(builder.context);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void onStart() {
    }

    /** Opens the camera and starts the preview. */
    public final void onResume() {
        if (destroyed || camera != null) {
            return;
        }
        camera = Camera.open();
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public final void onPause() {
        releaseCamera();
    }

    public final void onStop() {
        releaseCamera();
    }

    public final void onDestroy() {
        releaseCamera();
        destroyed = true;
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    /** Turns the torch on or off; answers whether it is on. */
    public boolean switchLight() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        lightOn = !lightOn;
        return lightOn;
    }

    private void releaseCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        lightOn = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanning || callback == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect box = frameBox(size.width, size.height);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                box.left, box.top, box.width(), box.height(), false);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return; // no code in this frame
        }
        if (!continuouslyScan) {
            scanning = false;
        }
        // Each HmsScan carries only the decoded text, while Scan Kit's results also carry the
        // code's format and position.
        callback.onResult(new HmsScan[]{new HmsScan(result.getText())});
    }

    /** The bounding box (view pixels; the whole view without one) scaled onto a frame of the given size. */
    private Rect frameBox(int frameWidth, int frameHeight) {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        Rect box = boundingBox == null ? new Rect(0, 0, width, height) : new Rect(boundingBox);
        box.intersect(0, 0, width, height);
        return new Rect(box.left * frameWidth / width, box.top * frameHeight / height,
                box.right * frameWidth / width, box.bottom * frameHeight / height);
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private boolean continuouslyScan = true;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        /** Only HmsScan.ALL_SCAN_TYPE exists here: every format ZXing reads is tried. */
        public Builder setFormat(int format, int... formats) {
            // Both arguments are dropped here, whereas Scan Kit decodes only the formats they
            // name.
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
