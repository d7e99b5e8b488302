/*
 * Test screen for a PieceView. initViews wires seek bars and buttons that change its width, inner
 * padding, rotation, flip and scale. initData loads the first image from the launching intent into
 * it. initData uses pieceView, which initViews assigns, so views must be set up before data loads.
 * Width changes cast pieceView's params to LinearLayout.LayoutParams, so the view must sit in a
 * LinearLayout or those casts throw.
 */
package com.LorreLio.Poto.activity.imgpicker;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.activity.BaseActivity;
import com.LorreLio.Poto.activity.imgpicker.entity.ImageEntity;
import com.LorreLio.Poto.utils.DisplayUtils;
import com.LorreLio.Poto.utils.SafeClickListener;
import com.LorreLio.Poto.utils.image.ImageRequestBuilder;
import com.LorreLio.Poto.widget.pieceview.PieceView;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class PieceTestActivity extends BaseActivity {

    private boolean ready = false;

    PieceView pieceView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.test_svg);
    }

    @Override
    protected void initViews() {
        pieceView = findView(R.id.one);
        SeekBar bar = findView(R.id.seek);
        final SeekBar widthBar = findView(R.id.seek22);
        widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pieceView.getLayoutParams();
                // Maps progress linearly onto 200 to 600 pixels of width. widthBar's maximum is
                // never set here, so it stays at the SeekBar default of 100: progress 50 gives 200
                // + 20000/100 = 400. The float cast keeps the fraction.
                params.width = (int)(200f + ((float)(400*progress))/ widthBar.getMax() );
                pieceView.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ((Button) findView(R.id.rotate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pieceView.rotateQuarter();
            }
        });

        ((Button) findView(R.id.resize2)).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                pieceView.resizeAlternate();
            }
        });
        ((Button) findView(R.id.resize)).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Grows the width from half its click-time value back to that value over one
                // second. ow is captured before starting, so each frame scales the original width
                // instead of compounding. Example: ow 400 animates from 200 to 400.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.5f,1.0f);
                valueAnimator.setDuration(1000);
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)pieceView.getLayoutParams();
                final int ow = layoutParams.width;
                final int oh = layoutParams.height;
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float)animation.getAnimatedValue();
                        layoutParams.width = (int)(value * ow);
                        pieceView.setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.start();
            }
        });

        // Set before the listener runs, so the padding formula below divides by 30000.
        bar.setMax(10000);

        ((Button) findView(R.id.btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pieceView.flipHorizontal();
            }
        });

        ((Button) findView(R.id.btn2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scales only how the view is drawn, to half size; layout params, and so the width
                // handlers above, are left unchanged.
                pieceView.animate().scaleY(0.5f).scaleX(0.5f).setDuration(1000).start();
            }
        });

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0 to 10000 onto a padding fraction from 0 to 1/3; progress 5000
                // gives 5000/30000, about 0.167. Casting to float first keeps integer division
                // from truncating to 0.
                float padding = ((float)progress)/(3*bar.getMax());
                pieceView.setPadding(padding);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    protected void initData() {
        // Expects extras holding a serializable list under resultlist; a missing bundle or list
        // throws a NullPointerException below.
        Bundle ex = getIntent().getExtras();
        List<ImageEntity> files = (List<ImageEntity>) ex.getSerializable("resultlist");
        ImageView[] imageViews = { pieceView, null };
        // Math.min(1, size) loads only the first entry, into pieceView, so the null second slot of
        // imageViews is never reached. An empty list loads nothing.
        for ( int i=0; i<Math.min(1,files.size()); ++i ) {
            if ( files.get(i) == null )
                continue;
            int[] wh = DisplayUtils.getFitSize(getWindowManager(), files.get(i).getWidth(), files.get(i).getHeight());
            // getUri yields a MediaStore content URI when the entry has an id, and a URI built
            // from its url otherwise.
            RequestCreator requestCreator = ImageRequestBuilder.with(this).load(files.get(i).getUri());
            // a and e are applied only when getFitSize returns positive values for both sides;
            // otherwise the image loads without them.
            if ( wh[0] > 0 && wh[1] > 0 ) {
                requestCreator.a(wh[0], wh[1]).e();
            }
            requestCreator.into(imageViews[i]);
        }
    }

}
