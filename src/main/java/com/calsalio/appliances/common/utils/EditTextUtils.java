package com.calsalio.appliances.common.utils;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Input filters for edit texts.
 */
public class EditTextUtils {

    /** Keeps spaces and line breaks out of the text, next to the filters it already has. */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter noSpace = (source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isWhitespace(c)) {
                    if (sb == null) {
                        sb = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (sb != null) {
                    sb.append(c);
                }
            }
            return sb == null ? null : sb.toString();
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = noSpace;
        editText.setFilters(filters);
    }
}
