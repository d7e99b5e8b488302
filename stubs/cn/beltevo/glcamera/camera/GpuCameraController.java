// Stand-in for the vendor's GPU camera library (cn.beltevo.glcamera), which is not served: a
// device and its renderer. The camera "opens" and closes, keeps its flash state and takes a plain
// black frame of the preview's size, written as a JPEG where it is asked.
package cn.beltevo.glcamera.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cn.beltevo.gpuimageplus.FilterGroup;
import cn.beltevo.gpuimageplus.GPUImage;
import cn.beltevo.gpuimageplus.GPUImageView;
import cn.beltevo.gpuimageplus.callback.ReadyCallback;

public class GpuCameraController {
    private ReadyCallback readyCallback;
    private boolean open;
    private boolean flashOn;
    /** The preview size of the stand-in device, in pixels. */
    private final int previewWidth = 720;
    private final int previewHeight = 1280;

    public GpuCameraController(Activity activity, GPUImage gpuImage) {
    }

    public boolean isCameraOpen() {
        return open;
    }

    public void setReadyCallback(ReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    /** Opens the camera. */
    public void switchToNextCamera() {
        open = true;
        if (readyCallback != null) readyCallback.onReady();
    }

    /** Opens the other camera. */
    public void switchCamera(GPUImageView view) {
        open = true;
        if (readyCallback != null) readyCallback.onReady();
    }

    public boolean toggleFlash() {
        flashOn = !flashOn;
        return flashOn;
    }

    public void focusOnTouch(MotionEvent event, float[] matrix) {
    }

    public void onPause() {
        open = false;
    }

    /**
     * Writes the frame to dir/name (a relative dir is taken under external storage) and hands the
     * file and the bitmap to the callback.
     */
    public void takePhoto(FilterGroup filters, String dir, String name, GPUImage.d callback) {
        Bitmap frame = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        File folder = new File(dir);
        if (!folder.isAbsolute()) {
            folder = new File(Environment.getExternalStorageDirectory(), dir);
        }
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        callback.a(file, frame);
    }
}
