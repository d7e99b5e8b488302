/*
 * Poster watermark made of an image and a shadow image, chosen by index and placed by percentages
 * computed from the design size. setState must run first, because it stores the
 * PosterWatermarkState and the design rectangle that setWatermark, setWatermarkColor and
 * layoutWatermark write to or read. Index 0 hides the view. Any other index loads the drawables
 * named by that index, computes the layout and writes the resulting percentages back into the
 * state, so getState returns the updated placement.
 */
package com.LorreLio.potobase.postcard2.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.poster.layout.PosterLayoutManager;
import com.LorreLio.potobase.postcard2.model.PosterComponentBaseState;
import com.LorreLio.potobase.postcard2.model.PosterWatermarkState;

public class PosterWatermarkView extends FrameLayout implements PosterComponent {
    private ImageView watermarkImage;
    private ImageView shadowImage;

    private Context context;
    private PosterWatermarkState watermarkState;

    private Rect designRect;

    public PosterWatermarkView(Context context) {
        super(context);
        initView(context);
    }

    public PosterWatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PosterWatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PosterWatermarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    protected void initView(Context context) {
        this.context=context;
        inflate(context, R.layout.view_poster_watermark, this);
        watermarkImage = (ImageView) findViewById(R.id.water_mark);
        shadowImage = (ImageView) findViewById(R.id.water_mark_shadow);
    }

    public void setWatermark(Integer index) {
        watermarkState.index = index;
        // The index is stored before this check, and unboxing a null Integer here throws a
        // NullPointerException.
        if (index == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // For example, index 3 looks up the drawables poster_watermark_3 and
            // poster_watermark_shadow_3 in this app's package.
            String targetName = "poster_watermark_" + index;
            String shadowName = "poster_watermark_shadow_" + index;
            Resources resources = getResources();
            // getIdentifier returns 0 when no drawable has that name.
            int target = resources.getIdentifier(targetName, "drawable", context.getPackageName());
            watermarkImage.setImageResource(target);
            int shadow = resources.getIdentifier(shadowName, "drawable", context.getPackageName());
            shadowImage.setImageResource(shadow);
            layoutWatermark();
        }
    }

    public void setWatermarkColor(int color) {
        watermarkState.filterColor = color;
        // The tint is applied only to the watermark image; the shadow keeps its own colors.
        watermarkImage.setColorFilter(color);
    }

    @Override
    public void reset2() {

    }

    @Override
    public void setState(PosterComponentBaseState state) {
        watermarkState = (PosterWatermarkState) state;
        assert state instanceof PosterWatermarkState;
        // Holds the design size only; layoutWatermark reads its width and height from this rect.
        designRect = new Rect(0, 0, state.designWidth, state.designHeight);
        // The index is applied before the color, so with index 0 the view is hidden but the color
        // is still stored in the state.
        setWatermark(((PosterWatermarkState) state).index);
        setWatermarkColor(((PosterWatermarkState) state).filterColor);
    }

    @Override
    public PosterComponentBaseState getState() {
        return watermarkState;
    }

    private void layoutWatermark() {
        int designWidth = designRect.width();
        int designHeight = designRect.height();
        // The watermark is placed at 80% of its bitmap size, e.g. a 200x100 bitmap gives 160x80.
        int targetWidth = (int) (((BitmapDrawable) watermarkImage.getDrawable()).getBitmap().getWidth()*0.8);
        int targetHeight = (int) (((BitmapDrawable) watermarkImage.getDrawable()).getBitmap().getHeight()*0.8);

        // The offset is the design corner minus half the target size, e.g. a design width of 1000
        // and a target width of 160 give x = 920.
        int x = designWidth - targetWidth / 2;
        int y = designHeight - targetHeight / 2;

        String offset = "{" + x + "," + y + "}";
        String targetSize = "{" + targetWidth + "," + targetHeight + "}";
        // The offset and size are passed as "{x,y}" and "{w,h}" strings, e.g. "{920,460}" and
        // "{160,80}".
        PercentRelativeLayout.LayoutParams layoutParams = PosterLayoutManager.computeLayoutParams(offset, targetSize, designRect, 1);

        // The percentages are copied into the state so that getState carries the same placement
        // that setLayoutParams applies.
        watermarkState.leftPercent = layoutParams.getPercentLayoutInfo().leftMarginPercent;
        watermarkState.topPercent = layoutParams.getPercentLayoutInfo().topMarginPercent;
        watermarkState.widthPercent = layoutParams.getPercentLayoutInfo().widthPercent;
        watermarkState.heightPercent = layoutParams.getPercentLayoutInfo().heightPercent;

        setLayoutParams(layoutParams);
    }
}
