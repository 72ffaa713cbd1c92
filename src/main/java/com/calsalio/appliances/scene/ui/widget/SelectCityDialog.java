/*
 * Shows a bottom dialog with up to three wheels for picking a province, a city and, optionally, a
 * district, and reports the confirmed choice with names and ids. initData stores the names to
 * preselect, and handleDatas turns the bean tree into name lists and lookup maps. showDialog then
 * fills the wheels, links each wheel to the next with a name lookup, and shows the dialog. On
 * confirm, wheel positions index back into the bean lists, which works because the name lists are
 * built in bean order. Calling initData is what displays the dialog.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.wheelview.ArrayWheelAdapter;
import com.calsalio.appliances.baseui.wheelview.WheelView;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.CityInfoBean;
import com.calsalio.appliances.scene.model.DistrictInfoBean;
import com.calsalio.appliances.scene.model.ProvincInfoBean;
import com.calsalio.ui.sdk.CommonBottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 省、市、县区选择dialog
 */
public class SelectCityDialog extends CommonBottomDialog implements View.OnClickListener {
    private Context mContext;
    private int mOneSelectIndex = 0;
    private int mTwoSelectIndex = 0;
    private int mThreeSelectIndex = 0;
    /**
     * Province beans in input order; positions here match mProvincesList and the first wheel, so
     * confirm can map a wheel position back to its bean.
     */
    private ArrayList<ProvincInfoBean> mConditionDetailList = new ArrayList<>();
    private List<String> mProvincesList = new ArrayList<>();
    /**
     * Province name to its city names, in the same order as that province's city beans; this feeds
     * the second wheel.
     */
    private HashMap<String, List<String>> mProCityMap = new HashMap<>();
    /**
     * Keyed by "province/city" and holding district names; after handleDatas every entry has at
     * least one name.
     */
    private HashMap<String, List<String>> mCityDistrictMap = new HashMap<>();

    private TextView mTvCancle;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private TextView mTvConfirm;
    private WheelView wheelView1, wheelView2, wheelView3;
    private onSelectCityListener mListener;

    /**
     * Names to preselect; where a selection index is computed, a name that is not found falls back
     * to index 0.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;

    //判断是否展示县区  true为展示，false为不展示
    private boolean isShowDistrict;


    private View rootView;

    public SelectCityDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * Builds the views once per dialog; the wheels stay empty until initData supplies data.
     */
    private void initView() {


        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle(mContext);
        wheelViewStyle.selectedTextColor = ContextCompat.getColor(mContext, R.color.color_30);


        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_wheelview,
                null, false);
        mTvCancle = (TextView) rootView.findViewById(R.id.tv_cancel);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mTvSubTitle = (TextView) rootView.findViewById(R.id.tv_sub_title);
        mTvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        wheelView1 = (WheelView) rootView.findViewById(R.id.base_wheel_view_1);
        wheelView2 = (WheelView) rootView.findViewById(R.id.base_wheel_view_2);
        wheelView3 = (WheelView) rootView.findViewById(R.id.base_wheel_view_3);

        wheelView1.setStyle(wheelViewStyle);
        wheelView2.setStyle(wheelViewStyle);
        wheelView3.setStyle(wheelViewStyle);

