package com.LorreLio.potobase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.LorreLio.potobase.activity.GiftBoxActivity;
import com.LorreLio.potobase.shop.view.StoreMainActivity;
import com.LorreLio.potobase.shop.view.StoreMaterialDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** poto:// links: the host picks the screen, the store link opens a material only with both type and id. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    /**
     * Passes null as the third argument. Reading the next started activity also removes it from
     * the shadow's queue, so each call sees only its own intent; when nothing was started the
     * result is null.
     */
    private static Intent open(Activity from, String uri) {
        DeepLinkRouter.handleUri(from, Uri.parse(uri), null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void hostPicksTheScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(GiftBoxActivity.class.getName(), open(from, "poto://giftBox").getComponent().getClassName());

        // The extra from parameter is tolerated, and the id must arrive as the int 101 under
        // extra_id.
        Intent detail = open(from, "poto://store?type=sticker&id=101&from=push");
        assertEquals(StoreMaterialDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("extra_id", 0));
        // With a type but no id, the store link falls back to the store's main screen.
        assertEquals(StoreMainActivity.class.getName(), open(from, "poto://store?type=sticker").getComponent().getClassName());

        assertNull(open(from, "poto://nowhere"));
    }
}
