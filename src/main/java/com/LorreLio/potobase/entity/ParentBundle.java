package com.LorreLio.potobase.entity;

import java.io.Serializable;

/**
 * Common part of the material bundles (filters, stickers, fonts): server id, identity, icon and
 * where the bundle came from.
 */
public class ParentBundle implements Serializable {
    private int id;
    private String identity;
    private String icon;
    private MaterialOriginType.OriginType originType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public MaterialOriginType.OriginType getOriginType() {
        return originType;
    }

    public void setOriginType(MaterialOriginType.OriginType originType) {
        this.originType = originType;
    }

    /**
     * Hands this bundle's data on to its children; bundles with children override it.
     */
    public void registChildren() {
    }
}
