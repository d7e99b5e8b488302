// Stand-in for the vendor's GPU filter library (cn.beltevo.gpuimageplus), which is not served:
// a renderer's image view. A plain ImageView that keeps its width-to-height ratio.
package cn.beltevo.gpuimageplus.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageImageView extends ImageView {
    private float ratio;

    public GPUImageImageView(Context context) {
        super(context);
    }

    public GPUImageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
