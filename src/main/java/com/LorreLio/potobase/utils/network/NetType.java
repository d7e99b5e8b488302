/*
 * Network connection kinds, each holding a distinct single-bit value: 1, 2, 4 and 8.
 */
package com.LorreLio.potobase.utils.network;

public enum NetType {
    NET_NONE(1),            //无网络
    NET_MOBILE(1 << 1),        //移动网络
    NET_WIFI(1 << 2),        //wifi
    NET_OTHER(1 << 3);

    public int value;

    NetType(int value) {
        this.value = value;
    }
}
