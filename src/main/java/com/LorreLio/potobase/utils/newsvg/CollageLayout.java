/*
 * Builds a collage layout from a LayoutConfig. fromConfig records the id, a reduced width:height
 * ratio key and the size. It turns the configuration's circles, paths and rectangles into SvgShape
 * objects ordered by weight, and when only rectangles are present it registers them with a
 * StaffRelations helper. encodeRatio packs width and height into one int, and decodeWidth and
 * decodeHeight unpack it, so layouts with the same proportions share a key whatever their pixel
 * size. applyToMatrix maps the layout's integer bounds onto a target rectangle.
 */
package com.LorreLio.potobase.utils.newsvg;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import cn.beltevo.serialization.entity.LayoutConfig;

import com.LorreLio.potobase.newcollage.view.widget.emperor.StaffRelations;
import com.LorreLio.potobase.utils.GeometryUtils;
import com.caverock.androidsvg.SvgCircle;
import com.caverock.androidsvg.SvgPath;
import com.caverock.androidsvg.SvgRect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * interface of LayoutConfig
 */
public class CollageLayout {
    private String layoutId;
    private int ratioKey; // encoded width:height ratio, to distinct different ratio
    private float[] size;
    private List<SvgShape> shapes;
    /**
     * Set only by fromConfig, and only for rectangle-only layouts; it stays null otherwise.
     */
    private transient StaffRelations helper;
    private LayoutConfig layoutConfig;
    private boolean rectOnly = false;
    private boolean supportSpace = true;
    private boolean keepRatio = false;

    /**
     * fromConfig replaces this with a rectangle from the origin to the rounded-up size, and
     * applyToMatrix maps from it.
     */
    private transient RectF bounds = new RectF();

    // patch ratios
    public static final int RATIO_16_9 = encodeRatio(16, 9);
    public static final int RATIO_3_4 = encodeRatio(3, 4);
    public static final int RATIO_4_3 = encodeRatio(4, 3);
    public static final int RATIO_2_3 = encodeRatio(2, 3);
    public static final int RATIO_2_1 = encodeRatio(2, 1);
    public static final int RATIO_1_1 = encodeRatio(1, 1);
    public static final int RATIO_4_5 = encodeRatio(4, 5);
    public static final int RATIO_851_315 = encodeRatio(851, 315);

    /**
     * Width goes in bits 12–23 and height in bits 0–11, each masked to 0..4095, so larger values
     * wrap. For example, encodeRatio(16, 9) = (16 << 12) + 9 = 65545.
     */
    private static int encodeRatio(int w, int h) {
        return ((w & 0xFFF) << 12) + (h & 0xFFF);
    }

    public static int decodeWidth(int key) {
        // This undoes encodeRatio: 65545 & 0xFFF000 = 65536, and shifting right by 12 gives 16.
        // decodeHeight(65545) gives 9.
        return (key & 0xFFF000) >> 12;
    }

    public static int decodeHeight(int key) {
        return key & 0xFFF;
    }

    /**
     * Rectangles, circles and paths are counted together, and a null config, svg or list adds 0.
     * For example, 2 rectangles and 1 circle give 3.
     */
    public static int countShapes(LayoutConfig config) {
        int count = 0;
        if (config != null && config.getSvg() != null) {
            if (config.getSvg().getSvgRects() != null) {
                count += config.getSvg().getSvgRects().size();
            }
            if (config.getSvg().getSvgCircles() != null) {
                count += config.getSvg().getSvgCircles().size();
            }
            if (config.getSvg().getSvgPaths() != null) {
                count += config.getSvg().getSvgPaths().size();
            }
        }
        return count;
    }

    /**
     * @return the part of the layout id after the first "_", or null
     */
    public String getSuffix() {
        return extractSuffix(layoutId);
    }

    public static String extractSuffix(String id) {
        // The limit of 2 splits only at the first underscore: "grid_3_a" gives "3_a", and an id
        // with no underscore gives null.
        String[] tmp = id.split("_", 2);
        if (tmp.length < 2) {
            return null;
        } else {
            return tmp[1];
        }
    }

    public static int encodeSize(int[] size) {
        // Dividing by the gcd gives equal proportions the same key. For example, 1080×1920 has gcd
        // 120, which gives 9:16, the same key as 900×1600.
        int commonDivisor = GeometryUtils.gcd(size[0], size[1]);
        return encodeRatio(size[0]/commonDivisor, size[1]/commonDivisor);
    }

    public static int encodeSizeF(float[] size) {
        // Casting truncates toward zero, so 1079.6 counts as 1079, while fromConfig rounds up with
        // Math.ceil.
        return encodeSize(new int[] {(int) size[0], (int) size[1]});
    }

