/*
 * Holds one notification entry behind the ElderFamilyBean interface: an id, repeat and remind type
 * codes, two start values kept as strings, and text content. It moves through Android Parcels,
 * with writeToParcel and the Parcel constructor mirroring each other field by field. CREATOR also
 * lets ElderFamilyListImpl rebuild lists of these entries.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderFamilyBean;

/**
 * 通知模块
 */
public class ElderFamilyImpl implements ElderFamilyBean {

    private String start_time;//生效时间

    private int repeat_type;//重复类型

    private int remind_type;//提醒类型

    private int id;//记录ID

    private String start_at;//开始时间

    private String content;//主体内容

    @Override
    public String getStart_time() {
        return start_time;
    }

    @Override
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    @Override
    public int getRepeat_type() {
        return repeat_type;
    }

    @Override
    public void setRepeat_type(int repeat_type) {
        this.repeat_type = repeat_type;
    }

    @Override
    public int getRemind_type() {
        return remind_type;
    }

    @Override
    public void setRemind_type(int remind_type) {
        this.remind_type = remind_type;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getStart_at() {
        return start_at;
    }

    @Override
    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mixes strings and ints in a fixed order: start_time, repeat_type, remind_type, id, start_at,
     * content. The reader must use the same sequence and the same read method for each slot, since
     * reading an int where a string was written misaligns every later field. Null strings are
     * written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.start_time);
        dest.writeInt(this.repeat_type);
        dest.writeInt(this.remind_type);
        dest.writeInt(this.id);
        dest.writeString(this.start_at);
        dest.writeString(this.content);
    }

    public ElderFamilyImpl() {
    }

    /**
     * Restores fields in the order writeToParcel wrote them. String fields that were never set
     * come back as null, and int fields that were never set come back as 0.
     */
    protected ElderFamilyImpl(Parcel in) {
        this.start_time = in.readString();
        this.repeat_type = in.readInt();
        this.remind_type = in.readInt();
        this.id = in.readInt();
        this.start_at = in.readString();
        this.content = in.readString();
    }

    /**
     * Used both by the platform and by ElderFamilyListImpl's createTypedArrayList to build each
     * list element.
     */
    public static final Parcelable.Creator<ElderFamilyImpl> CREATOR = new Parcelable.Creator<ElderFamilyImpl>() {
        @Override
        public ElderFamilyImpl createFromParcel(Parcel source) {
            return new ElderFamilyImpl(source);
        }

        @Override
        public ElderFamilyImpl[] newArray(int size) {
            return new ElderFamilyImpl[size];
        }
    };
}
