/*
 * Shows a poster mask image placed by the percent margins and size in its state. A PNG path is
 * loaded by Picasso when this runs on the main thread with no filter. Otherwise it is decoded at
 * once, so a lookup-table filter file can run it through the GPU and replace the shown bitmap.
 */
package com.LorreLio.potobase.postcard2.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.postcard2.model.PosterComponentBaseState;
import com.LorreLio.potobase.postcard2.model.PosterMaskState;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.widget.gpufilter.LutFilter;
import com.LorreLio.potobase.widget.gpufilter.TrackedGPUImage;

import java.io.File;

/**
 * 海报蒙版
 *
 */
public class PosterMaskView extends ImageView implements PosterComponent {
	private PosterMaskState maskState;


	public PosterMaskView(Context context) {
		super(context);
	}

	public PosterMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PosterMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PosterMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void reset2() {

	}

	@Override
	public void setState(PosterComponentBaseState state) {
		assert state instanceof PosterMaskState;
		this.maskState = (PosterMaskState) state;
		PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(0, 0);
		PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
		info.leftMarginPercent = state.leftPercent;
		info.topMarginPercent = state.topPercent;
		info.widthPercent = state.widthPercent;
		info.heightPercent = state.heightPercent;
		setLayoutParams(params);
		// The image is scaled to fill its bounds and is cropped where the aspect ratios differ.
		if (((PosterMaskState) state).pngFilePath != null) {
			String filePath = ((PosterMaskState) state).pngFilePath;
			setScaleType(ScaleType.CENTER_CROP);
			// Picasso loads in the background, so the filter step below would not yet find a
			// drawable. A filtered mask is therefore decoded synchronously, and so is any load off
			// the main thread, where Picasso's into cannot be used.
			if (Looper.getMainLooper().getThread() == Thread.currentThread()
					&& ((PosterMaskState) state).filterFilePath == null) {
				String uriString = "file://" + filePath;
				PicassoHolder.getPicasso(PotoApplication.getAppContext())
						.load(uriString)
						.fit()
						.into(this);
			} else {
				File file = new File(filePath);
				BitmapFactory.Options config = new BitmapFactory.Options();
				// Full ARGB_8888 decoding keeps the mask's alpha channel.
				config.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), config);
				if (bitmap != null) {
					setImageBitmap(bitmap);
				}
			}

		} else if (((PosterMaskState) state).svgFilePath != null) {
			// svg 暂未处理
		}
		// The bitmap now shown is passed through the lookup-table filter decoded from
		// filterFilePath, and the filtered result replaces it.
		if (((PosterMaskState) state).filterFilePath != null) {
			TrackedGPUImage gpuImage = new TrackedGPUImage(PotoApplication.getAppContext());
			Bitmap mask = ((BitmapDrawable) getDrawable()).getBitmap();
			gpuImage.setImage(mask);
			LutFilter gpuFrom = new LutFilter();
			gpuFrom.setBitmap(BitmapFactory.decodeFile(((PosterMaskState) state).filterFilePath));
			gpuImage.setFilter(gpuFrom);
			mask = gpuImage.getFilteredBitmap();
			setImageBitmap(mask);
		}

	}

	@Override
	public PosterComponentBaseState getState() {
		return maskState;
	}
}
