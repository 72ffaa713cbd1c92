/*
 * Helpers for input screens: setting a Button's enabled state and background, enabling it once
 * text reaches a length, and attaching a TextWatcher that rolls back multi-character inserts
 * rejected by HetLoginSDKPatternUtils.hasInvalidChars and trims text past a maximum.
 * beforeTextChanged stores the text and caret, onTextChanged uses them to roll back, and
 * afterTextChanged enforces the length. The three static fields are shared by every watcher this
 * class installs, on every EditText.
 */
package com.calsalio.hetsmartloginuisdk.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.R;

public class HetLoginSDKViewUtils {
    /**
     * Snapshot taken in beforeTextChanged and restored by the rollback in onTextChanged;
     * ignoreChange is set just before that rollback's own setText and cleared by the nested
     * onTextChanged it fires.
     */
    private static String lastText;
    private static int selectionEnd;
    private static boolean ignoreChange;

    /**
     * 按钮状态
     *
     * @param view
     * @param backgroundId
     * @param enabled
     */
    public static void setButtonEnabledState(View view, int backgroundId, boolean enabled) {
        // Anything that is not a Button is left untouched.
        if (view instanceof Button) {
            Button button = (Button) view;
            button.setEnabled(enabled);
            button.setBackgroundResource(backgroundId);
        }
    }
    /**
     * 按钮状态
     * @param s
     * @param btnLen
     * @param view
     * @param context
     */
    public static void updateButtonByLength(CharSequence s, int btnLen, Button view, Context context) {
        // The check is >= btnLen, so with btnLen 6 five characters keep the button disabled and
        // the sixth enables it.
        if (s.length() >= btnLen)
            setButtonEnabledState(view, R.drawable.btn_1_bg, true);
        else
            setButtonEnabledState(view, R.drawable.btn_5_bg, false);
    }


    /**
     * 给输入框添加长度限制和表情符号限制，如果到了限制提供toast提示
     *
     * @param context   必传上下文
     * @param editText  输入框必传
     * @param enable    是否开启长度限制
     * @param maxNum    最大名字长度
     * @param lengthTip 大于最大长度的提示文字
     */
    public static void addInputLimitWatcher(@Nullable Context context, @NonNull
            final EditText editText, final boolean enable, final int maxNum, final String lengthTip) {
        // The context is marked @Nullable but is required, because the toasts read strings through
        // it.
        if (editText == null)
            throw new IllegalArgumentException("the editText cannot be null");
        if (context == null)
            throw new IllegalArgumentException("you must provide the context");

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!ignoreChange) {
                    selectionEnd = editText.getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreChange) {
                    // before == 0 with count >= 2 means two or more characters were inserted with
                    // nothing replaced, as in a paste. Single typed characters skip this check.
                    if (before == 0 && count >= 2) {//粘帖时，判断表情符号// 检查是否符合规则从selectionEnd开始后#count个字符，若内容符合规则，不做任何处理，若不符合规则，则恢复原状
                        if (HetLoginSDKPatternUtils.hasInvalidChars(s.subSequence(selectionEnd, selectionEnd +
                                count).toString())) {
                            ignoreChange = true;
                            // setText fires the watcher again. With ignoreChange set, that nested
                            // pass records nothing and its onTextChanged clears the flag.
                            editText.setText(lastText);
                            // Puts the caret at the end of the restored text, not at its position
                            // before the paste.
                            editText.setSelection(lastText.length());
                            editText.invalidate();
                            CommonToast.showToast(context, context.getString(com.calsalio.hetsmartloginuisdk.R.string
                                    .het_not_support_expression));
                        }
                    }
                } else {
                    ignoreChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured after trim(), but the character removed is always the last
                // one. Changing s here runs the watcher again, so with maxNum 3 a pasted "abcdef"
                // loses one character per pass until "abc" remains, with a toast on each pass.
                if (enable && s.toString().trim().length() > maxNum) {
                    int selectEndIndex = s.length() - 1;
                    s.delete(selectEndIndex, selectEndIndex + 1);
                    CommonToast.showToast(context, lengthTip);
                }
            }
        });
    }

}
