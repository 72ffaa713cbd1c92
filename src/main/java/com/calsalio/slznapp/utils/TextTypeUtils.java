/*
 * Text styling helpers. One loads a font asset. The other builds text with a match highlighted in
 * pink bold, either every occurrence or only the first few.
 */
package com.calsalio.slznapp.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class TextTypeUtils {

    /**
     * 加载自定义字体
     */
    public static Typeface loadDinFont(Context context) {
        // A null context throws explicitly; each call creates a new Typeface from the asset.
        if (context == null) {
            throw new NullPointerException("this context can not be null!");
        }
        AssetManager mgr = context.getAssets();
        return Typeface.createFromAsset(mgr, "fonts/DINCond-Bold.otf");
    }

    /**
     * @param text     content
     * @param match    高亮文本
     * @param modCount 需要高亮的个数，-1 全高亮
     */
    public static SpannableStringBuilder highlight(String text, String match, int modCount) {
        SpannableStringBuilder highlighted = new SpannableStringBuilder();
        int i = 0;

        // The loop stops on an empty match, when no occurrences remain, or when modCount is
        // reached; 0 and any negative value except -1 highlight nothing. For "abcab" with "ab" and
        // 1, "ab" is highlighted and "cab" is appended plain.
        while (!match.isEmpty() && text.contains(match) && ((modCount > i) || modCount == -1)) {
            int index = text.indexOf(match);
            String preMatch = text.substring(0, index + match.length());
            highlighted.append(highlightKeyword(preMatch, match));
            text = text.substring(index + match.length());
            i++;
        }

        highlighted.append(text);

        return highlighted;
    }

    private static SpannableStringBuilder highlightKeyword(String text, String match) {
        // preMatch ends with the match, and its first occurrence is the one the caller found, so
        // exactly that occurrence is styled.
        int matchStart = text.indexOf(match);
        SpannableStringBuilder highlighted = new SpannableStringBuilder(text);

        highlighted.setSpan(
                // color #FF4275
                new ForegroundColorSpan(Color.rgb(255, 66, 117)),
                matchStart,
                matchStart + match.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        highlighted.setSpan(new StyleSpan(Typeface.BOLD), matchStart, matchStart + match.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return highlighted;
    }
}
