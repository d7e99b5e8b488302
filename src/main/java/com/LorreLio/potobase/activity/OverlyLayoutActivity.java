/*
 * Shows an OverlyLayout with an empty header view. The activity closes with a slide animation when
 * the layout's load-more callback fires or when the back key is pressed. The other push callbacks
 * are left empty.
 */
package com.LorreLio.potobase.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.widget.OverlyLayout;

public class OverlyLayoutActivity extends BaseActivity {

    private final String TAG = getClass().getName();
    private Context context;
    private OverlyLayout layout;


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_overlylayout);
    }

    @Override
    protected void initData() {
        setupLayout();
    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The context is set before super.onCreate, so it is already available if the superclass
        // runs the init methods during onCreate. setupLayout needs it to build the header view.
        context = this;

        super.onCreate(savedInstanceState);
    }

    private void setupLayout() {
        layout = (OverlyLayout) findViewById(R.id.overlyLayout);
        layout.setOnPushLoadMoreListener(new OverlyLayout.LoadMoreListener() {
            @Override
            public void onPushDistanceChanged(int i) {

            }

            @Override
            public void onLoadMore() {
                closeActivity();
            }

            @Override
            public void onPushStateChanged(boolean headerState) {

            }
        });

        // A plain empty View is used as the header.
        View header = new View(context);
        layout.setHeaderView(header);

    }

    private void closeActivity() {
        // overridePendingTransition comes right after finish so the slide animation applies to
        // this activity's exit.
        finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always closes through closeActivity so it plays the same animation. The
        // event is consumed, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        v.getId();
    }
}
