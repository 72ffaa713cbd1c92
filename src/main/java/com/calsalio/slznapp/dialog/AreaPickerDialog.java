/*
 * Shows a dialog with up to three linked wheels for choosing a province, a city and, optionally, a
 * district, then reports the chosen names and ids. showWithSelection stores the preselected names
 * and the district flag. loadAreas turns the beans into name lists and name-keyed maps, and
 * refreshWheels fills the wheels, restores the selection and opens the dialog. Confirm maps wheel
 * positions back to beans by index, so each name list must keep the order of the bean list it came
 * from.
 */
package com.calsalio.slznapp.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.wheelview.ArrayWheelAdapter;
import com.calsalio.appliances.baseui.wheelview.WheelView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.scene.model.CityInfoBean;
import com.calsalio.slznapp.scene.model.DistrictInfoBean;
import com.calsalio.slznapp.scene.model.ProvincInfoBean;
import com.calsalio.ui.sdk.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * desc   : 省市区选择器
 */
public class AreaPickerDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private View contentView;
    private TextView cancelButton;
    private TextView titleView;
    private TextView subTitleView;
    private TextView confirmButton;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    /**
     * Read by refreshWheels, so it must be set before loadAreas runs; when false, the district
     * wheel is not filled or linked.
     */
    private boolean showDistrict;

    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;
    private int selectedProvinceIndex = 0;
    private int selectedCityIndex = 0;
    private int selectedDistrictIndex = 0;

    /**
     * Holds the beans in the same order as provinceNames, so one province wheel position indexes
     * both.
     */
    private ArrayList<ProvincInfoBean> provinces = new ArrayList<>();

    private List<String> provinceNames = new ArrayList<>();
    /**
     * Keyed by name alone, so two provinces with the same name share one entry holding the later
     * province's cities; the same holds for cities in the map below.
     */
    private HashMap<String, List<String>> cityNamesByProvince = new HashMap<>();
    private HashMap<String, List<String>> districtNamesByCity = new HashMap<>();

    /**
     * When null, confirm does nothing.
     */
    private AreaSelectListener listener;

    public interface AreaSelectListener {

        /**
         * For a city with no districts, districtName and districtId are the city's own name and
         * id, taken from the entry that loadAreas adds.
         */
        void onAreaSelected(String provinceName, long provinceId, String cityName, long cityId, String districtName, long districtId);
    }

    public AreaPickerDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void loadAreas(ArrayList<ProvincInfoBean> provinceBeans) {

        // Everything is cleared first, so calling showWithSelection again replaces the data rather
        // than appending to it.
        provinceNames.clear();
        cityNamesByProvince.clear();
        districtNamesByCity.clear();
        provinces.clear();
        for (ProvincInfoBean info : provinceBeans) {
            provinceNames.add(info.getP());
            List<String> cityNames = new ArrayList<>();
            for (CityInfoBean infoc : info.getCl()) {
                cityNames.add(infoc.getCty());
                List<String> districtNames = new ArrayList<>();
                if (infoc.getAl().size() > 0) {
                    for (DistrictInfoBean infoa : infoc.getAl()) {
                        districtNames.add(infoa.getA());
                    }
                } else {
                    // A city with no districts gets a single entry carrying its own name, so the
                    // third wheel never shows an empty list. The bean is also added to the city's
                    // district list, so confirm can report it.
                    DistrictInfoBean infoa = new DistrictInfoBean();
                    infoa.setA(infoc.getCty());
                    infoa.setId(infoc.getId());
                    infoc.getAl().add(infoa);
                    districtNames.add(infoa.getA());
                }

                districtNamesByCity.put(infoc.getCty(), districtNames);
            }
            cityNamesByProvince.put(info.getP(), cityNames);
            provinces.add(info);
        }
        refreshWheels();
    }

    private void refreshWheels() {
        if (provinces != null && provinces.size() > 0) {
            provinceWheel.setVisibility(View.VISIBLE);
            provinceWheel.setWheelAdapter(new ArrayWheelAdapter(context));
            provinceWheel.setWheelData(provinceNames);
            // indexOf returns -1 when the name is null or not in the list.
            provinceWheel.setSelection(provinceNames.indexOf(selectedProvince));

            cityWheel.setVisibility(View.VISIBLE);
            cityWheel.setWheelAdapter(new ArrayWheelAdapter(context));

            // A selection of -1 is read as 0; for example, an unknown province name makes the city
            // wheel show the first province's cities.
            int provincePosition = provinceWheel.getSelection() == -1 ? 0 : provinceWheel.getSelection();
            List<String> cityNames = cityNamesByProvince.get(provinceNames.get(provincePosition));
            cityWheel.setWheelData(cityNames);
            cityWheel.setSelection(cityNames.indexOf(selectedCity));

            provinceWheel.linkWheel(cityWheel);
            provinceWheel.setLinkedData(cityNamesByProvince);

            if (showDistrict) {
                districtWheel.setVisibility(View.VISIBLE);
                districtWheel.setWheelAdapter(new ArrayWheelAdapter(context));

                int cityPosition = cityWheel.getSelection();
                // The city name is found again through the province's list, with -1 again read as
                // the first city, so the district wheel shows that city's districts.
                String cityName = cityNamesByProvince.get(provinceNames.get(provincePosition)).get(cityPosition == -1 ? 0 : cityPosition);

                districtWheel.setWheelData(districtNamesByCity.get(cityName));
                districtWheel.setSelection(districtNamesByCity.get(cityName).indexOf(selectedDistrict));

                cityWheel.linkWheel(districtWheel);
                cityWheel.setLinkedData(districtNamesByCity);
            }
            // Each stored index falls back to 0 when the preselected name is not in the wheel's
            // list; the district index is updated only when districts are shown.
            selectedProvinceIndex = provinceWheel.getmList().indexOf(selectedProvince) != -1 ? provinceWheel.getmList().indexOf(selectedProvince) : 0;
            selectedCityIndex = cityWheel.getmList().indexOf(selectedCity) != -1 ? cityWheel.getmList().indexOf(selectedCity) : 0;
            if (showDistrict) {
                selectedDistrictIndex = districtWheel.getmList().indexOf(selectedDistrict) != -1 ? districtWheel.getmList().indexOf(selectedDistrict) : 0;
            }
        }
        // Runs even when there are no provinces, so the dialog opens with its wheels left
        // unconfigured.
        super.show();
    }

    /**
     * Called from the constructor, so the views exist before showWithSelection touches titleView
     * and the wheels.
     */
    private void initView() {
        WheelView.WheelViewStyle mStyle = new WheelView.WheelViewStyle(context);
        mStyle.textColor = ContextCompat.getColor(context, R.color.color_30);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_wheelview, null, false);
        cancelButton = contentView.findViewById(R.id.tv_cancel);
        titleView = contentView.findViewById(R.id.tv_title);
        subTitleView = contentView.findViewById(R.id.tv_sub_title);
        confirmButton = contentView.findViewById(R.id.tv_confirm);
        provinceWheel = contentView.findViewById(R.id.base_wheel_view_1);
        cityWheel = contentView.findViewById(R.id.base_wheel_view_2);
        districtWheel = contentView.findViewById(R.id.base_wheel_view_3);
        provinceWheel.setStyle(mStyle);
        cityWheel.setStyle(mStyle);
        districtWheel.setStyle(mStyle);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        this.setContentView(contentView);
        this.setCanceledOnTouchOutside(true);
    }

    public void showWithSelection(ArrayList<ProvincInfoBean> provinces, String province, String city, String mDistrict, boolean isShowDistrict) {
        titleView.setText("选择城市");
        showDistrict = isShowDistrict;

        selectedProvince = province;
        selectedCity = city;
        this.selectedDistrict = mDistrict;
        loadAreas(provinces);
    }

    public void setListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_cancel == v.getId()) {
            this.dismiss();
        } else if (R.id.tv_confirm == v.getId()) {
            if (this.listener != null) {
                ProvincInfoBean provinceBean = provinces.get(provinceWheel.getCurrentPosition());
                CityInfoBean cityBean = provinceBean.getCl().get(cityWheel.getCurrentPosition());
                // Wheel positions index the bean lists in the order their names were added. Only
                // the district position has a -1 guard; for example, province 2, city 0 and
                // district -1 select provinces[2], its city 0 and that city's first district.
                DistrictInfoBean districtBean = cityBean.getAl().get(districtWheel.getCurrentPosition() == -1 ? 0 : districtWheel.getCurrentPosition());
                // The dialog stays open after confirm; in this class only cancel or a touch
                // outside dismisses it.
                listener.onAreaSelected(provinceBean.getP(), provinceBean.getId(), cityBean.getCty(), cityBean.getId(), districtBean.getA(), districtBean.getId());
            }
        }
    }

}
