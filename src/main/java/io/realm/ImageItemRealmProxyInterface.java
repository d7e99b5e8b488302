/*
 * Accessor pairs, in Realm's realmGet$/realmSet$ form, for an image's height, width and url.
 */
package io.realm;
public interface ImageItemRealmProxyInterface {
    int realmGet$height();
    void realmSet$height(int value);
    int realmGet$width();
    void realmSet$width(int value);
    String realmGet$url();
    void realmSet$url(String value);
}
