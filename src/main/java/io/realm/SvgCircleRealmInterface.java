/*
 * Realm accessor pairs for a circle shape: an int weight and four floats, x, y, rx and ry.
 */
package io.realm;
public interface SvgCircleRealmInterface {
    int realmGet$weight();
    void realmSet$weight(int value);
    float realmGet$x();
    void realmSet$x(float value);
    float realmGet$y();
    void realmSet$y(float value);
    float realmGet$rx();
    void realmSet$rx(float value);
    float realmGet$ry();
    void realmSet$ry(float value);
}
