package io.realm;
public interface ac {
    float realmGet$rx();
    float realmGet$ry();
    int realmGet$weight();
    float realmGet$x();
    float realmGet$y();
    void realmSet$rx(float rx);
    void realmSet$ry(float ry);
    void realmSet$weight(int weight);
    void realmSet$x(float x);
    void realmSet$y(float y);
}
