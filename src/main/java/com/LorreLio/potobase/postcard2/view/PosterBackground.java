/*
 * ImageView that draws a poster background from a PosterBackgroundState. setState stores the state
 * and picks the scale type from imagemode. It then cancels any pending blur and either decodes the
 * image file, downsampled and blurred when bBlur is set, or clears the image and fills with a
 * colour when there is no path. Called on the main thread, blurring runs on a new thread and the
 * result is set back on the main thread; called on any other thread, it blurs synchronously.
 * getState returns the last state passed in.
 */
package com.LorreLio.potobase.postcard2.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.LorreLio.potobase.postcard2.model.PosterBackgroundState;
import com.LorreLio.potobase.postcard2.model.PosterComponentBaseState;
import com.LorreLio.potobase.utils.StackBlur;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PosterBackground extends ImageView implements PosterComponent {

    private PosterBackgroundState state;
    private Subscription blurSubscription;


    public PosterBackground(Context context) {
        super(context);
    }

    public PosterBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PosterBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PosterBackground(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void reset2() {
    }

    @Override
    public void setState(final PosterComponentBaseState state2) {
        // The cast throws ClassCastException for any other state type; the assert only acts when
        // assertions are enabled.
        assert state2 instanceof PosterBackgroundState;
        this.state = (PosterBackgroundState) state2;
        // CENTER_CROP is the result for a null or unknown mode as well as "scale". "padding"
        // switches to CENTER, which shows the image unscaled and centred.
        this.setScaleType(ScaleType.CENTER_CROP);
        if ("scale".equals(this.state.imagemode))
            this.setScaleType(ScaleType.CENTER_CROP);
        else if ("padding".equals(this.state.imagemode))
            this.setScaleType(ScaleType.CENTER);
        // A blur still running from an earlier call is cancelled, so its late result cannot
        // replace the image chosen by this call.
        if (blurSubscription != null) {
            blurSubscription.unsubscribe();
            blurSubscription = null;
        }
        if (this.state.imagePath != null) {
            String path = state.imagePath;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            if (state.bBlur){
                // The decoder rounds inSampleSize down to a power of two, so 10 acts as 8. For
                // example, a 4000x3000 file decodes to about 500x375 before blurring.
                opt.inSampleSize = 10;
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The file is decoded on the calling thread while building the argument. Only the
                // work inside blurAsync's observable is moved to the new thread.
                if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    // blur off the main thread, then deliver the result back on it
                    blurSubscription = StackBlur.blurAsync(BitmapFactory.decodeFile(path, opt),state.blurRadius)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    setImageBitmap(bitmap);
                                }
                            });
                }else
                    setImageBitmap(StackBlur.stackBlur(BitmapFactory.decodeFile(path, opt),state.blurRadius));

            }else
                setImageBitmap(BitmapFactory.decodeFile(path, opt));
        } else {
            // With no image, the view is cleared and filled: white when bBlur is set, otherwise
            // state.color. The image branches never call setBackgroundColor, so a colour set by an
            // earlier call stays behind the image.
            setImageBitmap(null);
            setBackgroundColor(state.bBlur ? Color.WHITE : state.color);
        }
    }

    @Override
    public PosterComponentBaseState getState() {
        return state;
    }
}
