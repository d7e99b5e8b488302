/*
 * Realm accessor pairs for a post card entry: its id, name, size, image url, local path, version
 * and cover value, plus text held in binaryData.
 */
package io.realm;
public interface PostCardInfoEntityRealmProxyInterface {
    int realmGet$id();
    void realmSet$id(int paramInt);
    String realmGet$binaryData();
    void realmSet$binaryData(String paramString);
    int realmGet$height();
    void realmSet$height(int paramInt);
    int realmGet$width();
    void realmSet$width(int paramInt);
    String realmGet$imageUrl();
    void realmSet$imageUrl(String paramString);
    /**
     * isNew and hasDownload are ints, not booleans, so callers read and write them as numbers.
     */
    int realmGet$isNew();
    void realmSet$isNew(int paramInt);
    String realmGet$mainCoverValue();
    void realmSet$mainCoverValue(String paramString);
    String realmGet$name();
    void realmSet$name(String paramString);
    int realmGet$ver();
    void realmSet$ver(int paramInt);
    String realmGet$absolutePath();
    void realmSet$absolutePath(String paramString);
    int realmGet$hasDownload();
    void realmSet$hasDownload(int paramInt);
}
