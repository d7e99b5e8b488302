// Stand-in for the vendor's GPU filter library (cn.beltevo.gpuimageplus), which is not served:
// a renderer. It only gives an identity display matrix.
package cn.beltevo.gpuimageplus;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.io.File;

public class GPUImage {
    /** Receives a saved photo: its file and its bitmap. */
    public interface d {
        void a(File file, Bitmap bitmap);
    }

    private final float[] matrix = new float[16];

    public GPUImage() {
        Matrix.setIdentityM(matrix, 0);
    }

    /** The matrix that maps view coordinates onto the camera frame. */
    public float[] b() {
        return matrix;
    }
}
