package com.calsalio.slznapp.utils;

/**
 * Tells whether a name typed by the user holds emoji, which room names may not contain.
 */
public class FilterEmojiUtils {

    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCharacter(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // pictographs, emoticons, transport, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // miscellaneous symbols, dingbats
                || (codePoint >= 0x2300 && codePoint <= 0x23FF) // technical symbols (watch, hourglass)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // arrows and stars
                || codePoint == 0x200D || codePoint == 0xFE0F   // joiner, emoji presentation selector
                || codePoint == 0x20E3;                         // keycap
    }
}