    public static CollageLayout fromConfig(@NonNull LayoutConfig config, List<Object> rects) {
        CollageLayout layout = new CollageLayout();

        layout.layoutConfig = config;

        layout.layoutId = config.getId();
        // The size is rounded up before the gcd is taken, so 599.2×800 becomes 600×800, which
        // reduces to 3:4 (RATIO_3_4).
        int[] size = new int[]{(int)Math.ceil(config.getSize()[0]), (int)Math.ceil(config.getSize()[1])};

        layout.ratioKey = encodeSize(size);
        layout.supportSpace = config.isSupportSpace();
        layout.keepRatio = config.isKeepRatio();
        layout.size = config.getSize();
        layout.bounds = new RectF(0, 0, size[0], size[1]);

        List<SvgShape> shapes = new ArrayList<>();

        // Circles are added first, then paths, then rectangles. Collections.sort is stable, so
        // objects of equal weight keep that order.
        List<com.caverock.androidsvg.Weighted> objects = new LinkedList<>();
        // This stays true only when both the circle list and the path list are null or empty;
        // rectangles never clear it.
        boolean rectOnly = true;
        if (config.getSvg().getSvgCircles() != null &&
                !config.getSvg().getSvgCircles().isEmpty()) {
            objects.addAll(config.getSvg().getSvgCircles());
            rectOnly = false;
        }
        if (config.getSvg().getSvgPaths() != null &&
                !config.getSvg().getSvgPaths().isEmpty()) {
            objects.addAll(config.getSvg().getSvgPaths());
            rectOnly = false;
        }
        if (config.getSvg().getSvgRects() != null) {
            objects.addAll(config.getSvg().getSvgRects());
        }
        Collections.sort(objects, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return byWeight((com.caverock.androidsvg.Weighted) lhs, (com.caverock.androidsvg.Weighted) rhs);
            }

            public int byWeight(com.caverock.androidsvg.Weighted lhs, com.caverock.androidsvg.Weighted rhs) {
                // Sorting is by ascending weight, so lower weights come first in shapes.
                return lhs.getWeight() - rhs.getWeight();
            }
        });
        for (int i = 0; i < objects.size(); i++) {
            com.caverock.androidsvg.Weighted object = objects.get(i);
            SvgShape shape = null;
            if (object instanceof SvgPath) {
                // Each shape id is the config id with the sorted index appended, so id "L5" gives
                // "L50", "L51" and so on. Objects of any other type are skipped.
                shape = new SvgPathShape(config.getId() + i, (SvgPath) object, layout.size);
            } else if (object instanceof SvgRect) {
                shape = new SvgRectShape(config.getId() + i, (SvgRect) object, layout.size);
            } else if (object instanceof SvgCircle) {
                shape = new CircleShape(config.getId() + i, (SvgCircle) object, layout.size);
            }
            if (shape != null) {
                shapes.add(shape);
            }
        }

        layout.shapes = shapes;
        layout.rectOnly = rectOnly;

        // Only rectangle-only layouts get a helper, and it registers the SvgRectShape instances in
        // shape order.
        if (layout.rectOnly) {
            StaffRelations relations = new StaffRelations(layout);
            layout.helper = relations;
            for (SvgShape shape : shapes) {
                if (shape instanceof SvgRectShape) {
                    relations.registerElement((SvgRectShape)shape);
                }
            }
        }

        return layout;
    }

    public static CollageLayout create(@NonNull LayoutConfig config) {
        return fromConfig(config, null);
    }

    public StaffRelations getHelper() {
        return helper;
    }

    public void applyToMatrix(RectF rectF, @NonNull Matrix matrix) {
        matrix.reset();
        // CENTER scales both axes equally and centres the result, while FILL stretches each axis.
        // For example, 100×200 bounds mapped into 300×300 become 150×300 offset 75 in x with
        // CENTER, but are scaled by 3 and 1.5 with FILL.
        matrix.setRectToRect(bounds, rectF, keepRatio? Matrix.ScaleToFit.CENTER : Matrix.ScaleToFit.FILL);
    }

    public String getLayoutId() {
        return layoutId;
    }

    public int getRatioKey() {
        return ratioKey;
    }

    public boolean isKeepRatio() {
        return keepRatio;
    }

    public float[] getSize() {
        return size;
    }

    public float getAspectRatio() {
        // Missing or non-positive sizes fall back to 1. Otherwise the result is width over height,
        // for example 1080/1920 = 0.5625.
        if (size == null || size[1]<=0||size[0]<=0) {
            return 1;
        }
        return size[0] / size[1];
    }

    public List<SvgShape> getShapes() {
        return shapes;
    }

    public int getShapeCount() {
        if (shapes == null) {
            return 0;
        } else {
            return shapes.size();
        }
    }

    public void iterateShapes() {
        if (shapes != null) {
            for (SvgShape shape : shapes) {
            }
        }
    }
}
