/*
 * Empty marker interface for crop bounds; it declares no methods.
 */
package com.LorreLio.potobase.widget.cropview.marker;

public interface CropBounds {

}
