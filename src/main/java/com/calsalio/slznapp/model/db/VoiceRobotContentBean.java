/*
 * Holds the body of one voice-robot message: text, url and weather-named columns in its own row,
 * plus device and news child lists kept in separate tables. The child lists are not columns; each
 * child row stores this row's Id, and the getters load the lists by that link on first call and
 * keep them in memory. VoiceRobotBean.saveModel saves this row before the children so that the Id
 * exists.
 */
package com.calsalio.slznapp.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "VoiceRobotContentBean")
public class VoiceRobotContentBean extends Model implements Serializable {

    /**
     * Own int column, distinct from the Id column Model assigns, which is the value child rows
     * store.
     */
    @Column(onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private int _id;
    @Column
    private int contentId;
    @Column
    private String text;
    @Column
    private String url;
    @Column
    private int voiceRobotBeanId;
    /**
     * Not a column: it is filled by a constructor or setter, or loaded lazily by getDeviceInfo.
     */
    private List<VoiceRobotDeviceInfoBean> deviceInfo;
    private List<VoiceRobotNewsBean> news;
    @Column
    private String cityName;
    @Column
    private String wtext;
    @Column
    private int temp;
    @Column
    private int temp1;
    @Column
    private int temp2;
    @Column
    private int aqi;
    @Column
    private String quality;
    @Column
    private String windScale;
    @Column
    private String windDirection;


    /**
     * No-arg constructor through which the library builds rows read from the database.
     */
    public VoiceRobotContentBean() {
    }


    /**
     * The overloads add text, then url, then the device list, then contentId; any field an
     * overload skips keeps its Java default, 0 or null.
     */
    public VoiceRobotContentBean(String text) {
        this.text = text;
    }

    public VoiceRobotContentBean(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public VoiceRobotContentBean(String text, String url, List<VoiceRobotDeviceInfoBean> deviceInfo) {
        this.text = text;
        this.url = url;
        this.deviceInfo = deviceInfo;
    }

    public VoiceRobotContentBean(int contentId, String text, String url, List<VoiceRobotDeviceInfoBean> deviceInfo) {
        this.contentId = contentId;
        this.text = text;
        this.url = url;
        this.deviceInfo = deviceInfo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * When no list is held, queries the device rows whose voiceRobotContentBean column equals this
     * row's Id, then keeps the result. Later database changes are not seen until
     * setDeviceInfo(null) clears it.
     */
    public List<VoiceRobotDeviceInfoBean> getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = getMany(VoiceRobotDeviceInfoBean.class, "voiceRobotContentBean");
        }
        return deviceInfo;
    }

    /**
     * Replaces the held list without touching the database; saveModel is what persists the
     * children.
     */
    public void setDeviceInfo(List<VoiceRobotDeviceInfoBean> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Same lazy load for news, but keyed on the contentBean column, the name VoiceRobotNewsBean
     * gives its link.
     */
    public List<VoiceRobotNewsBean> getNews() {
        if (news == null) {
            news = getMany(VoiceRobotNewsBean.class, "contentBean");
        }
        return news;
    }

    public void setNews(List<VoiceRobotNewsBean> news) {
        this.news = news;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getWtext() {
        return wtext;
    }

    public void setWtext(String wtext) {
        this.wtext = wtext;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getTemp1() {
        return temp1;
    }

    public void setTemp1(int temp1) {
        this.temp1 = temp1;
    }

    public int getTemp2() {
        return temp2;
    }

    public void setTemp2(int temp2) {
        this.temp2 = temp2;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getWindScale() {
        return windScale;
    }

    public void setWindScale(String windScale) {
        this.windScale = windScale;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    /**
     * Prints the held lists as they are, without calling the lazy getters, so no query runs here.
     */
    @Override
    public String toString() {
        return "VoiceRobotContentBean{" +
                "_id=" + _id +
                ", contentId=" + contentId +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", voiceRobotBeanId=" + voiceRobotBeanId +
                ", deviceInfo=" + deviceInfo +
                ", news=" + news +
                ", cityName='" + cityName + '\'' +
                ", wtext='" + wtext + '\'' +
                ", temp=" + temp +
                ", temp1=" + temp1 +
                ", temp2=" + temp2 +
                ", aqi=" + aqi +
                ", quality='" + quality + '\'' +
                ", windScale='" + windScale + '\'' +
                ", windDirection='" + windDirection + '\'' +
                '}';
    }
}
