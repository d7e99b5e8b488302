/*
 * Immutable pair of an int position and a Filter2Proxy, both fixed at construction.
 */
package com.LorreLio.potobase.d;

import com.LorreLio.potobase.entity.Filter2Proxy;

public class FilterSelection {
    public final int position;
    public final Filter2Proxy filter;

    public FilterSelection(int position, Filter2Proxy filter){
        this.position = position;
        this.filter = filter;
    }

}
