/*
 * Shows the family management screen: the signed-in user's name and avatar, the saved home
 * location, and counts of rooms and devices. initView binds the text views and fills the user
 * header, and initEvent then wires click handlers onto those views, so it needs to run after
 * initView. provinceName, cityName and areaName are shared state: the address request fills them,
 * the area picker uses them to preselect, and a picker selection overwrites them before saving
 * through RoomApi. onResume refreshes the counts on every resume and reloads the member list on
 * each resume after the first.
 */
package com.calsalio.slznapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.tortanex.familymember.FamilyMemberInfoActivity;
import cn.tortanex.familymember.view.FamilyMemberListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.dialog.AreaPickerDialog;
import com.calsalio.slznapp.model.FamilyLocationInfoBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.scene.model.ProvincInfoBean;
import com.calsalio.slznapp.scene.utils.LocationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * Description：家庭管理页面
 */
public class FamilyManagerActivity extends BaseTortaNexActivity {

    private TextView locationText;
    private TextView roomManagerTip;
    private TextView roomNumText;
    private TextView deviceNumText;

    /**
     * Built once in initData and reused on every location tap, so it keeps its listener between
     * uses.
     */
    private AreaPickerDialog citySelectDialog;

    /**
     * Null until the address request returns data or the user picks an area; the picker receives
     * them as its preselection.
     */
    private String provinceName;
    private String cityName;
    private String areaName;

    /**
     * False until the first onResume, which only flips it; each later resume reloads the member
     * list.
     */
    boolean resumed = false;

    @Override
    protected void initData() {
        super.initData();

        loadFamilyLocation();

        // The null check keeps a single dialog per activity instance, even if initData runs again.
        if (citySelectDialog == null) {
            citySelectDialog = new AreaPickerDialog(this);
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setTitle("家庭管理");

        roomManagerTip.setOnClickListener(view -> onRoomManagerClick(view));

        locationText.setOnClickListener(view -> onLocationClick(view));

        findViewById(R.id.ll_add).setOnClickListener(view -> onAddMemberClick(view));

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_family_manager, null);

        locationText = mView.findViewById(R.id.tv_family_location);
        roomManagerTip = mView.findViewById(R.id.tv_room_manager_tip);
        roomNumText = mView.findViewById(R.id.tv_room_num);
        deviceNumText = mView.findViewById(R.id.tv_device_num);

        // Without a current user the header keeps its layout defaults and only an error is logged.
        HetUserInfoBean hetUserInfoBean = HetUserManager.getInstance().getCurrentUser();

	    if(hetUserInfoBean != null){
		    TextView masterName = (TextView) mView.findViewById(R.id.master_name);
		    masterName.setText(hetUserInfoBean.getUserName());
		    // The avatar view is set only when an avatar value exists, so a missing avatar keeps
		    // the layout's image.
		    if (hetUserInfoBean.getAvatar() != null) {
			    SimpleDraweeView masterLogo = (SimpleDraweeView) mView.findViewById(R.id.master_logo);
			    masterLogo.setImageURI(hetUserInfoBean.getAvatar());
		    }
	    }else {
	    	Logc.error("ERROR! No user info in HetUserManager.");
	    }

        return mView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so counts changed on RoomManagerActivity appear when the user
        // comes back.
        getRoomList();

        if (resumed) {
            FamilyMemberListView familyMemberLisV = findViewById(R.id.family_member_list);
            familyMemberLisV.loadMembers();
        } else {
            resumed = true;
        }
    }

    /**
     * Calls hideDialog on both paths. An ok result with null data changes neither the fields nor
     * the label; a failed result shows the server message; an error is only logged.
     */
    private void loadFamilyLocation() {
        RoomApi.getInstance().getUserAddress()
                .subscribe(result -> {
                            hideDialog();
                            if(result.isOk()){
                                Logc.info("家庭位置信息查询 success---->"+result);
                                if(result.getData()!=null){
		                            FamilyLocationInfoBean familyLocationInfoBean = result.getData();
                                    provinceName = familyLocationInfoBean.provinceName;
                                    cityName = familyLocationInfoBean.cityName;
                                    areaName = familyLocationInfoBean.areaName;
		                            // Parts are joined by two spaces, so "A", "B", "C" show as "A
		                            // B  C", the same layout onCitySelected uses.
		                            String format = String.format(Locale.getDefault(),"%s  %s  %s",familyLocationInfoBean.provinceName,familyLocationInfoBean.cityName,familyLocationInfoBean.areaName);
                                    locationText.setText(format);
                                }
                            }else{
                                ToastUtil.showToast(this, result.getMsg());
                            }
                        }, e -> {
                            hideDialog();
                            Logc.info("家庭位置信息查询 error---->"+e.toString());
                        }
                );
    }

