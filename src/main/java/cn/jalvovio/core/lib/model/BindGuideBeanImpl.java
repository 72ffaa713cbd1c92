/*
 * Describes one step of a bind guide: an order number, an image reference and a description in two
 * forms (desc and desc_en), passed between Android components as a Parcel. The Parcel constructor
 * reads the int and then the three strings in exactly the order writeToParcel writes them. A new
 * field has to be added at the same position on both sides.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.BindGuideBean;

public class BindGuideBeanImpl implements BindGuideBean {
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

    @Override
    public String getDesc_en() {
        return descEn;
    }

    @Override
    public void setDesc_en(String descEn) {
        this.descEn = descEn;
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
        // Any of the strings may be null. writeString records the null and readString returns
        // null, so no defaults are filled in.
        dest.writeInt(this.order);
        dest.writeString(this.img);
        dest.writeString(this.desc);
        dest.writeString(this.descEn);
    }

    public BindGuideBeanImpl() {
    }

    protected BindGuideBeanImpl(Parcel in) {
        this.order = in.readInt();
        this.img = in.readString();
        this.desc = in.readString();
        this.descEn = in.readString();
    }

    public static final Parcelable.Creator<BindGuideBeanImpl> CREATOR = new Parcelable.Creator<BindGuideBeanImpl>() {
        @Override
        public BindGuideBeanImpl createFromParcel(Parcel source) {
            return new BindGuideBeanImpl(source);
        }

        @Override
        public BindGuideBeanImpl[] newArray(int size) {
            return new BindGuideBeanImpl[size];
        }
    };
}
