package io.realm;
import com.caverock.androidsvg.SimpleSVG;
public interface k {
    String realmGet$id();
    boolean realmGet$keepRatio();
    RealmList<com.caverock.androidsvg.FuckReamlFloat> realmGet$size();
    boolean realmGet$supportSpace();
    SimpleSVG realmGet$svg();
    int realmGet$type();
    void realmSet$id(String id);
    void realmSet$keepRatio(boolean keepRatio);
    void realmSet$size(RealmList<com.caverock.androidsvg.FuckReamlFloat> size);
    void realmSet$supportSpace(boolean supportSpace);
    void realmSet$svg(SimpleSVG svg);
    void realmSet$type(int type);
}
