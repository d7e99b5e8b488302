/*
 * Describes one background pack. identity and textures have only getters, while path and
 * assetsPath are set after the object is built.
 */
package com.LorreLio.potobase.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A background pack: its config.json gives the identity and the textures.
 */
public class NewBgBundle implements Serializable {
    private String identity;
    private List<TextureEntity> textures;
    private String path;
    private String assetsPath;

    public String getIdentity() {
        return identity;
    }

    public List<TextureEntity> getTextures() {
        return textures;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }
}
