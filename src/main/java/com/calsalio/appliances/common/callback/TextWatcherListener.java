/*
 * Adapts TextWatcher so that subclasses are told after each change only whether the field holds
 * text; the other two callbacks do nothing.
 */
package com.calsalio.appliances.common.callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * <p>监听文本框是否有输入内容</p>
 */

public abstract class TextWatcherListener implements TextWatcher {
 
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
 
    }
 
    @Override
    public void afterTextChanged(Editable editable) {
        // A null or zero-length Editable counts as no input, so the flag is false once the field
        // is cleared.
        hasInputContent(editable, editable!=null && editable.length()!=0);
    }
 
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
 
    }

    /**
     *
     * @param value  输入框的值
     * @param hasInputContent  true：有输入 ，false：无输入内容
     */
    public void hasInputContent(Editable value, boolean hasInputContent){};
}
