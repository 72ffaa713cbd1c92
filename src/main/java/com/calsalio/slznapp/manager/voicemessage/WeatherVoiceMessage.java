/*
 * Shows a weather reply card. Its background picture is chosen from the weather text and from
 * whether the message time falls in the day. The card also fills temperature, state, range, city,
 * date label, wind and air quality lines. bindWeather logs and stops when the content is null,
 * leaving the card fields unfilled.
 */
package com.calsalio.slznapp.manager.voicemessage;

import android.content.Context;
import android.view.View;

import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.db.VoiceRobotBean;
import com.calsalio.slznapp.model.db.VoiceRobotContentBean;
import com.calsalio.slznapp.ui.adapter.my.VoiceRobotAdapter;
import com.calsalio.slznapp.utils.WeatherUtils;

import java.util.Date;
import java.util.List;

public class WeatherVoiceMessage extends BaseVoiceMessage
{
    /**
     * Six day pictures come first, then six night pictures in the same order, so each night
     * picture sits six places after its day counterpart.
     */
    private static final int[] weatherIcons = new int[]{
            R.mipmap.ic_weather_day_shine,
            R.mipmap.ic_weather_day_rain,//雨
            R.mipmap.ic_weather_day_overcast,//多云
            R.mipmap.ic_weather_day_snow,//雪
            R.mipmap.ic_weather_day_haze,//雾霾
            R.mipmap.ic_weather_day_placeholder,//占位
            R.mipmap.ic_weather_night_shine,
            R.mipmap.ic_weather_night_rain,//雨
            R.mipmap.ic_weather_night_overcast,//多云
            R.mipmap.ic_weather_night_snow,//雪
            R.mipmap.ic_weather_night_haze,//雾霾
            R.mipmap.ic_weather_night_placeholder,//占位
    };

    public WeatherVoiceMessage(HelperRecyclerViewHolder viewHolder, VoiceRobotBean voiceRobotBean, Context context) {
        super(viewHolder, voiceRobotBean, context);
    }

    @Override
    public void bind(int position, List<VoiceRobotBean> beanList, String headerImg, VoiceRobotAdapter.OnItemClickListener listener) {
        super.bind(position, beanList, headerImg, listener);

        bindWeather();
    }

    private void bindWeather() {
        VoiceRobotContentBean contentBean = voiceRobotBean.getContent();
        if (contentBean == null) {
            Logc.i("VoiceRobotContentBean is null !!!");
            return;
        }

        // Day or night is judged from the message's own timestamp, not from the current time.
        boolean isDay = DateUtil.isDayOrNight(DateUtil.getLocalDate(new Date(voiceRobotBean.getTimestamp())).getTime());
        View rlWeather = viewHolder.getView(R.id.rl_item_weather_synopsis);
        int wtype = WeatherUtils.getWeatherCode(contentBean.getWtext());

        // night icons follow the six day icons
        wtype = isDay ? wtype : wtype + 6;
        // The index stays in range only for codes 0 to 5. For example, code 1 at night gives index
        // 7, the night rain picture.
        rlWeather.setBackgroundResource(weatherIcons[wtype]);

        viewHolder.setText(R.id.tv_item_weather_temp, contentBean.getTemp() + "°");
        viewHolder.setText(R.id.tv_item_weather_state, contentBean.getWtext());
        // With temp1 12 and temp2 20 the range reads 12°~20°.
        viewHolder.setText(R.id.tv_item_weather_temp_range, contentBean.getTemp1() + "°~" + contentBean.getTemp2() + "°");

        // The description joins the city, the date label from formatTime and the weather text with
        // no separators.
        viewHolder.setText(R.id.tv_item_weather_desc_state, contentBean.getCityName() + formatTime(voiceRobotBean.getTimestamp()) + contentBean.getWtext());
        viewHolder.setText(R.id.tv_item_weather_desc_real_time, context.getString(R.string.voice_weather_desc_real_time) + contentBean.getTemp() + "°");
        viewHolder.setText(R.id.tv_item_weather_desc_temp, context.getString(R.string.voice_weather_desc_temp) + contentBean.getTemp1() + "°/" + contentBean.getTemp2() + "°");
        viewHolder.setText(R.id.tv_item_weather_wind, context.getString(R.string.voice_weather_desc_wind) + contentBean.getWindDirection() + contentBean.getWindScale());
        viewHolder.setText(R.id.tv_item_weather_air, context.getString(R.string.voice_weather_desc_air) + contentBean.getAqi() + ", " + contentBean.getQuality());
    }

    @Override
    public View getContentView() {
        // The content view is the whole card container, so clicks, long presses and selection
        // apply to the entire card.
        return viewHolder.getView(R.id.br_item_voice_message_content);
    }

    /**
     * Returns the today or yesterday string when one applies. Otherwise it returns a month-day
     * date, with the year put in front only for other years. For example, a message from March 5
     * of the current year reads 03月05日.
     */
    private String formatTime(long time) {
        if (DateUtil.isToday(time)) {
            return context.getString(R.string.day_today);
        } else if (DateUtil.isYesterday(time)) {
            return context.getString(R.string.day_yesterday);
        } else {
            String format = "MM" + "月" + "dd" + "日";
            if (!DateUtil.isCurrentYear(time)) {
                format = "yyyy" + "年" + format;
            }
            // This formats the raw millisecond time directly rather than going through
            // getLocalDate as the base class does.
            return DateUtil.format(time, format);
        }
    }
}
