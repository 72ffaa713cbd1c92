/*
 * Shows the family's location and counts of its rooms and devices, and lets the user change the
 * location. initData loads the saved location once and creates the city dialog; onResume reloads
 * the room list each time the screen returns, so counts reflect changes made in
 * RoomManagerActivity. Tapping the location fills the dialog from a bundled JSON file and the
 * current names; a selection updates the text and fields, dismisses the dialog and sends the new
 * location to RoomApi. Both location requests show a loading indicator and hide it in their
 * success and error handlers alike, while the count request shows none and ignores errors.
 */
package com.calsalio.slznapp.ui.activity.room;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.scene.model.ProvincInfoBean;
import com.calsalio.appliances.scene.ui.widget.SelectCityDialog;
import com.calsalio.appliances.scene.utils.LocationUtil;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.model.room.FamilyLocationInfoBean;
import com.calsalio.slznapp.model.RoomInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * <p>
 * 描述：家庭管理
 */
public class FamilyManagerActivity extends BaseTortaNexActivity {


    private TextView locationText;
    private TextView roomManagerTip;
    private TextView roomNumText;
    private TextView deviceNumText;

    private SelectCityDialog cityDialog;
    /**
     * Current location names, set by the load result or a dialog selection and passed back into
     * the dialog on the next tap.
     */
    private String provinceName, cityName, areaName;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_family_manager, null);
        locationText = mView.findViewById(R.id.tv_family_location);
        roomManagerTip = mView.findViewById(R.id.tv_room_manager_tip);
        roomNumText = mView.findViewById(R.id.tv_room_num);
        deviceNumText = mView.findViewById(R.id.tv_device_num);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        loadFamilyLocation();
        // Created only once per activity, so repeated location taps reuse the same dialog.
        if (cityDialog == null) {
            cityDialog = new SelectCityDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRoomStats();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        roomManagerTip.setOnClickListener(v -> onRoomManagerClick(v));
        locationText.setOnClickListener(v -> onLocationClick(v));
    }

    private void onRoomManagerClick(View v) {
        Intent intent = new Intent(this, RoomManagerActivity.class);
        startActivity(intent);
    }

    private void onLocationClick(View v) {
        // Re-reads and parses "city_jsonfile.json" on every tap.
        ArrayList<ProvincInfoBean> list = (ArrayList<ProvincInfoBean>) LocationUtil.jsonToList(LocationUtil.getJson(this, "city_jsonfile.json"));
        cityDialog.initData(list, provinceName, cityName, areaName, true);
        cityDialog.setonSelectCityListener((String province, long provinceId, String city, long cityId, String district, long disctrictId) -> onCitySelected(province, provinceId, city, cityId, district, disctrictId));
    }

    private void onCitySelected(String province, long provinceId, String city, long cityId, String district, long disctrictId) {
        Logc.print("mSelectCityDialog>>>" + province + "," + city);
        provinceName = province;
        cityName = city;
        areaName = district;
        // Names are joined with two spaces, for example "A  B  C", the same layout used when the
        // location is loaded.
        locationText.setText(String.format("%s  %s  %s", province, city, district));
        cityDialog.dismiss();
        // The text and fields already show the new choice before the server replies; a failure
        // only produces a toast.
        updateFamilyLocation(provinceId, province, cityId, city, disctrictId, district);
    }

    private void updateFamilyLocation(long provinceId, String province, long cityId, String city, long disctrictId, String district) {
        showNetLoading("");
        RoomApi.getInstance()
                .updateFamilyLocation(provinceId, province, cityId, city, disctrictId, district)
                .subscribe(result -> onUpdateResult(result), error -> onUpdateError(error));
    }

    /**
     * A non-OK result shows the server's message; an OK one is only logged.
     */
    private void onUpdateResult(ApiResult result) {
        hideNetLoading();
        if (result.isOk()) {
            Logc.log("家庭位置信息修改或新增 success---->" + result);
        } else {
            ToastUtil.showToast(this, result.getMsg());
        }
    }

    private void onUpdateError(Throwable error) {
        hideNetLoading();
        ToastUtil.showToast(this, error.getMessage());
        Logc.log("家庭位置信息修改或新增 error---->" + error.toString());
    }

    private void loadFamilyLocation() {
        showNetLoading("");
        RoomApi.getInstance()
                .getFamilyLocation().subscribe(result -> onLoadResult(result), error -> onLoadError(error));
    }

    private void onLoadResult(ApiResult result) {
        hideNetLoading();
        if (result.isOk()) {
            Logc.log("家庭位置信息查询 success---->" + result);
            // The payload is cast to FamilyLocationInfoBean; a null payload leaves the location
            // text unchanged.
            FamilyLocationInfoBean data = (FamilyLocationInfoBean) result.getData();
            if (data != null) {
                provinceName = data.provinceName;
                cityName = data.cityName;
                areaName = data.areaName;
                locationText.setText(String.format(Locale.getDefault(), "%s  %s  %s", data.provinceName, data.cityName, data.areaName));
            }
        } else {
            ToastUtil.showToast(this, result.getMsg());
        }
    }

    private void onLoadError(Throwable error) {
        hideNetLoading();
        ToastUtil.showToast(this, error.getMessage());
        Logc.log("家庭位置信息查询 error---->" + error.toString());
    }

    private void loadRoomStats() {
        RoomApi.getInstance()
                .getRoomList(1)
                .subscribe(new Action1<ApiResult<List<RoomInfoBean>>>() {
                    @Override
                    @SuppressLint("DefaultLocale")
                    public void call(ApiResult<List<RoomInfoBean>> listApiResult) {
                        // A non-OK result changes neither count.
                        if (listApiResult.isOk()) {
                            List<RoomInfoBean> data = listApiResult.getData();
                            // An empty or missing list shows zero rooms and zero devices.
                            if (data != null && data.size() > 0) {
                                roomNumText.setText(data.size() + "个房间");
                                // Sums device list sizes and skips rooms whose list is null: rooms
                                // with 2, null and 3 devices give 5.
                                int total = 0;
                                for (RoomInfoBean room : data) {
                                    if (room.getDeviceInfoList() != null) {
                                        total = total + room.getDeviceInfoList().size();
                                    }
                                }
                                deviceNumText.setText(String.format("%d个设备", total));
                            } else {
                                roomNumText.setText("0个房间");
                                deviceNumText.setText("0个设备");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are ignored, leaving whatever counts were shown before.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }


}
