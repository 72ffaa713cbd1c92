/*
 * Input filter that caps a weighted length: each character counts 1, and each one in U+4E00–U+9FA5
 * counts 2. When an edit would go over maxLength, it keeps only the leading source characters that
 * fit in the remaining budget. A wide character is kept only if two units remain. The whole dest
 * and the whole source are measured, not just the ranges the filter is given.
 */
package com.calsalio.hetsmartloginuisdk.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框"字"个数限制过滤器，继承输入过滤器，（处理汉字数超过限定长度，限定只可输入一个汉字）
 * ================================================================
 */
public class NameLengthFilter implements InputFilter {
    int maxLength;
    String chineseCharRegex = "[\\u4e00-\\u9fa5]";

    public NameLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int
            dstart, int dend) {
        // 返回实际长度，中文算两个
        int destLength = dest.toString().length() + getLength(dest.toString());
        int sourceLength = source.toString().length() + getLength(source.toString());
        if (destLength + sourceLength > maxLength) {
            // 超出长度，只保留剩余可输入的部分
            int remain = maxLength - destLength;
            int i = 0;
            String temp = "";
            // 获取剩余可输入部分的字符串
            for (; remain > 0; i++) {
                char atChar = source.charAt(i);
                String charTemp = "" + atChar;
                if (isChineseChar(charTemp)) {//中文
                    // 只允许输入单个中文
                    if (remain >= 2)
                        temp += atChar;
                    // Deducted even when the character was not kept. Example: remain 1 and source
                    // "中a" keeps nothing; remain becomes -1 and the result is "".
                    remain -= 2;
                } else {//英文
                    temp += atChar;
                    remain -= 1;
                }
            }
            // Example: maxLength 6, dest "abcd" (4), source "中中" (4): 8 > 6, remain 2, so the
            // first 中 is kept and "中" is returned.
            return temp;
        }
        return source;
    }

    /**
     * 返回字符串中汉字的个数
     *
     * @param charSequence
     * @return
     */
    private int getLength(String charSequence) {
        int length = 0;
        // Compiled again on every call.
        Pattern pattern = Pattern.compile(chineseCharRegex);
        Matcher matcher = pattern.matcher(charSequence);
        while (matcher.find()) {
            // The pattern has no groups, so groupCount() is 0 and the loop adds exactly 1 for each
            // match.
            for (int j = 0; j <= matcher.groupCount(); j++) {
                length += 1;
            }
        }
        return length;
    }


    private boolean isChineseChar(String str) {
        return Pattern.matches(chineseCharRegex, str);
    }
}
