package com.calsalio.message.sdk.utils;

import android.content.Context;

import com.calsalio.message.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the message lists: message times (today "HH:mm", this year "MM-dd", else "yyyy-MM-dd"),
 * shortened texts, and each message type's title and icon.
 */
public class MessageUtils {

    /** Types of the message centre. */
    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_FRIEND = 1;
    public static final int TYPE_DEVICE = 2;
    public static final int TYPE_INVITATION = 3;
    public static final int TYPE_OPERATION = 4;

    public static String formatTime(Context context, Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The text cut to at most max characters, with "..." when it was longer; null gives "". */
    public static String truncate(String text, int max) {
        if (text == null) {
            return "";
        }
        return text.length() <= max ? text : text.substring(0, max) + "...";
    }

    public static String limitLength(String text, int max) {
        return truncate(text, max);
    }

    /**
     * @param what 1 the type's title, 2 its icon (a resource address the list's picture view loads)
     * @return null for a type the message centre does not know
     */
    public static String getMessageTypeInfo(Context context, int type, int what) {
        int title;
        int icon;
        switch (type) {
            case TYPE_SYSTEM:
                title = R.string.common_msg_title_sys;
                icon = R.drawable.msg_icon_system;
                break;
            case TYPE_FRIEND:
                title = R.string.common_msg_title_friend;
                icon = R.drawable.msg_icon_friend;
                break;
            case TYPE_DEVICE:
                title = R.string.common_msg_title_device;
                icon = R.drawable.msg_icon_device;
                break;
            case TYPE_INVITATION:
                title = R.string.common_msg_title_invitation;
                icon = R.drawable.msg_icon_invitation;
                break;
            case TYPE_OPERATION:
                title = R.string.common_msg_title_operate;
                icon = R.drawable.msg_icon_operation;
                break;
            default:
                return null;
        }
        return what == 1 ? context.getString(title) : "res:///" + icon;
    }
}
