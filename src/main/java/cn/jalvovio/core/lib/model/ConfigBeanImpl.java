/*
 * Pairs a configuration version number with an optional patch description so both can be passed
 * around as one Parcelable. The outer class writes its long version and then the nested PatchBean
 * through writeParcelable. PatchBean in turn writes its type, its start and end times and its URL.
 * A null patch is carried through as null, so callers of getPatch must handle its absence.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigBeanImpl implements Parcelable {
    private long version;
    private PatchBean patch;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public PatchBean getPatch() {
        return patch;
    }

    public void setPatch(PatchBean patch) {
        this.patch = patch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.version);
        // writeParcelable stores the patch's class name ahead of its fields. The Parcel
        // constructor needs the matching readParcelable with PatchBean's class loader to resolve
        // it.
        dest.writeParcelable(this.patch, flags);
    }

    public ConfigBeanImpl() {
    }

    protected ConfigBeanImpl(Parcel in) {
        this.version = in.readLong();
        this.patch = in.readParcelable(PatchBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ConfigBeanImpl> CREATOR = new Parcelable.Creator<ConfigBeanImpl>() {
        @Override
        public ConfigBeanImpl createFromParcel(Parcel source) {
            return new ConfigBeanImpl(source);
        }

        @Override
        public ConfigBeanImpl[] newArray(int size) {
            return new ConfigBeanImpl[size];
        }
    };

    /**
     * Static nested class, so it holds no reference to a ConfigBeanImpl and can be created and
     * parcelled on its own through its own CREATOR.
     */
    public static class PatchBean implements Parcelable {
        private int patchType;
        private long startTime;
        private long endTime;
        private String patchUrl;

        public int getPatchType() {
            return patchType;
        }

        public void setPatchType(int patchType) {
            this.patchType = patchType;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getPatchUrl() {
            return patchUrl;
        }

        public void setPatchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields go out as int, long, long, string. No relation between startTime and endTime
            // is checked here, so an end time earlier than the start time is kept as given.
            dest.writeInt(this.patchType);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
            dest.writeString(this.patchUrl);
        }

        public PatchBean() {
        }

        protected PatchBean(Parcel in) {
            this.patchType = in.readInt();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.patchUrl = in.readString();
        }

        public static final Parcelable.Creator<PatchBean> CREATOR = new Parcelable.Creator<PatchBean>() {
            @Override
            public PatchBean createFromParcel(Parcel source) {
                return new PatchBean(source);
            }

            @Override
            public PatchBean[] newArray(int size) {
                return new PatchBean[size];
            }
        };
    }
}
