/*
 * Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter): a
 * filter that reads a second image. Without OpenGL it only keeps that image (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    private Bitmap bitmap;

    public GPUImageTwoInputFilter(String fragmentShader) {
        super("", fragmentShader);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
