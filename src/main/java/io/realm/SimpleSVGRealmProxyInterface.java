/*
 * Realm accessor pairs for a simplified SVG: its bounds as four separate floats (left, right, top
 * and bottom) and its shapes in three RealmLists, one each for rects, circles and paths.
 */
package io.realm;
import com.caverock.androidsvg.SvgCircle;
import com.caverock.androidsvg.SvgPath;
import com.caverock.androidsvg.SvgRect;
public interface SimpleSVGRealmProxyInterface {
    float realmGet$left();
    void realmSet$left(float value);
    float realmGet$right();
    void realmSet$right(float value);
    float realmGet$top();
    void realmSet$top(float value);
    float realmGet$bottom();
    void realmSet$bottom(float value);
    RealmList<SvgRect> realmGet$mSvgRects();
    void realmSet$mSvgRects(RealmList<SvgRect> value);
    RealmList<SvgCircle> realmGet$mSvgCircles();
    void realmSet$mSvgCircles(RealmList<SvgCircle> value);
    RealmList<SvgPath> realmGet$mSvgPaths();
    void realmSet$mSvgPaths(RealmList<SvgPath> value);
}
