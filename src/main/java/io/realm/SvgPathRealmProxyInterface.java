/*
 * Declares the realmGet$ and realmSet$ accessor pairs for a path's int weight, its commands byte
 * array and its coords RealmList.
 */
package io.realm;
import com.caverock.androidsvg.FuckReamlFloat;
public interface SvgPathRealmProxyInterface {
    int realmGet$weight();
    void realmSet$weight(int value);
    byte[] realmGet$commands();
    void realmSet$commands(byte[] value);
    RealmList<FuckReamlFloat> realmGet$coords();
    void realmSet$coords(RealmList<FuckReamlFloat> value);
}
