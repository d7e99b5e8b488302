/*
 * Adjusts an image's brightness, contrast, saturation and sharpness from four seek bars. Each bar
 * change becomes a signed offset from the bar's centre and goes to a ColorAdjustListener with a
 * type code from 1 to 4. applyAdjustment takes the same code and offset. On its first call it
 * binds the target ImageView and its bitmap to a GPU filter. It then turns the offset into a scale
 * factor and hands a snapshot of all four factors to a RequestLoader, whose callback renders the
 * filtered bitmap back into that view. reset must run before a different image can be bound.
 */
package com.LorreLio.potobase.editor.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.editor.filters.ColorSharpenFilter;
import com.LorreLio.potobase.utils.RequestLoader;
import com.LorreLio.potobase.widget.trackseekbar.TrackSeekBar;

import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class ColorAdjustFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    private final String tag = getClass().getName();
    private TrackSeekBar brightnessBar, contrastBar, saturationBar, sharpnessBar;
    private TextView brightnessValue, contrastValue, saturationValue, sharpnessValue;
    /**
     * An offset of 0 maps to 1.0 for brightness, contrast and saturation and to 0 for sharpness,
     * so these starting values are the ones reset restores.
     */
    private float brightnessScale = 1.0f, contrastScale = 1.0f, saturationScale = 1.0f, sharpnessScale = 0f;
    private ColorAdjustListener listener;

    /**
     * Stores the index in the arguments bundle under the key "index".
     */
    public static ColorAdjustFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);

        ColorAdjustFragment fragment = new ColorAdjustFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void setListener(ColorAdjustListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sideoptions, container, false);

        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Recycles the bitmap taken from the bound ImageView's drawable; the isRecycled check
        // avoids recycling it a second time.
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void bindViews(View rootView) {
        brightnessBar = findView(rootView, R.id.seekbar_brightness);
        contrastBar = findView(rootView, R.id.seekbar_contrast);
        saturationBar = findView(rootView, R.id.seekbar_saturation);
        sharpnessBar = findView(rootView, R.id.seekbar_sharpness);

        // Progress 100 is the neutral point, because onProgressChanged subtracts 100, so a bar at
        // 100 reports an offset of 0.
        brightnessBar.setProgress(100);
        contrastBar.setProgress(100);
        saturationBar.setProgress(100);
        sharpnessBar.setProgress(100);

        // Listeners are attached only after the starting progress is set, so placing the bars
        // cannot reach onProgressChanged, which uses the value TextViews that are bound only
        // below.
        brightnessBar.setOnSeekBarChangeListener(this);
        contrastBar.setOnSeekBarChangeListener(this);
        saturationBar.setOnSeekBarChangeListener(this);
        sharpnessBar.setOnSeekBarChangeListener(this);

        brightnessValue = findView(rootView, R.id.tv_brightness);
        contrastValue = findView(rootView, R.id.tv_contrast);
        saturationValue = findView(rootView, R.id.tv_saturation);
        sharpnessValue = findView(rootView, R.id.tv_sharpness);

    }

    /**
     * Clears the bound image so that the next applyAdjustment binds a fresh view, bitmap, filter
     * and GPUImage, and returns every factor to neutral; the bitmap reference is dropped without
     * being recycled.
     */
    public void reset() {
        imageView = null;
        bitmap = null;
        brightnessScale = 1.0f;
        contrastScale = 1.0f;
        saturationScale = 1.0f;
        sharpnessScale = 0.0f;

        // The views exist only after onCreateView; bindViews assigns all eight together, so
        // checking one bar and one label covers the rest.
        if (sharpnessBar != null && sharpnessValue != null) {

            // Listeners are detached while the bars move back to centre, so these programmatic
            // progress changes don't send onAdjust for every bar.
            brightnessBar.setOnSeekBarChangeListener(null);
            contrastBar.setOnSeekBarChangeListener(null);
            saturationBar.setOnSeekBarChangeListener(null);
            sharpnessBar.setOnSeekBarChangeListener(null);

            brightnessBar.setProgress(brightnessBar.getMax()/2);
            contrastBar.setProgress(contrastBar.getMax()/2);
            saturationBar.setProgress(saturationBar.getMax()/2);
            sharpnessBar.setProgress(sharpnessBar.getMax()/2);

            brightnessBar.setOnSeekBarChangeListener(this);
            contrastBar.setOnSeekBarChangeListener(this);
            saturationBar.setOnSeekBarChangeListener(this);
            sharpnessBar.setOnSeekBarChangeListener(this);

            // The labels are set directly because the detached listeners could not update them.
            brightnessValue.setText("0");
            contrastValue.setText("0");
            saturationValue.setText("0");
            sharpnessValue.setText("0");

            lastValue = -100;
        }
    }

    public float getBrightnessScale() {
        return brightnessScale;
    }

    public float getContrastScale() {
        return contrastScale;
    }

    public float getSaturationScale() {
        return saturationScale;
    }

    public float getSharpnessScale() {
        return sharpnessScale;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Turns progress into a signed offset around 100: progress 150 gives 50 and progress 0
        // gives -100. The type codes are 1 brightness, 2 contrast, 3 saturation and 4 sharpness,
        // matching the cases in applyAdjustment.
        int range = progress - 100;
        switch (seekBar.getId()) {
            case R.id.seekbar_brightness:
                brightnessValue.setText("" + range);
                if (listener != null)
                    listener.onAdjust(1, range);
                break;
            case R.id.seekbar_contrast:
                contrastValue.setText("" + range);
                if (listener != null)
                    listener.onAdjust(2, range);
                break;
            case R.id.seekbar_saturation:
                saturationValue.setText("" + range);
                if (listener != null)
                    listener.onAdjust(3, range);
                break;
            case R.id.seekbar_sharpness:
                sharpnessValue.setText("" + range);
                if (listener != null)
                    listener.onAdjust(4, range);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private int lastValue = -100;
    private ImageView imageView = null;
    private Bitmap bitmap = null;
    private ColorSharpenFilter filter;
    private GPUImage gpuImage;
    RequestLoader taskRunner = new RequestLoader();

    private final String brightnessKey = "brightness", contrastKey = "contrast",
            saturationKey = "saturation", sharpnessKey = "sharpness";
    /**
     * On the first call after creation or reset, imageView must be non-null and hold a
     * BitmapDrawable, because its bitmap is cast out and loaded into a new GPUImage. Later calls
     * ignore the imageView argument and keep rendering into the first view.
     */
    public void applyAdjustment(ImageView imageView, int type, int value) {

        if (this.imageView == null && imageView != null) {
            this.imageView = imageView;
            bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
            filter = new ColorSharpenFilter();
            gpuImage = new GPUImage(getActivity());
            gpuImage.setImage(bitmap);
            gpuImage.setFilter(filter);
        }

        // update the parameters
        switch (type) {
            case 1:
                // Brightness moves at half the rate above zero as below it: offset 100 gives 1.5,
                // offset -50 gives 0.5 and offset -100 gives 0.0.
                brightnessScale = value >= 0 ? value / 200f + 1.0f : value / 100f + 1.0f;
                break;
            case 2:
                // Contrast splits the other way: offset 100 gives 2.0, but offset -100 only drops
                // it to 0.5.
                contrastScale = value >= 0 ? value / 100f + 1.0f : value / 200f + 1.0f;
                break;
            case 3:
                // Saturation is linear over the whole range, from 0.0 at -100 to 2.0 at 100.
                saturationScale = value / 100f + 1.0f;
                break;
            case 4:
                // Sharpness is 0 at the centre and rises to 2.5 at offset 100 (offset 40 gives
                // 1.0); it falls to -1.0 at -100.
                sharpnessScale = value >= 0 ? (value / 40f) : value / 100f;
                break;
        }

        // All four current factors are copied into a new map on every call, so each request
        // carries a full snapshot rather than only the factor that just changed.
        HashMap<String, Float> input = new HashMap<>();
        input.put(brightnessKey, brightnessScale);
        input.put(contrastKey, contrastScale);
        input.put(saturationKey, saturationScale);
        input.put(sharpnessKey, sharpnessScale);

        // The target view is captured in a final local, so the callback still renders into it even
        // if reset later clears the field.
        final ImageView boundView = this.imageView;
        RequestLoader.Request<HashMap<String, Float>, Bitmap> request = new RequestLoader.Request<>();
        request.input = input;
        request.callback = new RequestLoader.Loader<HashMap<String, Float>, Bitmap>() {
            @Override
            public void onResult(Bitmap output) {
                showBitmap(output);
            }

            @Override
            public Bitmap load(HashMap<String, Float> input) {
                return applyAdjustments(input);
            }

            // Pushes all four factors into the shared filter, read back with the same keys used
            // above, and renders the bound bitmap through it; a null map gives a null result.
            public Bitmap applyAdjustments(HashMap<String, Float> input) {
                Bitmap output = null;

                if (input != null) {
                    filter.setBrightness(input.get(brightnessKey));
                    filter.setContrast(input.get(contrastKey));
                    filter.setSaturation(input.get(saturationKey));
                    filter.setSharpness(input.get(sharpnessKey));

                    output = gpuImage.getBitmapWithFilterApplied();
                }

                return output;
            }

            public void showBitmap(Bitmap output) {
                boundView.setImageBitmap(output);
            }
        };

        // Hands the request, with its snapshot and callback, to the fragment's loader;
        // RequestLoader decides when load and onResult run.
        taskRunner.setRequest(request);
    }

    public interface ColorAdjustListener {

        void onAdjust(int index, int factor);
    }
}
