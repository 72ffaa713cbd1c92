/*
 * Keeps emoji out of an editable text field by checking every edit. Before each change the current
 * text is copied. After the change the inserted characters are scanned. If any falls outside the
 * accepted character ranges, the whole text is put back to the copy and the cursor moves to its
 * end. The resetText flag brackets that restore, so the change made by setText is neither checked
 * nor copied.
 */
package com.calsalio.appliances.integral.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 用来判断Edittext内是否包含emoji表情，如果包含则禁止输入；
 */

public class ContainsEmojiEditText extends AppCompatEditText {
     private Context mContext;
     private String inputAfterText;
     private int cursorPos;
     /**
      * True only between the restoring setText call and the onTextChanged that call fires, which
      * clears it again.
      */
     private boolean resetText;

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initEditText();
    }

    private void initEditText() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // During a restore the copy is skipped, so the text that held the emoji is never
                // saved as the text to return to.
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就改变了，那么表情过滤就失败了
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!resetText) {
                        if (count >= 2) {//表情符号的字符长度最小为2
                            // All inserted characters are checked, including those that replace
                            // a selection. For example, replacing 1 character with 3 checks all 3.
                            CharSequence input = s.subSequence(start, start + count);
                            // Example: typing one emoji stored as a surrogate pair after "ab"
                            // gives start 2 and count 2. Both halves are rejected, so the text
                            // goes back to "ab".
                            if (containsEmoji(input.toString())) {
                                resetText = true;
                                //是表情符号就将文本还原为输入表情符号之前的内容
                                setText(inputAfterText);
                                CharSequence text = getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    // The cursor goes to the end of the restored text, not to
                                    // where the emoji was typed.
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    } else {
                        // Reached by the onTextChanged that setText fires, which ends the restore.
                        resetText = false;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //表情过滤，这里我采用的方法是对文本中的每一个字符进行判断，看是否为表情符号，具体方法isEmojiCharacter()在下面
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i<len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }


    //这里是对字符进行Unicode编码判断
    private static boolean isEmojiCharacter(char codePoint) {
        // A char is accepted if it is NUL, tab, LF, CR, or in 0x20–0xD7FF or 0xE000–0xFFFD.
        // Surrogate halves 0xD800–0xDFFF are rejected, so any character above U+FFFF, emoji among
        // them, makes containsEmoji return true. Other control characters are rejected too.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
