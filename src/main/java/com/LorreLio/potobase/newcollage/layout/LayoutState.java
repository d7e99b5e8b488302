/*
 * Pairs an image entity list with a layout config, both stored as given and only read afterwards.
 * It also keeps a refreshNeeded flag that starts false and can be changed through its setter or
 * directly within the package.
 */
package com.LorreLio.potobase.newcollage.layout;

import cn.beltevo.serialization.entity.LayoutConfig;

import com.LorreLio.potobase.entity.ImageEntity;

import java.util.List;

public class LayoutState{
    private List<ImageEntity> entities;
    private LayoutConfig config;
    boolean refreshNeeded = false;
    public void setRefreshNeeded(boolean refreshNeeded){
        this.refreshNeeded = refreshNeeded;
    }
    public boolean isRefreshNeeded(){
        return refreshNeeded;
    }
    public LayoutState(List<ImageEntity> entities, LayoutConfig config){
        this.entities = entities;
        this.config = config;
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }

    public LayoutConfig getConfig() {
        return config;
    }
}
