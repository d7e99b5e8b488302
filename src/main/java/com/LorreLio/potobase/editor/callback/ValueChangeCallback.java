package com.LorreLio.potobase.editor.callback;

/**
 * 数据变化回调接口
 */
public interface ValueChangeCallback {
    /**
     * 数据发生变化时回调
     */
    void onValueChanged(Object newValue, boolean fromUser);
}
