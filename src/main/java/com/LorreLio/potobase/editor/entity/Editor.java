/*
 * Common base for parcelable edit records, each identified by an integer type code.
 */
package com.LorreLio.potobase.editor.entity;

import android.os.Parcelable;

public abstract class Editor implements Parcelable {
    /**
     * 获取编辑类型
     */
    public abstract int getEditorType();
}
