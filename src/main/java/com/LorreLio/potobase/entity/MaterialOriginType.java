/*
 * Lists where a material comes from: bundled assets, a local file, or a server.
 */
package com.LorreLio.potobase.entity;

import java.io.Serializable;

public class MaterialOriginType implements Serializable {
    public static enum OriginType {
       ORIGIN_ASSET,
       ORIGIN_FILE,
       ORIGIN_SERVER
    }
}
