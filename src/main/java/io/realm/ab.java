package io.realm;
public interface ab {
    float realmGet$bottom();
    float realmGet$left();
    u realmGet$mSvgCircles();
    u realmGet$mSvgPaths();
    u realmGet$mSvgRects();
    float realmGet$right();
    float realmGet$top();
    void realmSet$bottom(float bottom);
    void realmSet$left(float left);
    void realmSet$mSvgCircles(u mSvgCircles);
    void realmSet$mSvgPaths(u mSvgPaths);
    void realmSet$mSvgRects(u mSvgRects);
    void realmSet$right(float right);
    void realmSet$top(float top);
}
