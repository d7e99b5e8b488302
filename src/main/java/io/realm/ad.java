package io.realm;
public interface ad {
    byte[] realmGet$commands();
    u realmGet$coords();
    int realmGet$weight();
    void realmSet$commands(byte[] commands);
    void realmSet$coords(u coords);
    void realmSet$weight(int weight);
}
