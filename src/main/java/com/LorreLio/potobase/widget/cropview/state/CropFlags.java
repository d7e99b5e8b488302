/*
 * Holds one process-wide switch, off by default, kept in a mutable static field.
 */
package com.LorreLio.potobase.widget.cropview.state;

public class CropFlags {

    public static boolean enabled = false;
}
