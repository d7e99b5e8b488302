package com.LorreLio.potobase.utils.newsvg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import cn.beltevo.serialization.entity.LayoutConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The collage layouts ship in assets/backup.realm: read at start through the Realm file that
 * LayoutConfigCache copies, they give the gallery's layout strip for every photo count it allows.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutConfigCacheTest {

    @Test
    public void shippedLayoutsGiveAStripForEachPhotoCount() {
        LayoutConfigCache cache = LayoutConfigCache.getInstance();
        assertFalse(cache.getAllConfigs().isEmpty());
        for (int count = 1; count <= 12; count++) {
            List<LayoutConfig> strip = cache.getConfigsWithMerged(count, CollageLayout.RATIO_1_1, true);
            assertFalse("photos: " + count, strip.isEmpty());
            CollageLayout layout = CollageLayout.create(strip.get(0));
            assertEquals(count, layout.getShapeCount());
            assertEquals(CollageLayout.RATIO_1_1, layout.getRatioKey());
            if (count > 1) {
                for (LayoutConfig config : strip) {
                    assertEquals(count, CollageLayout.countShapes(config));
                }
            }
        }
        // one photo: every one-shape layout, then the first layout of each count from 2 to 12
        List<LayoutConfig> single = cache.getConfigsWithMerged(1, CollageLayout.RATIO_1_1, true);
        assertEquals(12, CollageLayout.countShapes(single.get(single.size() - 1)));
        // grid layouts are rect-only, so their cells can be resized
        assertNotNull(CollageLayout.create(cache.findById("1x1_grid_4")).getHelper());
    }
}
