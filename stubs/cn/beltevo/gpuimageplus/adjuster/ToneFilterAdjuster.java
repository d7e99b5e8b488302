// Stand-in for the vendor's GPU filter library (cn.beltevo.gpuimageplus), which is not served:
// a renderer's skin-tone (beauty) filter. It keeps its two strengths; nothing is drawn.
package cn.beltevo.gpuimageplus.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ToneFilterAdjuster extends GPUImageFilter {
    private float strength = 1f;
    private float secondStrength = 0.5f;

    public void setStrength(float strength, float secondStrength) {
        this.strength = strength;
        this.secondStrength = secondStrength;
    }

    public float getStrength() {
        return strength;
    }
}
