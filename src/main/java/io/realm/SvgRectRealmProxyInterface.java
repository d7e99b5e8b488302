/*
 * Declares realmGet$ and realmSet$ accessor pairs for an int weight and the float fields rx, ry,
 * left, right, top and bottom.
 */
package io.realm;
public interface SvgRectRealmProxyInterface {
    int realmGet$weight();
    void realmSet$weight(int value);
    float realmGet$rx();
    void realmSet$rx(float value);
    float realmGet$ry();
    void realmSet$ry(float value);
    float realmGet$left();
    void realmSet$left(float value);
    float realmGet$right();
    void realmSet$right(float value);
    float realmGet$top();
    void realmSet$top(float value);
    float realmGet$bottom();
    void realmSet$bottom(float value);
}
