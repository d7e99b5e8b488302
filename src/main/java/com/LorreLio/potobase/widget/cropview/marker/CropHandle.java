/*
 * Empty marker interface for crop handles; it declares no methods.
 */
package com.LorreLio.potobase.widget.cropview.marker;

public abstract interface CropHandle {

}
