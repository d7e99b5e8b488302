package com.LorreLio.potobase.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.LorreLio.potobase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gift box shows a loaded native ad when "more" is pressed. */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxActivityTest {

    @Test
    public void moreShowsALoadedAd() {
        GiftBoxActivity activity = Robolectric.buildActivity(GiftBoxActivity.class).setup().get();
        RelativeLayout container = activity.findViewById(R.id.rela_ad);
        View more = activity.findViewById(R.id.tv_more);
        shadowOf(Looper.getMainLooper()).idle();

        more.performClick();
        assertEquals(1, container.getChildCount());
    }
}
