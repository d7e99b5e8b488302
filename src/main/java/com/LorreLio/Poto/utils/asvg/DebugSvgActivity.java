/*
 * Debug screen that inflates its layout, finds a title, an image, a button and a vertical view
 * pager, and fills the pager with three CollageLayoutFragment pages, each created with
 * newInstance(-1f); the button's click listener does nothing.
 */
package com.LorreLio.Poto.utils.asvg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.activity.BaseActivity;
import com.LorreLio.Poto.activity.collage.layout.CollageLayoutFragment;
import com.LorreLio.Poto.widget.VerticalViewPager;

public class DebugSvgActivity extends BaseActivity {

    private TextView    titleText;
    private ImageView   imageView;
    private Button      button;

    private VerticalViewPager viewPager;

    private int pageIndex=0;


    @Override
    protected void initLayout() {
        setContentView(R.layout.debug_svgactivity);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findView(R.id.text);
        imageView = (ImageView) findView(R.id.image);
        button = (Button) findView(R.id.btn);
        viewPager = (VerticalViewPager) findView(R.id.viewpager);


        // FragmentPagerAdapter calls getItem only for a position whose fragment is not already
        // held by the fragment manager, so each page is built once while the activity lives.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return CollageLayoutFragment.newInstance(-1f);
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onInitComplete() {

    }


}
