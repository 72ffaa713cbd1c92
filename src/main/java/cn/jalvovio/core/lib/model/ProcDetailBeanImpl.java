/*
 * Holds one ordered procedure step: an order number, an image reference and two description
 * strings. It is Parcelable with the same four-field layout as MeasureGuideBeanImpl: int order
 * first, then img, desc and descEn.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ProcDetailBean;

public class ProcDetailBeanImpl implements ProcDetailBean {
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
        // The order of these writes is the wire format. Inserting or reordering a write without
        // the same change in the Parcel constructor shifts every later read onto the wrong value.
        dest.writeInt(this.order);
        dest.writeString(this.img);
        dest.writeString(this.desc);
        dest.writeString(this.descEn);
    }

    public ProcDetailBeanImpl() {
    }

    /**
     * Protected, so only CREATOR, subclasses or same-package code rebuild an instance from a
     * parcel; other callers use the no-argument constructor and the setters.
     */
    protected ProcDetailBeanImpl(Parcel in) {
        this.order = in.readInt();
        this.img = in.readString();
        this.desc = in.readString();
        this.descEn = in.readString();
    }

    public static final Parcelable.Creator<ProcDetailBeanImpl> CREATOR = new Parcelable.Creator<ProcDetailBeanImpl>() {
        @Override
        public ProcDetailBeanImpl createFromParcel(Parcel source) {
            return new ProcDetailBeanImpl(source);
        }

        @Override
        public ProcDetailBeanImpl[] newArray(int size) {
            return new ProcDetailBeanImpl[size];
        }
    };
}
