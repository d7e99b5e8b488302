/*
 * Callback reporting that an image entity's view was selected or deselected.
 */
package com.LorreLio.potobase.activity.mainpage.gallery.widget;

import android.view.View;

import com.LorreLio.potobase.entity.ImageEntity;

public interface ItemSelectListener{
   void onItemSelected(boolean isSelected,View v,ImageEntity entity);
}
