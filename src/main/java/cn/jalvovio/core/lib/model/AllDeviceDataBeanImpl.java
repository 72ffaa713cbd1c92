/*
 * Collects measurement beans of eight kinds, one ArrayList per kind, and carries them between
 * components as a Parcelable. The lists start as null, so initLists must run before any add
 * method, each of which appends straight to its list. writeToParcel writes the eight lists in a
 * fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two must change together.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.AllDeviceDataBean;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.Spo2Bean;
import cn.jalvovio.lib.model.SportBean;
import cn.jalvovio.lib.model.TemperatureBean;

import java.util.ArrayList;

public class AllDeviceDataBeanImpl implements AllDeviceDataBean {

    /**
     * Each getter returns the live list rather than a copy, so callers can change the held data
     * through it.
     */
    private ArrayList<BloodGlucoseBean> bloodGlucoseList;
    private ArrayList<BloodPressureBean> bloodPressureList;
    private ArrayList<SportBean> sportList;
    private ArrayList<SleepBean> sleepList;
    private ArrayList<HeartBean> heartList;
    private ArrayList<Spo2Bean> spo2List;
    private ArrayList<SlimmingBean> slimmingList;
    private ArrayList<TemperatureBean> temperatureList;

    /**
     * Replaces all eight lists with new empty ones, so calling it again discards anything already
     * added.
     */
    public void initLists() {
        bloodGlucoseList = new ArrayList();
        bloodPressureList = new ArrayList();
        sportList = new ArrayList();
        sleepList = new ArrayList();
        heartList = new ArrayList();
        spo2List = new ArrayList();
        slimmingList = new ArrayList();
        temperatureList=new ArrayList<>();
    }

    public ArrayList<BloodGlucoseBean> getBlood_glcoseList() {
        return bloodGlucoseList;
    }

    /**
     * Throws NullPointerException if initLists has not run and the object was not rebuilt from a
     * Parcel.
     */
    public void addBlood_glcose(BloodGlucoseBean bloodGlucoseBean) {
        bloodGlucoseList.add(bloodGlucoseBean);
    }

    public ArrayList<BloodPressureBean> getBlood_pressList() {
        return bloodPressureList;
    }

    public void addBlood_press(BloodPressureBean bloodPressureBean) {
        bloodPressureList.add(bloodPressureBean);
    }

    public ArrayList<SportBean> getSportList() {
        return sportList;
    }

    public void addSport(SportBean sportBean) {
        sportList.add(sportBean);
    }

    public ArrayList<SleepBean> getSleepList() {
        return sleepList;
    }

    public void addSleep(SleepBean sleepBean) {
        sleepList.add(sleepBean);
    }

    public ArrayList<HeartBean> getHeartList() {
        return heartList;
    }

    public void addHeart(HeartBean heartBean) {
        heartList.add(heartBean);
    }

    public ArrayList<Spo2Bean> getSpo2List() {
        return spo2List;
    }

    public void addSpo2(Spo2Bean spo2Bean) {
        spo2List.add(spo2Bean);
    }

    public ArrayList<SlimmingBean> getSlimmingList() {
        return slimmingList;
    }

    public void addSlimming(SlimmingBean slimmingBean) {
        slimmingList.add(slimmingBean);
    }

    @Override
    public ArrayList<TemperatureBean> getTemperatureList() {
        return temperatureList;
    }

    @Override
    public void addTtemperatureBean(TemperatureBean temperatureBean) {
        temperatureList.add(temperatureBean);
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each element with its type, so every element must be a value Parcel
        // can write; a null list is written as null and read back as null.
        dest.writeList(this.bloodGlucoseList);
        dest.writeList(this.bloodPressureList);
        dest.writeList(this.sportList);
        dest.writeList(this.sleepList);
        dest.writeList(this.heartList);
        dest.writeList(this.spo2List);
        dest.writeList(this.slimmingList);
        dest.writeList(this.temperatureList);
    }

    public AllDeviceDataBeanImpl() {
    }

    /**
     * The class loader of this class resolves the element classes while unmarshalling.
     */
    protected AllDeviceDataBeanImpl(Parcel in) {
        ClassLoader loader = AllDeviceDataBeanImpl.class.getClassLoader();
        // The eight reads follow the exact write order in writeToParcel; swapping two would put,
        // for instance, sport beans into the glucose list.
        this.bloodGlucoseList = in.readArrayList(loader);
        this.bloodPressureList = in.readArrayList(loader);
        this.sportList = in.readArrayList(loader);
        this.sleepList = in.readArrayList(loader);
        this.heartList = in.readArrayList(loader);
        this.spo2List = in.readArrayList(loader);
        this.slimmingList = in.readArrayList(loader);
        this.temperatureList = in.readArrayList(loader);
    }

    /**
     * Parcel uses this to rebuild instances; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<AllDeviceDataBeanImpl> CREATOR = new Parcelable.Creator<AllDeviceDataBeanImpl>() {
        @Override
        public AllDeviceDataBeanImpl createFromParcel(Parcel source) {
            return new AllDeviceDataBeanImpl(source);
        }

        @Override
        public AllDeviceDataBeanImpl[] newArray(int size) {
            return new AllDeviceDataBeanImpl[size];
        }
    };
}
