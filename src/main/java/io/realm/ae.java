package io.realm;
public interface ae {
    float realmGet$bottom();
    float realmGet$left();
    float realmGet$right();
    float realmGet$rx();
    float realmGet$ry();
    float realmGet$top();
    int realmGet$weight();
    void realmSet$bottom(float bottom);
    void realmSet$left(float left);
    void realmSet$right(float right);
    void realmSet$rx(float rx);
    void realmSet$ry(float ry);
    void realmSet$top(float top);
    void realmSet$weight(int weight);
}
