/*
 * Stand-in for GPUImage for Android
 * (jp.co.cyberagent.android.gpuimage.GPUImageTwoPassTextureSamplingFilter): a filter of two shader
 * passes that sample neighbouring texels. Without OpenGL it keeps the first pass's sources only
 * (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageTwoPassTextureSamplingFilter extends GPUImageFilter {

    public GPUImageTwoPassTextureSamplingFilter(String firstVertexShader, String firstFragmentShader,
                                                String secondVertexShader, String secondFragmentShader) {
        super(firstVertexShader, firstFragmentShader);
    }
}
