/*
 * Realm accessor pairs for a layout config: its id, its type, two boolean flags, a size and a
 * linked SimpleSVG.
 */
package io.realm;
import com.caverock.androidsvg.SimpleSVG;
public interface LayoutConfigRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    int realmGet$type();
    void realmSet$type(int value);
    boolean realmGet$supportSpace();
    void realmSet$supportSpace(boolean value);
    boolean realmGet$keepRatio();
    void realmSet$keepRatio(boolean value);
    /**
     * The size is a RealmList of FuckReamlFloat objects, one object per float.
     */
    RealmList<com.caverock.androidsvg.FuckReamlFloat> realmGet$size();
    void realmSet$size(RealmList<com.caverock.androidsvg.FuckReamlFloat> value);
    SimpleSVG realmGet$svg();
    void realmSet$svg(SimpleSVG value);
}