    private void onRoomManagerClick(View v) {
        Intent intent = new Intent(FamilyManagerActivity.this, RoomManagerActivity.class);
        startActivity(intent);
    }

    /**
     * The area list comes from city_jsonfile.json through LocationUtil on each tap. The listener
     * is set again on every tap, replacing the earlier one.
     */
    private void onLocationClick(View v) {
        String cityJson = LocationUtil.getJson(this, "city_jsonfile.json");
        //封装为bean对象
        ArrayList<ProvincInfoBean> provinceBeans = (ArrayList) LocationUtil.jsonToList(cityJson);

        citySelectDialog.showWithSelection(provinceBeans, provinceName, cityName, areaName, true);
        // 选择地址后的回调
        citySelectDialog.setListener((province, provinceId, city, cityId, district, districtId) -> {
            onCitySelected(province, provinceId, city, cityId, district, districtId);
        });
    }

    private void onAddMemberClick(View v) {
        FamilyMemberInfoActivity.startAdd(this);
    }

    /**
     * The city is stored locally under "myCity" with every "市" removed before the server call, so
     * "深圳市" is stored as "深圳"; this local write happens even if the server save then fails.
     */
    private void saveLocation(long provinceId, String provinceName, long cityId, String cityName, long districtId, String districtName) {
        SharePreferencesUtil.putString(this, "myCity", cityName.replace("市", ""));
        RoomApi.getInstance().saveUserAddress(provinceId, provinceName, cityId, cityName, districtId,districtName)
              .subscribe(result -> {
                  handleSaveResult(result);
              }, e -> {
                  handleSaveError(e);
              });
    }


    private void getRoomList() {

        // A failed result or an error leaves both counts as they were. A null or empty list shows
        // zero rooms and zero devices. Rooms with a null device list count as zero devices.
        // Example: three rooms with 2, null and 4 devices show "3个房间" and "6个设备".
        RoomApi.getInstance().getRoomTagsByDevices(1)
                .subscribe(new Action1<ApiResult<List<RoomInfoBean>>>() {
                    @Override
                    @SuppressLint("DefaultLocale")
                    public void call(ApiResult<List<RoomInfoBean>> listApiResult) {


                        if (listApiResult.isOk()) {
                            List<RoomInfoBean> roomInfoBeans = listApiResult.getData();

                            if (roomInfoBeans != null && roomInfoBeans.size() > 0) {
                                roomNumText.setText(roomInfoBeans.size() + "个房间");
                                int deviceNum = 0;
                                for (RoomInfoBean roomInfoBean : roomInfoBeans) {
                                    if (roomInfoBean.getDeviceInfoList() != null)
                                        deviceNum += roomInfoBean.getDeviceInfoList().size();
                                }
                                deviceNumText.setText(String.format("%d个设备", deviceNum));

                            } else {
                                roomNumText.setText("0个房间");
                                deviceNumText.setText("0个设备");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * The fields and label change and the dialog closes before the save request answers;
     * handleSaveResult and handleSaveError do not restore the earlier values.
     */
    private void onCitySelected(String province, long provinceId, String city, long cityId, String district, long districtId) {
        Logc.error("mSelectCityDialog>>>" + province + "," + city);
        provinceName = province;
        cityName = city;
        areaName = district;
        locationText.setText(String.format("%s  %s  %s", province, city, district));
        citySelectDialog.dismiss();

        saveLocation(provinceId, province,cityId,city,districtId, district);
    }

    /**
     * A failed result only shows the server message as a toast; nothing on screen is reverted.
     */
    private void handleSaveResult(ApiResult result) {
        hideDialog();
        if (result.isOk()) {
            Logc.info("家庭位置信息修改或新增 success---->" + result);
        } else {
            ToastUtil.showToast(this, result.getMsg());
        }
    }

    private void handleSaveError(Throwable e) {
        hideDialog();
        Logc.info("家庭位置信息修改或新增 error---->" + e.toString());
    }
}
