/*
 * Exposes the medicine-plan endpoints as RxJava Observables: listing, reading, deleting, switching
 * and saving plans, and loading the option, taboo and medicine-name lists. Each request is a form
 * POST built the same way: a fixed path, then HetParamsMerge flags that include needAppId(true),
 * then the call's fields, then the matching MedicinalManagerApiService method. The five read calls
 * compose RxSchedulers._io_main(), which turns the element type from ApiResult<T> into T. The
 * three write calls keep ApiResult through io_main(). savePlan takes most of its fields from one
 * static AddMedicinalArg draft, which callers fill through getAddMedicinalArg and later drop with
 * clearAddMedicinalArg.
 */
package com.calsalio.slznapp.api;

import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.elderlyroom.ListPageBean;
import com.calsalio.slznapp.model.elderlyroom.MedicamentBean;
import com.calsalio.slznapp.model.elderlyroom.OptionsBean;
import com.calsalio.slznapp.model.elderlyroom.TaboosBean;

import java.util.List;
import java.util.TreeMap;

import rx.Observable;

public class MedicinalManagerApi {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile MedicinalManagerApi instance;
    /**
     * Static but assigned by the constructor, so every construction replaces the proxy that all
     * instances share.
     */
    private static MedicinalManagerApiService service;
    /**
     * Shared draft of the plan being added or edited. It is null until getAddMedicinalArg runs and
     * becomes null again after clearAddMedicinalArg.
     */
    private static AddMedicinalArg addMedicinalArg;

