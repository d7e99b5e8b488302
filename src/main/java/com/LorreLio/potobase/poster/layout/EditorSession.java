/*
 * Process-wide holder for editor state: a sticker map, image entities keyed by integer, filter
 * proxies keyed by URI, an identity string, the current theme and an image URI. toString turns all
 * of it into one readable line.
 */
package com.LorreLio.potobase.poster.layout;

import android.net.Uri;

import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.entity.poster.Theme;

import java.util.HashMap;
import java.util.Map;

public class EditorSession {


            private EditorSession () {}

            /**
             * The holder class is initialized only on the first getInstance call, and the JVM's
             * class initialization makes that creation happen once.
             */
            private static final class SingletonHolder {
                private static final EditorSession instance = new EditorSession();
            }

            public static final EditorSession getInstance() {
                return SingletonHolder.instance;
            }

            private HashMap<String,String> stickerMap = new HashMap<>();
            private HashMap<Integer, ImageEntity> imageEntityMap = new HashMap<>();
            private HashMap<Uri, Filter2Proxy> filterProxyMap = new HashMap<>();
            private String identity;
            private Theme theme;
            private Uri imageUri;

            public void setTheme(Theme theme) {
                this.theme = theme;
            }

            @Override
            public String toString() {
                StringBuilder builder =  new StringBuilder();
                // A null theme or URI prints as "null", and the filter map prints only its URI
                // keys.
                builder.append("identity:" + identity)
                        .append("    theme:"+ (theme == null ? "null" : theme.getThemeId()))
                        .append("    imageUri:"+ (imageUri == null ? "null" : imageUri))
                        .append("    stickerMap:"+ stickerMap.toString())
                        .append("    filterProxyMap:"+ filterProxyMap.keySet().toString());

                // Adds one id/uri segment per image entry, in HashMap order, which is unspecified.
                // Each stored value has to be non-null for getUri to be called.
                for (Map.Entry<Integer,ImageEntity> entry:imageEntityMap.entrySet()) {
                    builder.append("    imageEntityMap-id:"+entry.getKey()+"  imageEntityMap-uri:"+entry.getValue().getUri());
                }
                return builder.toString();
            }
        }
