/*
 * Converts a parsed SVG document into a flat, storable shape set: the view box bounds plus
 * separate lists of rectangles, circles or ellipses, and paths. Each shape is tagged with a weight
 * equal to its index among the root's direct children. parseSvg turns paths, polygons and
 * polylines into command and coordinate arrays, and checkRect swaps in an SvgRect when one traces
 * an axis-aligned rectangle. Every public getter and setter goes through the realmGet$/realmSet$
 * accessors, and the list setters refill the existing RealmLists rather than replacing them.
 */
package com.caverock.androidsvg;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.SimpleSVGRealmProxyInterface;
import io.realm.RealmList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleSVG extends RealmObject implements SimpleSVGRealmProxyInterface, Serializable {

    /**
     * Gson keys are single letters, so changing a SerializedName changes the JSON format.
     */
    @SerializedName("x")
    private RealmList<SvgRect> mSvgRects;

    @SerializedName("y")
    private RealmList<SvgCircle> mSvgCircles;

    @SerializedName("z")
    private RealmList<SvgPath> mSvgPaths;

    /**
     * Bounds of the document view box, filled in by parseSvg.
     */
    @SerializedName("l")
    private float left;
    @SerializedName("r")
    private float right;
    @SerializedName("t")
    private float                         top;
    @SerializedName("b")
    private float                         bottom;

    public List<SvgRect> getSvgRects() {
        return realmGet$mSvgRects();
    }

    /**
     * Clears and refills the same RealmList, so a list obtained earlier from getSvgRects sees the
     * new items.
     */
    public void setSvgRects(List<SvgRect> svgRects) {
        realmGet$mSvgRects().clear();
        realmGet$mSvgRects().addAll(svgRects);
    }

    public List<SvgCircle> getSvgCircles() {
        return realmGet$mSvgCircles();
    }

    public void setSvgCircles(List<SvgCircle> svgCircles) {
        realmGet$mSvgCircles().clear();
        realmGet$mSvgCircles().addAll(svgCircles);
    }

    public List<SvgPath> getSvgPaths() {
        return realmGet$mSvgPaths();
    }

    public void setSvgPaths(List<SvgPath> svgPaths) {
        realmGet$mSvgPaths().clear();
        realmGet$mSvgPaths().addAll(svgPaths);
    }

    /**
     * Starts with empty lists so the clear-and-add setters have a list to work on.
     */
    public SimpleSVG() {
        realmSet$mSvgRects(new RealmList<SvgRect>());
        realmSet$mSvgCircles(new RealmList<SvgCircle>());
        realmSet$mSvgPaths(new RealmList<SvgPath>());
    }

    /**
     * Returns p unchanged unless every command is move (0), line (1) or close (8) and the points
     * step only horizontally or vertically over exactly two x and two y values. In that case it
     * returns a new SvgRect built from the min and max. For example, M0,0 L10,0 L10,5 L0,5 Z gives
     * x {0,10} and y {0,5}, so the result is left 0, top 0, right 10, bottom 5.
     */
    private static Weighted checkRect(SvgPath p) {
        Weighted result = p;
        for(int i = 0; i < p.getCommands().length; i++) {
            // 不是矩形直接，返回
            if (p.getCommands()[i] != 0 && p.getCommands()[i] != 1 && p.getCommands()[i] != 8) return result;
        }
        // 可能是矩形
        Set<Float> dxSet = new HashSet<>(), dySet = new HashSet<>();// 最后矩形必须只有两条边
        // Starting values for the min and max scan; the first point overwrites them.
        float left = 1000000f, top = 1000000f, right = -1000000f, bottom = -1000000f;
        // Previous point; each new point must share its x or y with it, otherwise the edge is
        // diagonal.
        float[] lastCoord = null;
        // Fewer than 8 floats (four points) skips the loop, leaving both sets empty, so the path
        // is returned.
        for(int i = 0; p.getCoords().length >= 8 && i < p.getCoords().length; i+=2) {
            float dx = p.getCoords()[i];
            float dy = p.getCoords()[i+1];
            if (lastCoord == null) lastCoord = new float[]{dx, dy};
            else {
                // A point repeating the previous one matches this first branch and is accepted.
                if (lastCoord[0] == dx) lastCoord[1] = dy;
                else if (lastCoord[1] == dy) lastCoord[0] = dx;
                else return result;// 不是矩形
            }
            dxSet.add(dx);
            dySet.add(dy);
            if (left > dx) left = dx;
            if (right < dx) right = dx;
            if (top > dy) top = dy;
            if (bottom < dy) bottom = dy;
        }
        // 是否是矩形
        if (dxSet.size() == 2 && dySet.size() == 2) {
            SvgRect rect = new SvgRect();
            rect.setLeft(left);
            rect.setRight(right);
            rect.setTop(top);
            rect.setBottom(bottom);
            result = rect;
        }
        return result;
    }

    /**
     * Walks only the root element's direct children; any child that is not a path, polygon,
     * polyline, circle, ellipse or rect is skipped.
     */
    public static SimpleSVG parseSvg(SVG originSvg) {
        SimpleSVG result = new SimpleSVG();

        RectF b = originSvg.getDocumentViewBox();
        result.setLeft(b.left);
        result.setRight(b.right);
        result.setTop(b.top);
        result.setBottom(b.bottom);

        List<SvgPath> svgPaths = new ArrayList<>();
        List<SvgCircle> svgCircles = new ArrayList<>();
        List<SvgRect> svgRects = new ArrayList<>();

        // The weight is the index i over all children, skipped ones included, so weights can have
        // gaps.
        for(int i = 0, size = originSvg.getRootElement().getChildren().size(); i < size; i++) {
            SVG.SvgObject element = originSvg.getRootElement().getChildren().get(i);
            if(element instanceof SVG.Path) {
                SVG.Path svgPath = (SVG.Path)element;
                SvgPath path = new SvgPath();
                // The recorder gives the path new arrays, independent of the element's path.
                PathRecorder recorder = new PathRecorder();
                svgPath.d.enumeratePath(recorder);
                path.setCommands(recorder.commands());
                path.setCoords(recorder.coords());
                // Either the path itself or a new SvgRect comes back; the weight goes on whichever
                // is returned and only that object is kept.
                Weighted weighted = checkRect(path);
                weighted.setWeight(i);// 权重
                if(weighted instanceof SvgRect) {
                    svgRects.add((SvgRect)weighted);
                }
                else {
                    svgPaths.add(path);
                }
            } else if(element instanceof SVG.Polygon) {
                SVG.Polygon svgPath = (SVG.Polygon)element;
                SvgPath path = new SvgPath();
                // Points are flattened x,y pairs. n floats give n/2 + 1 commands: a move, lines
                // for the remaining points and a closing 8. For example, 8 floats give 0,1,1,1,8.
                byte[] commandsBytes = new byte[svgPath.points.length / 2 + 1];
                commandsBytes[0] = (byte)0;
                commandsBytes[commandsBytes.length - 1] = (byte)8;
                for (int m = 1; m < commandsBytes.length - 1; m++) {
                    commandsBytes[m] = (byte) 1;
                }
                path.setCommands(commandsBytes);
                path.setCoords(svgPath.points);
                Weighted weighted = checkRect(path);
                weighted.setWeight(i);// 权重
                if(weighted instanceof SvgRect) {
                    svgRects.add((SvgRect)weighted);
                }
                else {
                    svgPaths.add(path);
                }
            } else if(element instanceof SVG.PolyLine) {
                SVG.PolyLine svgPath = (SVG.PolyLine)element;
                SvgPath path = new SvgPath();
                // Encoded exactly like a polygon, including the closing command 8.
                byte[] commandsBytes = new byte[svgPath.points.length / 2 + 1];
                commandsBytes[0] = (byte)0;
                commandsBytes[commandsBytes.length - 1] = (byte)8;
                for (int m = 1; m < commandsBytes.length - 1; m++) {
                    commandsBytes[m] = (byte) 1;
                }
                path.setCommands(commandsBytes);
                path.setCoords(svgPath.points);
                Weighted weighted = checkRect(path);
                weighted.setWeight(i);// 权重
                if(weighted instanceof SvgRect) {
                    svgRects.add((SvgRect)weighted);
                }
                else {
                    svgPaths.add(path);
                }
            } else if(element instanceof SVG.Circle) {
                SVG.Circle svgCircle = (SVG.Circle)element;
                SvgCircle circle = new SvgCircle();
                // A circle stores the same radius in rx and ry; absent lengths become 0.
                circle.setRadius(floatOf(svgCircle.r));
                circle.setX(floatOf(svgCircle.cx));
                circle.setY(floatOf(svgCircle.cy));
                circle.setWeight(i);// 权重
                svgCircles.add(circle);
            } else if(element instanceof SVG.Ellipse) {
                SVG.Ellipse svgEllipse = (SVG.Ellipse)element;
                SvgCircle circle = new SvgCircle();
                circle.setRx(floatOf(svgEllipse.rx));
                circle.setRy(floatOf(svgEllipse.ry));
                circle.setX(floatOf(svgEllipse.cx));
                circle.setY(floatOf(svgEllipse.cy));
                circle.setWeight(i);// 权重
                svgCircles.add(circle);
            } else if(element instanceof SVG.Rect) {
                SVG.Rect svgRect = (SVG.Rect)element;
                SvgRect rect = new SvgRect();
                rect.setRx(floatOf(svgRect.rx));
                rect.setRy(floatOf(svgRect.ry));
                rect.setLeft(floatOf(svgRect.x));
                rect.setTop(floatOf(svgRect.y));
                // Right and bottom are absolute edges: x 5 with width 10 gives right 15.
                rect.setRight(rect.getLeft() + floatOf(svgRect.width));
                rect.setBottom(rect.getTop() + floatOf(svgRect.height));
                rect.setWeight(i);// 权重
                svgRects.add(rect);
            }
        }

        // Each list is copied into the object's RealmLists by the setters.
        result.setSvgCircles(svgCircles);
        result.setSvgPaths(svgPaths);
        result.setSvgRects(svgRects);

        return result;
    }

    /** A length's number, 0 when the attribute is absent. */
    private static float floatOf(SVG.Length length) {
        return length == null ? 0f : length.floatValue();
    }

    /**
     * Records a path's commands (0 move, 1 line, 2 cubic, 3 quad, 8 close) and their coordinates;
     * an arc is recorded as a line to its end point.
     */
    private static class PathRecorder implements SVG.PathInterface {
        private final List<Byte> commands = new ArrayList<>();
        private final List<Float> coords = new ArrayList<>();

        /**
         * Appends one command and its values in order: 2 floats for move and line, 6 for cubic, 4
         * for quad, none for close.
         */
        private void add(int command, float... values) {
            commands.add((byte) command);
            for (float v : values) {
                coords.add(v);
            }
        }

        @Override public void moveTo(float x, float y) { add(0, x, y); }
        @Override public void lineTo(float x, float y) { add(1, x, y); }
        @Override public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) { add(2, x1, y1, x2, y2, x3, y3); }
        @Override public void quadTo(float x1, float y1, float x2, float y2) { add(3, x1, y1, x2, y2); }
        /**
         * Because the arc becomes command 1, checkRect treats it as a straight edge.
         */
        @Override public void arcTo(float rx, float ry, float angle, boolean largeArc, boolean sweep, float x, float y) { add(1, x, y); }
        @Override public void close() { add(8); }

        /**
         * Unboxes the recorded commands into a new primitive array.
         */
        byte[] commands() {
            byte[] out = new byte[commands.size()];
            for (int i = 0; i < out.length; i++) {
                out[i] = commands.get(i);
            }
            return out;
        }

        float[] coords() {
            float[] out = new float[coords.size()];
            for (int i = 0; i < out.length; i++) {
                out[i] = coords.get(i);
            }
            return out;
        }
    }

    public float getLeft() {
        return realmGet$left();
    }

    public void setLeft(float left) {
        realmSet$left(left);
    }

    public float getRight() {
        return realmGet$right();
    }

    public void setRight(float right) {
        realmSet$right(right);
    }

    public float getTop() {
        return realmGet$top();
    }

    public void setTop(float top) {
        realmSet$top(top);
    }

    public float getBottom() {
        return realmGet$bottom();
    }

    public void setBottom(float bottom) {
        realmSet$bottom(bottom);
    }

    @Override
    public String toString() {
        return "SimpleSVG{"
                + "left=" + realmGet$left() + ", right=" + realmGet$right() + ", top=" + realmGet$top()
                + ", bottom=" + realmGet$bottom() + ", mSvgRects=" + realmGet$mSvgRects()
                + ", mSvgCircles=" + realmGet$mSvgCircles() + ", mSvgPaths=" + realmGet$mSvgPaths() + '}';
    }

    /**
     * Field accessors of the implemented Realm proxy interface; every getter, setter, constructor
     * step and toString above goes through these rather than touching the fields.
     */
    public float realmGet$bottom() {
        return bottom;
    }

    public float realmGet$left() {
        return left;
    }

    public RealmList<SvgCircle> realmGet$mSvgCircles() {
        return mSvgCircles;
    }

    public RealmList<SvgPath> realmGet$mSvgPaths() {
        return mSvgPaths;
    }

    public RealmList<SvgRect> realmGet$mSvgRects() {
        return mSvgRects;
    }

    public float realmGet$right() {
        return right;
    }

    public float realmGet$top() {
        return top;
    }

    public void realmSet$bottom(float bottom) {
        this.bottom = bottom;
    }

    public void realmSet$left(float left) {
        this.left = left;
    }

    public void realmSet$mSvgCircles(RealmList<SvgCircle> mSvgCircles) {
        this.mSvgCircles = mSvgCircles;
    }

    public void realmSet$mSvgPaths(RealmList<SvgPath> mSvgPaths) {
        this.mSvgPaths = mSvgPaths;
    }

    public void realmSet$mSvgRects(RealmList<SvgRect> mSvgRects) {
        this.mSvgRects = mSvgRects;
    }

    public void realmSet$right(float right) {
        this.right = right;
    }

    public void realmSet$top(float top) {
        this.top = top;
    }

}
