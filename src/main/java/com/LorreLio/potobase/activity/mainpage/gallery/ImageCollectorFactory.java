/*
 * Builds one of three collector kinds: a bounded list fixed at 12, a list with a caller-chosen
 * limit, or a holder for a single image.
 */
package com.LorreLio.potobase.activity.mainpage.gallery;

import com.LorreLio.potobase.activity.mainpage.gallery.widget.ItemSelectListener;

public class ImageCollectorFactory {

    public static ImageCollector createDefault(ItemSelectListener selectionListener) {
        return new BoundedImageCollector(12, selectionListener);
    }

    public static ImageCollector createLimited(int limit, ItemSelectListener selectionListener) {
        // A limit of zero or below throws at once, so no LimitedImageCollector is made with such a
        // limit.
        if (limit <= 0) {
            throw new RuntimeException("ImageCollector: limit num is under 1");
        }
        return new LimitedImageCollector(limit, selectionListener);
    }

    public static ImageCollector createSingle(ItemSelectListener selectionListener) {
        return new SingleImageCollector(selectionListener);
    }
}
