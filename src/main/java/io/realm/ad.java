package io.realm;
public interface ad {
    byte[] realmGet$commands();
    RealmList<com.caverock.androidsvg.FuckReamlFloat> realmGet$coords();
    int realmGet$weight();
    void realmSet$commands(byte[] commands);
    void realmSet$coords(RealmList<com.caverock.androidsvg.FuckReamlFloat> coords);
    void realmSet$weight(int weight);
}
