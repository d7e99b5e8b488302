package io.realm;
import com.caverock.androidsvg.SvgCircle;
import com.caverock.androidsvg.SvgPath;
import com.caverock.androidsvg.SvgRect;
public interface ab {
    float realmGet$bottom();
    float realmGet$left();
    RealmList<SvgCircle> realmGet$mSvgCircles();
    RealmList<SvgPath> realmGet$mSvgPaths();
    RealmList<SvgRect> realmGet$mSvgRects();
    float realmGet$right();
    float realmGet$top();
    void realmSet$bottom(float bottom);
    void realmSet$left(float left);
    void realmSet$mSvgCircles(RealmList<SvgCircle> mSvgCircles);
    void realmSet$mSvgPaths(RealmList<SvgPath> mSvgPaths);
    void realmSet$mSvgRects(RealmList<SvgRect> mSvgRects);
    void realmSet$right(float right);
    void realmSet$top(float top);
}