    public MedicinalManagerApi(){
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName()))
                .create(MedicinalManagerApiService.class);
    }

    public static MedicinalManagerApi getInstance(){
        // The outer check skips locking once the instance exists; the inner check inside the lock
        // prevents a second construction.
        if (instance == null){
            synchronized (MedicinalManagerApi.class){
                if (instance == null){
                    instance = new MedicinalManagerApi();
                }
            }
        }

        return instance;
    }

    /**
     * Requests one page of medicines for the account given by bindingId. The page length is fixed
     * at 20, pageIndex comes from the caller, and relaAccount is always empty.
     */
    public Observable<ListPageBean<MedicamentBean>> queryMedicinalList(int pageIndex, String bindingId){
        final String path = "/v1/app/nurseCommon/medicinal/medicinalList";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true)
                .needAppId(true)
                .add("relaAccount", "")
                .add("relaAccountId", bindingId)
                .add("pageRows", String.valueOf(20))
                .add("pageIndex", String.valueOf(pageIndex))
                .getParams();

        // _io_main yields the ListPageBean itself rather than ApiResult, so subscribers get the
        // page directly.
        return service.queryMedicinalList(path, params)
                .compose(RxSchedulers._io_main());
    }

    /**
     * Loads the plan for medicinalId, with use sent under the key useScene. The result is
     * unwrapped to the MedicamentBean.
     */
    public Observable<MedicamentBean> getPlan(String medicinalId, String use){
        final String path = "/v1/app/nurseCommon/medicinal/getPlan";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true)
                .needAppId(true)
                .add("medicinalId", medicinalId)
                .add("useScene", use )
                .getParams();

        return service.queryPlan(path, params)
                .compose(RxSchedulers._io_main());
    }

    /**
     * Sends useScene and medicinalId. The result keeps the raw ApiResult so the caller can check
     * the outcome.
     */
    public Observable<ApiResult> deleteMedicinal(String medicinalId, String use){
        final String path = "/v1/app/nurseCommon/medicinal/del";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true)
                .needAppId(true)
                .add("useScene", use )
                .add("medicinalId", medicinalId)
                .getParams();

        return service.deleteMedicinal(path, params)
                .compose(RxSchedulers.<ApiResult>io_main());
    }

    public Observable<ApiResult> switchMedicinal(String medicinalId, String use, boolean checked, String bindingId){
        final String path = "/v1/app/nurseCommon/medicinal/switch";
        // checked true sends type "1" and false sends "2". For example, turning the switch on
        // posts type=1 together with medicinalId, useScene and the bound account.
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true)
                .needAppId(true)
                .add("type", checked ? "1" : "2")
                .add("medicinalId", medicinalId)
                .add("useScene", use)
                .add("relaAccount","")
                .add("relaAccountId", bindingId)
                .getParams();

        return service.switchMedicinal(path, params)
                .compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * edit picks the endpoint: true posts to updatePlan and false to add. For example,
     * savePlan(use, false, null, id) goes to add with medicinalId sent as empty.
     */
    public Observable<ApiResult> savePlan(String use,
                                          boolean edit, String medicinalId, String bindingId){
        final String add = "/v1/app/nurseCommon/medicinal/add";
        final String update = "/v1/app/nurseCommon/medicinal/updatePlan";
        String path;
        if (edit){
            path = update;
        }else {
            path = add;
        }
        // Reads the static addMedicinalArg directly, so getAddMedicinalArg must have run since the
        // last clearAddMedicinalArg, otherwise the field is null here. Each text value passes
        // through TextUtils.isEmpty, which treats null and "" alike, so both go out as "".
        // remindSwitch is the one draft value sent without that check. medicinalSource,
        // medicinalPlace, tekeMedicinaType, beforeTime, boxSum, sumUnit, medicinalSize and
        // relaAccount are always sent empty.
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true)
                .needAppId(true)
                .add("useScene", use)
                .add("remindSwitch", addMedicinalArg.getRemindSwitch())
                .add("medicinalId", TextUtils.isEmpty(medicinalId) ? "" : medicinalId)
                .add("medicinalName", TextUtils.isEmpty(addMedicinalArg.getMedicinalName())
                        ? "" : addMedicinalArg.getMedicinalName())
                .add("treatment", TextUtils.isEmpty(addMedicinalArg.getTreatment())
                        ? "" : addMedicinalArg.getTreatment())
                .add("onceSum", TextUtils.isEmpty(addMedicinalArg.getOnceSum())
                        ? "" : addMedicinalArg.getOnceSum())
                .add("medicinalSource", "")
                .add("medicinalPlace", "")
                .add("medicinalRate", TextUtils.isEmpty(addMedicinalArg.getMedicineRate())
                        ? "" : addMedicinalArg.getMedicineRate())
                .add("fristTime", TextUtils.isEmpty(addMedicinalArg.getFirstTime())
                        ? "" : addMedicinalArg.getFirstTime())
                .add("secondTime", TextUtils.isEmpty(addMedicinalArg.getSecondTime())
                        ? "" : addMedicinalArg.getSecondTime())
                .add("thirdTime", TextUtils.isEmpty(addMedicinalArg.getThirdTime())
                        ? "" : addMedicinalArg.getThirdTime())
                .add("inceptTime", TextUtils.isEmpty(addMedicinalArg.getInceptTime())
                        ? "" : addMedicinalArg.getInceptTime())
                .add("intervald", TextUtils.isEmpty(addMedicinalArg.getInterval())
                        ? "" : addMedicinalArg.getInterval())
                .add("tekeMedicinaType", "")
                .add("beforeTime", "")
                .add("boxSum", "")
                .add("grainSum", TextUtils.isEmpty(addMedicinalArg.getGrainSum())
                        ? "" : addMedicinalArg.getGrainSum())
                .add("sumUnit", "")
                .add("sizeUnit", TextUtils.isEmpty(addMedicinalArg.getSizeUnit())
                        ? "" : addMedicinalArg.getSizeUnit())
                .add("medicinalSize", "")
                .add("relaAccount", "")
                .add("relaAccountId", bindingId)
                .getParams();

        return service.savePlan(path, params)
                .compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * Creates the draft lazily. Later calls return the same object until clearAddMedicinalArg
     * runs, so values one caller sets are the ones savePlan sends.
     */
    public static AddMedicinalArg getAddMedicinalArg(){
        if (addMedicinalArg == null){
            addMedicinalArg = new AddMedicinalArg();
        }

        return addMedicinalArg;
    }

    /**
     * Drops the draft so the next getAddMedicinalArg starts from fresh defaults; savePlan must not
     * run between this call and that one.
     */
    public static void clearAddMedicinalArg(){
        addMedicinalArg = null;
    }

    /**
     * type is sent as the caller's int in text form, and the reply is unwrapped to the list of
     * options.
     */
    public Observable<List<OptionsBean>> queryOptions(int type){
        final String path = "/v1/app/nurseCommon/medicinal/getOptions";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true)
                .needAppId(true)
                .add("type", String.valueOf(type))
                .getParams();

        return service.queryOptions(path, params)
                .compose(RxSchedulers._io_main());
    }

    /**
     * Loads taboos for the account bound by bindingId, with relaAccount always empty.
     */
    public Observable<TaboosBean> queryTaboos(String bindingId){
        final String path = "/v1/app/nurseCommon/medicinal/getTaboos";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true)
                .add("relaAccount", "")
                .add("relaAccountId", bindingId)
                .needAppId(true)
                .getParams();

        return service.queryTaboos(path, params)
                .compose(RxSchedulers._io_main());
    }

    /**
     * filter is sent under the key medicineName, and the reply is unwrapped to a list of
     * MedicamentBean.
     */
    public Observable<List<MedicamentBean>> queryMedicines(String filter){
        final String path = "/v1/app/nurseCommon/medicinal/medicines";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .add("medicineName", filter)
                .sign(true)
                .needAppId(true)
                .getParams();

        return service.queryMedicines(path, params)
                .compose(RxSchedulers._io_main());
    }

    /**
     * Mutable holder of one plan's form values, with a plain getter and setter per field. Every
     * field starts as an empty string rather than null.
     */
    public static class AddMedicinalArg{
        private String medicinalName = "";
        private String grainSum = "";
        private String medicinalPlace = "";
        private String sizeUnit = "";

        private String treatment = "";
        private String onceSum = "";
        /**
         * Its accessors are named getMedicineRate and setMedicineRate, while savePlan sends the
         * value under the key medicinalRate.
         */
        private String medicinalRate = "";
        private String boxSum = "";
        /**
         * The only draft value that savePlan sends without an empty check.
         */
        private String remindSwitch = "";

        /**
         * savePlan sends this under the key fristTime.
         */
        private String firstTime = "";
        private String secondTime = "";
        private String thirdTime = "";
        private String inceptTime = "";
        /**
         * savePlan sends this under the key intervald.
         */
        private String interval = "";
        private String frequencyName = "";
        private String medicamentId = "";

        public String getMedicinalName() {
            return medicinalName;
        }

        public void setMedicinalName(String medicinalName) {
            this.medicinalName = medicinalName;
        }

        public String getGrainSum() {
            return grainSum;
        }

        public void setGrainSum(String grainSum) {
            this.grainSum = grainSum;
        }

        public String getMedicinalPlace() {
            return medicinalPlace;
        }

        public void setMedicinalPlace(String medicinalPlace) {
            this.medicinalPlace = medicinalPlace;
        }

        public String getSizeUnit() {
            return sizeUnit;
        }

        public void setSizeUnit(String sizeUnit) {
            this.sizeUnit = sizeUnit;
        }

        public String getTreatment() {
            return treatment;
        }

        public void setTreatment(String treatment) {
            this.treatment = treatment;
        }

        public String getOnceSum() {
            return onceSum;
        }

        public void setOnceSum(String onceSum) {
            this.onceSum = onceSum;
        }

        public String getMedicineRate() {
            return medicinalRate;
        }

        public void setMedicineRate(String medicinalRate) {
            this.medicinalRate = medicinalRate;
        }

        public String getBoxSum() {
            return boxSum;
        }

        public void setBoxSum(String boxSum) {
            this.boxSum = boxSum;
        }

        public String getFirstTime() {
            return firstTime;
        }

        public void setFirstTime(String firstTime) {
            this.firstTime = firstTime;
        }

        public String getSecondTime() {
            return secondTime;
        }

        public void setSecondTime(String secondTime) {
            this.secondTime = secondTime;
        }

        public String getThirdTime() {
            return thirdTime;
        }

        public void setThirdTime(String thirdTime) {
            this.thirdTime = thirdTime;
        }

        public String getInterval() {
            return interval;
        }

        public void setInterval(String interval) {
            this.interval = interval;
        }

        public String getInceptTime() {
            return inceptTime;
        }

        public void setInceptTime(String inceptTime) {
            this.inceptTime = inceptTime;
        }

        public String getFrequencyName() {
            return frequencyName;
        }

        public void setFrequencyName(String frequencyName) {
            this.frequencyName = frequencyName;
        }

        public void setMedicamentId(String medicamentId) {
            this.medicamentId = medicamentId;
        }

        public String getRemindSwitch() {
            return remindSwitch;
        }

        public void setRemindSwitch(String remindSwitch) {
            this.remindSwitch = remindSwitch;
        }
    }
}