        mTvCancle.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        setViewContent(rootView);
        setCanceledOnTouchOutside(true);
    }


    /**
     * 初始化数据和标题
     *
     * @param isShowDistrict 判断是否展示县区 true为展示，false为不展示
     */
    public void initData(ArrayList<ProvincInfoBean> infoBeanList, String initProvince, String initCity, String initDistrict,
                         boolean isShowDistrict) {
        mTvTitle.setText("选择城市");
        this.isShowDistrict = isShowDistrict;
        this.mProvince = initProvince;
        this.mCity = initCity;
        this.mDistrict = initDistrict;

        // handleDatas ends by calling showDialog, so this call both loads the data and shows the
        // dialog.
        handleDatas(infoBeanList);
    }




    private void showDialog() {
        if (mConditionDetailList != null && mConditionDetailList.size() > 0) {

            wheelView1.setVisibility(View.VISIBLE);
            wheelView1.setWheelAdapter(new ArrayWheelAdapter(mContext)); // 文本数据源
            wheelView1.setWheelData(mProvincesList);  // 数据集合

            // indexOf returns -1 when the initial province is absent; the next lines read the
            // selection back and treat -1 as the first province.
            wheelView1.setSelection(mProvincesList.indexOf(mProvince));
            wheelView2.setVisibility(View.VISIBLE);
            wheelView2.setWheelAdapter(new ArrayWheelAdapter(mContext)); // 文本数据源
            // For example, with provinces [A, B] and mProvince "C", indexOf gives -1, so selection
            // is 0 and the city wheel lists A's cities.
            int selection = wheelView1.getSelection() == -1 ? 0: wheelView1.getSelection();
            wheelView2.setWheelData(mProCityMap.get(mProvincesList.get(selection)));

            wheelView2.setSelection(mProCityMap.get(mProvincesList.get(selection)).indexOf(mCity));



            // Links the city wheel to the province wheel, with mProCityMap as the
            // province-to-cities lookup.
            wheelView1.linkWheel(wheelView2);
            wheelView1.setLinkedData(mProCityMap);

            if(isShowDistrict){
                wheelView3.setVisibility(View.VISIBLE);
                wheelView3.setWheelAdapter(new ArrayWheelAdapter(mContext)); // 文本数据源
                int selection2 = wheelView2.getSelection() == -1 ? 0: wheelView2.getSelection();
                // The key must match the "province/city" form written in handleDatas, or the
                // lookup returns null.
                String cityStr = mProvincesList.get(selection) + "/" + mProCityMap.get(mProvincesList.get(selection)).get(selection2);
                wheelView3.setWheelData(mCityDistrictMap.get(cityStr));

                wheelView3.setSelection(mCityDistrictMap.get(cityStr).indexOf(mDistrict));
                wheelView2.linkWheel(wheelView3);
                // The city wheel's name is looked up under the province picked on the first wheel.
                wheelView2.setLinkedData(new HashMap<String, List<String>>() {
                    @Override
                    public List<String> get(Object city) {
                        // Only get is overridden and the map holds no entries, so each lookup
                        // builds its key from the province wheel's current item.
                        return mCityDistrictMap.get(wheelView1.getSelectionItem() + "/" + city);
                    }
                });
            }

            // Each index is the position of the initial name in the wheel's current list, or 0
            // when the name is absent.
            mOneSelectIndex = wheelView1.getmList().indexOf(mProvince) != -1 ? wheelView1.getmList().indexOf(mProvince): 0;
            mTwoSelectIndex = wheelView2.getmList().indexOf(mCity) != -1 ? wheelView2.getmList().indexOf(mCity): 0;
            if(isShowDistrict)
                mThreeSelectIndex = wheelView3.getmList().indexOf(mDistrict) != -1 ? wheelView3.getmList().indexOf(mDistrict): 0;

        }

        // Reached even when the list is empty, in which case the dialog is shown with unfilled
        // wheels.
        super.show();
    }


    @Override
    public void onClick(View v) {
        if (R.id.tv_cancel == v.getId()) {
            dismiss();
        } else if (R.id.tv_confirm == v.getId()) {
            if (null != mListener) {
                // Positions index straight into the bean lists because handleDatas built the wheel
                // lists in bean order.
                ProvincInfoBean provincInfoBean = mConditionDetailList.get(wheelView1.getCurrentPosition());

                CityInfoBean cityInfoBean = provincInfoBean.getCl().get(wheelView2
                        .getCurrentPosition());
                //选择不考虑这个位置没有"县区"数据
                int thirdPosition = wheelView3.getCurrentPosition() == -1 ? 0: wheelView3.getCurrentPosition();
                DistrictInfoBean districtInfoBean = cityInfoBean.getAl().get(thirdPosition);

                // The dialog is not dismissed here; in this class, only cancel or a touch outside
                // closes it.
                mListener.onConfirmClick(provincInfoBean.getP(),provincInfoBean.getId(), cityInfoBean.getCty(),cityInfoBean.getId(), districtInfoBean.getA(), districtInfoBean.getId());
            }
        }
    }

    /**
     * 处理请求下来的省、市、县区数据
     */
    private void handleDatas(ArrayList<ProvincInfoBean> list) {
        // Clearing first makes a repeated initData call replace the earlier data rather than
        // append to it.
        mProvincesList.clear();
        mProCityMap.clear();
        mCityDistrictMap.clear();
        mConditionDetailList.clear();


        for (ProvincInfoBean provincInfoBean : list) {
            mProvincesList.add(provincInfoBean.getP());

            List<String> cityList = new ArrayList<>();
            for (CityInfoBean cityInfoBean: provincInfoBean.getCl()) {
                cityList.add(cityInfoBean.getCty());

                List<String> districtList = new ArrayList<>();
                if(cityInfoBean.getAl().size() > 0){
                    for (DistrictInfoBean districtInfoBean: cityInfoBean.getAl()) {
                        districtList.add(districtInfoBean.getA());
                    }
                }else{ //无下级城市时
                    // A city without districts gets one district copied from its own name and id.
                    // It is also added to the caller's bean, so confirm can read it. For example,
                    // city "X" with id 7 and no districts is reported with district "X" and id 7.
                    DistrictInfoBean districtInfoBean = new DistrictInfoBean();
                    districtInfoBean.setA(cityInfoBean.getCty());
                    districtInfoBean.setId(cityInfoBean.getId());
                    cityInfoBean.getAl().add(districtInfoBean);
                    districtList.add(districtInfoBean.getA());
                }

                // Cities are keyed by province and name ("province/city"), so two cities with the
                // same name in different provinces keep their own districts. Provinces in
                // mProCityMap are keyed by name, so of two with the same name the later one wins.
                mCityDistrictMap.put(provincInfoBean.getP() + "/" + cityInfoBean.getCty(), districtList);
            }

            mProCityMap.put(provincInfoBean.getP(), cityList);
            mConditionDetailList.add(provincInfoBean);
        }

        showDialog();
    }


    public void setonSelectCityListener(onSelectCityListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the names and ids of the confirmed province, city and district.
     */
    public interface onSelectCityListener {
        void onConfirmClick(String provinceName,long provinceId, String cityName, long cityId, String districtName, long districtId);
    }


}
