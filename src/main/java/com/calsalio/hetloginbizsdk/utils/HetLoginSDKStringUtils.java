package com.calsalio.hetloginbizsdk.utils;

import android.text.TextUtils;

import com.calsalio.basic.utils.Validator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Account-format checks of the login screens (an account is a mobile number or an e-mail address) and the
 * pinyin of a name for the alphabetical country list.
 */
public class HetLoginSDKStringUtils {

    public static boolean isEmail(String account) {
        return !TextUtils.isEmpty(account) && Validator.isEmail(account.trim());
    }

    public static boolean isPhoneNum(String account) {
        return !TextUtils.isEmpty(account) && Validator.isMobile(account.trim());
    }

    /**
     * The name in lower-case pinyin without tones (Chinese characters spelled out, other characters kept), so
     * that names sort and group by their first letter.
     */
    public static String getStringPinYin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spelled = null;
            try {
                spelled = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            if (spelled != null && spelled.length > 0) {
                sb.append(spelled[0]);
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
