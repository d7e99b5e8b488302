/*
 * Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage.GPUImageFilter), the base
 * of the GPU filters. There is no OpenGL here: a filter keeps its shader sources, setting a uniform
 * does nothing, and the stand-in renderer (GPUImage) hands back a copy of the input image.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    private final String vertexShader;
    private final String fragmentShader;
    private int program;

    public GPUImageFilter() {
        this("", "");
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void onInit() {
    }

    public void onInitialized() {
    }

    public void onOutputSizeChanged(int width, int height) {
    }

    public int getProgram() {
        return program;
    }

    protected void setInteger(int location, int intValue) {
    }

    protected void setFloat(int location, float floatValue) {
    }

    protected void setFloatVec2(int location, float[] arrayValue) {
    }
}
