/*
 * Holds one step of a measurement guide: an order number, an image reference and two description
 * strings. It can be passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor mirror each other, and CREATOR connects that constructor to the framework's
 * unmarshalling.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.MeasureGuideBean;

public class MeasureGuideBeanImpl implements MeasureGuideBean {
    private int order;
    private String img;
    private String desc;

    private String descEn;

    @Override
    public String getImg() {
        return img;
    }

    @Override
    public void setImg(String img) {
        this.img = img;
    }

    /**
     * This underscore-named accessor pair comes from the interface and is backed by the camelCase
     * field descEn.
     */
    @Override
    public String getDesc_en() {
        return descEn;
    }

    @Override
    public void setDesc_en(String desc_en) {
        this.descEn = desc_en;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes an int and then three strings. The Parcel constructor must read them in exactly
        // this order, because a parcel stores values without names.
        dest.writeInt(this.order);
        dest.writeString(this.img);
        dest.writeString(this.desc);
        dest.writeString(this.descEn);
    }

    public MeasureGuideBeanImpl() {
    }

    protected MeasureGuideBeanImpl(Parcel in) {
        this.order = in.readInt();
        this.img = in.readString();
        this.desc = in.readString();
        this.descEn = in.readString();
    }

    /**
     * The framework looks up this static field by name to rebuild instances. newArray only
     * allocates, so every slot starts as null.
     */
    public static final Parcelable.Creator<MeasureGuideBeanImpl> CREATOR = new Parcelable.Creator<MeasureGuideBeanImpl>() {
        @Override
        public MeasureGuideBeanImpl createFromParcel(Parcel source) {
            return new MeasureGuideBeanImpl(source);
        }

        @Override
        public MeasureGuideBeanImpl[] newArray(int size) {
            return new MeasureGuideBeanImpl[size];
        }
    };

}
