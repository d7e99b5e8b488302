// Stand-in for the vendor's GPU filter library (cn.beltevo.gpuimageplus), which is not served:
// a renderer's brightness and vignette filter. It keeps its values; nothing is drawn.
package cn.beltevo.gpuimageplus.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class VignetteFilterAdjuster extends GPUImageFilter {
    private float brightness = 1f;
    private float vignetteStrength;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setVignetteStrength(float vignetteStrength) {
        this.vignetteStrength = vignetteStrength;
    }
}
