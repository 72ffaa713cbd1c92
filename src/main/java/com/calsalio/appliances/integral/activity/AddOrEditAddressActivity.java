/*
 * Shows a form for a delivery address's receiver, phone, area and detail. The form is pre-filled
 * when an address bean arrives in the intent and is empty otherwise. The area is picked from a
 * three-level city dialog rather than typed. Saving trims all four fields, stops at the first
 * empty one with a toast, and passes them to the presenter with the existing address id, or -1
 * when the form was opened for a new address.
 */
package com.calsalio.appliances.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.DoubleClickUtils;
import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.model.UserAddressBean;
import com.calsalio.appliances.integral.presenter.AddOrEditAddressConstract;
import com.calsalio.appliances.integral.presenter.AddOrEditAddressPresenter;
import com.calsalio.appliances.integral.widget.UserCityDialog;
import com.calsalio.ui.sdk.CommonToast;

/**
 * 功能描述：添加或编辑收货地址
 */
public class AddOrEditAddressActivity extends BaseTortaNexActivity<AddOrEditAddressPresenter>
        implements AddOrEditAddressConstract.View {

    private EditText mEdReceiverName, mEdPhoneNumber, mEdDetailAddress;

    private TextView mTvReceiverArea;

    /**
     * The address being edited, or null when adding; on save, its id decides between editing and
     * adding.
     */
    private UserAddressBean userAddressModel;

    /**
     * Passing null opens an empty form for a new address.
     */
    public static void startAddOrEditAddressActivity(Context context, UserAddressBean userAddressBean) {
        Intent intent = new Intent(context, AddOrEditAddressActivity.class);
        intent.putExtra("userAddressBean", userAddressBean);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_add_address, null);

        mEdReceiverName = mView.findViewById(R.id.ed_receiver_name);
        mEdPhoneNumber = mView.findViewById(R.id.ed_phone_number);
        mTvReceiverArea = mView.findViewById(R.id.tv_receiver_area);
        mEdDetailAddress = mView.findViewById(R.id.ed_detail_address);

        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        // Taps on the save text in the title bar are debounced under the ll_right id, so a fast
        // second tap does nothing.
        mTitleView.setRightTextWithListener(getString(R.string.save), (View view) -> {
            if (!DoubleClickUtils.isFastDoubleClick(R.id.ll_right)) {
                saveAddress();
            }
        });

        mTitleView.setRightTextColor(R.color.color_30);

        // The extra is read under the same key that startAddOrEditAddressActivity writes.
        userAddressModel = (UserAddressBean) getIntent().getSerializableExtra("userAddressBean");

        if (userAddressModel != null) {
            mEdReceiverName.setText(userAddressModel.getReceiver());
            mEdPhoneNumber.setText(userAddressModel.getPhone());
            mTvReceiverArea.setText(userAddressModel.getArea());
            mEdDetailAddress.setText(userAddressModel.getAddress());
        }

        mTvReceiverArea.setOnClickListener((View view) -> {
            mEdReceiverName.clearFocus();
            mEdPhoneNumber.clearFocus();
            mEdDetailAddress.clearFocus();

            initAreaPickerDialog();
        });
    }

    /**
     * 功能描述：弹出选择三级地区窗口
     */
    private void initAreaPickerDialog() {
        UserCityDialog areaPickerDialog = new UserCityDialog(mContext);
        // The chosen names are joined with no separator: province A, city B and district C give
        // "ABC", and an empty district gives "AB".
        areaPickerDialog.setOnCitySelectCallBack((String province, String city, String district) -> {
            String area;
            if (!TextUtils.isEmpty(district)) {
                area = province + city + district;
            } else {
                area = province + city;
            }

            mTvReceiverArea.setText(area);
        });
        areaPickerDialog.show();
    }

    /**
     * 功能描述：保存地址
     */
    private void saveAddress() {
        // All values are trimmed, so a field holding only spaces counts as empty below.
        String userName = mEdReceiverName.getText().toString().trim();
        String phoneNumber = mEdPhoneNumber.getText().toString().trim();
        String area = mTvReceiverArea.getText().toString().trim();
        String address = mEdDetailAddress.getText().toString().trim();

        // Checks run in form order and stop at the first failure, so only one toast shows per tap.
        if (TextUtils.isEmpty(userName)) {
            CommonToast.showToast(this, getString(R.string.consignee_is_empty));
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            CommonToast.showToast(this, getString(R.string.phone_is_empty));
            return;
        }

        if (TextUtils.isEmpty(area)) {
            CommonToast.showToast(this, getString(R.string.area_is_empty));
            return;
        }

        if (TextUtils.isEmpty(address)) {
            CommonToast.showToast(this, getString(R.string.detail_address_is_empty));
            return;
        }

        // -1 marks a new address; otherwise the edited address's id is sent.
        mPresenter.saveUserAddress(userName, phoneNumber, area, address,
                userAddressModel == null ? -1 : userAddressModel.getId());
    }

}
