/*
 * Chooses, for each chat item, which message class binds a VoiceRobotBean to its RecyclerView
 * holder and which layout that item uses. getItemViewType turns a bean into an index into
 * LAYOUT_IDS, and createMessage builds the matching message object, so the two mappings must stay
 * aligned whenever a type is added. The factory holds no state and is a lazily created singleton.
 */
package com.calsalio.slznapp.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.manager.voicemessage.BaseVoiceMessage;
import com.calsalio.slznapp.manager.voicemessage.DeviceVoiceMessage;
import com.calsalio.slznapp.manager.voicemessage.ErrorVoiceMessage;
import com.calsalio.slznapp.manager.voicemessage.NewsVoiceMessage;
import com.calsalio.slznapp.manager.voicemessage.PromptVoiceMessage;
import com.calsalio.slznapp.manager.voicemessage.TextVoiceMessage;
import com.calsalio.slznapp.manager.voicemessage.UrlVoiceMessage;
import com.calsalio.slznapp.manager.voicemessage.UserVoiceMessage;
import com.calsalio.slznapp.manager.voicemessage.WeatherVoiceMessage;
import com.calsalio.slznapp.model.db.VoiceRobotBean;

/**
 * <p>使用工厂模式管理语音消息实体类</p>
 */
public class VoiceMessageFactory {

    /**
     * Indexed by getItemViewType: entries 0 to 2 are the user, prompt and error layouts, and
     * entries 3 onward are bean types 1 to 5 shifted by 2. News (type 4, index 6) reuses the url
     * layout.
     */
    private static final int[] LAYOUT_IDS = {
            R.layout.item_voice_user,//用户
            R.layout.item_voice_prompt,//提示
            R.layout.item_voice_error,//错误
            R.layout.item_voice_devices,//设备
            R.layout.item_voice_text,//文本
            R.layout.item_voice_url,//Url
            R.layout.item_voice_url,//新闻
            R.layout.item_voice_weather//天气
    };

    private VoiceMessageFactory() {
    }

    public static VoiceMessageFactory getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * User beans always get UserVoiceMessage whatever their type; other beans are matched on type,
     * and a type not listed returns null, so callers must handle a missing message.
     */
    public BaseVoiceMessage createMessage(HelperRecyclerViewHolder holder, VoiceRobotBean bean, Context context) {
        if (bean.isUser()) {
            return new UserVoiceMessage(holder, bean, context);
        }

        BaseVoiceMessage message = null;
        switch (bean.getType()) {
            case 1:
                message = new DeviceVoiceMessage(holder, bean, context);
                break;
            case 2:
                message = new TextVoiceMessage(holder, bean, context);
                break;
            case 3:
                message = new UrlVoiceMessage(holder, bean, context);
                break;
            case 4:
                message = new NewsVoiceMessage(holder, bean, context);
                break;
            case 5:
                message = new WeatherVoiceMessage(holder, bean, context);
                break;

            case 8192:
                message = new UserVoiceMessage(holder, bean, context);
                break;
            case 8193:
                message = new PromptVoiceMessage(holder, bean, context);
                break;

            case 8194:
                message = new ErrorVoiceMessage(holder, bean, context);
                break;
        }

        return message;
    }

    public int[] getLayoutIds() {
        return LAYOUT_IDS;
    }

    public int getItemViewType(@NonNull VoiceRobotBean bean) {

        // Example: a non-user bean of type 5 gives 2 + 5 = 7, the weather layout, while types
        // 8192, 8193 and 8194 collapse to 0, 1 and 2.
        int vt = bean.getType();
        if (bean.isUser() || vt == 8192) {
            vt = 0;
        } else if (vt == 8193) {
            vt = 1;
        } else if (vt == 8194) {
            vt = 2;
        } else {
            // 普通消息类型排在用户、提示、错误三种布局之后
            vt = 2 + vt;
        }

        return vt;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which gives lazy, thread-safe
     * creation without explicit locking.
     */
    private static class SingleInstance {
        private static final VoiceMessageFactory INSTANCE = new VoiceMessageFactory();
    }
}
