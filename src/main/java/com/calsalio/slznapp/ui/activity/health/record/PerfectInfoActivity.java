/*
 * Walks a signed-in user through four screens of profile data (sex, birth year, height and weight)
 * and saves the result to the account. initData loads the current user, and a profile-update bus
 * event reloads it. The sex chosen on the first screen is applied when that screen is left:
 * initPickers fills in defaults, writes them into userInfo and positions the three rulers. Each
 * ruler change then rewrites the matching userInfo field, and the button on the last screen sends
 * userInfo through HetUserManager, closing the screen on success. Nothing is stored or sent when
 * no user was loaded, because every write checks userInfo for null.
 */
package com.calsalio.slznapp.ui.activity.health.record;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.widget.health.RulerView;
import com.calsalio.ui.sdk.CommonToast;

import rx.Subscription;

/**
 * Desc 完善个人信息界面
 */
public class PerfectInfoActivity extends BaseTortaNexActivity {

    /**
     * Hidden when leaving step one.
     */
    private View marginTopView;
    /**
     * Set by registerUpdateListener during initData and cancelled in onDestroy.
     */
    private Subscription updateSubscription;
    /**
     * The four step panels; onClick finds the current step by checking which of them is visible.
     */
    private View info1View;
    private View info2View;
    private View info3View;
    private View info4View;

    private TextView maleTextView;// 性别男
    private TextView femaleTextView;// 性别女
    private ImageView shape1ImageView;// 性别图标1
    private ImageView shape2ImageView;// 性别图标2
    private ImageView shape3ImageView;// 性别图标3
    private RulerView birthdayRuler;// 生日标尺
    private RulerView heightRuler;// 身高标尺
    private RulerView weightRuler;// 体重标尺
    private Button operateButton;// 操作按钮

    private String titleFormat;
    /**
     * Read by initPickers to choose the sex code and the default height and weight.
     */
    private boolean isMale = false;// 默认女

    /**
     * Account record that the rulers edit in place and the last step sends; stays null when not
     * logged in.
     */
    private HetUserInfoBean userInfo;
    /**
     * Stored strings as the account holds them: weight is 1000 times the ruler value and height
     * 100 times, so "60000" shows 60 and "170" shows 1.7.
     */
    private String weight;
    private String height;
    /**
     * Date trimmed to at most ten characters; left empty when unset, which makes initPickers fall
     * back to its default date.
     */
    private String birthday = "";

    /**
     * Parsed by initPickers; updateBirthday keeps the month and day from here and changes only the
     * year.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;


    @Override
    protected View initView(LayoutInflater inflater) {
        //加载布局
        mView = View.inflate(this, R.layout.activity_perfect_info, null);

        //找寻控件
        marginTopView = mView.findViewById(R.id.view_margin_top);
        info1View = mView.findViewById(R.id.view_info_1);
        info2View = mView.findViewById(R.id.view_info_2);
        info3View = mView.findViewById(R.id.view_info_3);
        info4View = mView.findViewById(R.id.view_info_4);

        femaleTextView = (TextView) mView.findViewById(R.id.tv_sex_female);
        maleTextView = (TextView) mView.findViewById(R.id.tv_sex_male);
        shape1ImageView = (ImageView) mView.findViewById(R.id.iv_shape_1);
        shape2ImageView = (ImageView) mView.findViewById(R.id.iv_shape_2);
        shape3ImageView = (ImageView) mView.findViewById(R.id.iv_shape_3);
        birthdayRuler = (RulerView) mView.findViewById(R.id.ruler_birthday);
        heightRuler = (RulerView) mView.findViewById(R.id.ruler_height);
        weightRuler = (RulerView) mView.findViewById(R.id.ruler_weight);
        operateButton = (Button) mView.findViewById(R.id.btn_operate);

        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        //加载数据

        titleFormat = getString(R.string.perfect_info);
        // titleFormat takes the step number, here 1.
        mTitleView.setTitleText(String.format(titleFormat, 1));// 第一步
        operateButton.setText(getString(R.string.next_step));// 下一步

        registerUpdateListener();
        // When not logged in, userInfo stays null, so the steps can still be walked but nothing is
        // stored or sent.
        if (TokenManager.getInstance().isLogin()) {
            userInfo = HetUserManager.getInstance().getCurrentUser();
            loadUserInfo(userInfo);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        //设置监听
        femaleTextView.setOnClickListener(this);
        maleTextView.setOnClickListener(this);
        operateButton.setOnClickListener(this);

        //监听
        birthdayRuler.setOnValueChangeListener(value -> updateBirthday(value));
        heightRuler.setOnValueChangeListener(value -> updateHeight(value));
        weightRuler.setOnValueChangeListener(value -> updateWeight(value));
    }

    private void updateBirthday(String value) {
        //设置数据
        if(null != userInfo){
            // Only the year comes from the ruler; month and day are the ones initPickers parsed,
            // joined without zero padding, e.g. "1990" with 3 and 7 gives "1990-3-7".
            userInfo.setBirthday(value + "-" + birthMonth + "-" + birthDay);
        }
    }

    private void updateHeight(String value) {
        if (null != userInfo) {
            // Ruler value times 100, rounded to a whole number: "1.72" gives "172".
            userInfo.setHeight(Math.round(Double.parseDouble(value) * 100) + "");
        }
    }

    private void updateWeight(String value) {
        if (null != userInfo) {
            // The ruler value must parse as an integer; "60" is stored as "60000".
            userInfo.setWeight(Integer.valueOf(value) * 1000 + "");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tv_sex_female:
                updateSexSelection(false);
                break;

            case R.id.tv_sex_male:
                updateSexSelection(true);
                break;

            case R.id.btn_operate:
                // Steps advance by checking the panels in order. initPickers runs only when
                // leaving step one, so the sex chosen there decides the default height and weight
                // and the sex code written to userInfo.
                if (info1View.getVisibility() == View.VISIBLE) {
                    mTitleView.setTitleText(String.format(titleFormat, 2));// 第二步
                    initPickers();// 初始化选择器
                    marginTopView.setVisibility(View.GONE);
                    info1View.setVisibility(View.GONE);
                    info2View.setVisibility(View.VISIBLE);
                } else if (info2View.getVisibility() == View.VISIBLE) {
                    mTitleView.setTitleText(String.format(titleFormat, 3));// 第三步
                    info2View.setVisibility(View.GONE);
                    info3View.setVisibility(View.VISIBLE);
                } else if (info3View.getVisibility() == View.VISIBLE) {
                    mTitleView.setTitleText(String.format(titleFormat, 4));// 第四步
                    info3View.setVisibility(View.GONE);
                    info4View.setVisibility(View.VISIBLE);
                    operateButton.setText(getString(R.string.btn_complete));// 完成
                } else {
                    // Final step: success closes the screen; failure shows the returned message
                    // and leaves step four visible, so the button can be pressed again.
                    if (null != userInfo) {
                        HetUserManager.getInstance().updateUserInfo(this, new ILoginCallback() {
                            @Override
                            public void onSuccess(Object bean, int code) {
                                finish();
                            }

                            @Override
                            public void onFailure(int code, String msg, int retryTime) {
                                CommonToast.showToast(mContext, msg);
                            }
                        }, userInfo, -1);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo(HetUserInfoBean userInfo) {
        if (null != userInfo) {
            String sex = userInfo.getSex();
            birthday = userInfo.getBirthday();
            // Keeps the first ten characters, e.g. "1992-01-05 08:00:00" becomes "1992-01-05".
            if (birthday.length() > 10) {
                birthday = userInfo.getBirthday().substring(0, 10);
            }
            // "1899-01-01" is the cloud's unset birthday: the ruler starts at its default year.
            if ("1899-01-01".equals(birthday)) {
                birthday = "";
            }
            // Read as given; initPickers replaces an empty value or "0" with a default.
            height = userInfo.getHeight();
            weight = userInfo.getWeight();

            // "1" selects male; any other value, including empty, selects female.
            updateSexSelection(!TextUtils.isEmpty(sex) && "1".equals(sex));
        }
    }

    /**
     * 更新性别选择
     *
     * @param isMale([boolean]
     */
    private void updateSexSelection(boolean isMale) {
        // Stores the choice for initPickers and redraws from it: the selected label, the three
        // shape images and the highlight colour of all three rulers.
        this.isMale = isMale;

        if (this.isMale) {
            maleTextView.setSelected(true);
            femaleTextView.setSelected(false);
            applyShapeAndColor(R.mipmap.ic_shape_male, ContextCompat.getColor(this, R.color.color_608ef6));
        } else {
            femaleTextView.setSelected(true);
            maleTextView.setSelected(false);
            applyShapeAndColor(R.mipmap.ic_shape_female, ContextCompat.getColor(this, R.color.color_ef61b8));
        }
    }

    /**
     * 应用形状和颜色
     *
     * @param shapeResId([int]
     * @param colorValue([int]
     */
    private void applyShapeAndColor(int shapeResId, int colorValue) {
        //设置3个性别图标
        shape1ImageView.setImageResource(shapeResId);
        shape2ImageView.setImageResource(shapeResId);
        shape3ImageView.setImageResource(shapeResId);

        //设置刻度颜色
        birthdayRuler.setSelectedColor(colorValue);
        heightRuler.setSelectedColor(colorValue);
        weightRuler.setSelectedColor(colorValue);
    }

    /**
     * 初始化选择器
     */
    private void initPickers() {
        //设置年份
        birthYear = 1992;
        birthMonth = 1;
        birthDay = 1;
        // Short form with a one-digit month or day, e.g. "1992-1-1" gives 1992, 1, 1.
        if (birthday.length() == 8 || birthday.length() == 9) {
            // Searching from index 5 skips the dash after the year; "1992-11-5" has its second
            // dash at 7, giving month 11 and day 5.
            int dash = birthday.indexOf('-', 5);
            int year = Integer.parseInt(birthday.substring(0, 4));
            int month = Integer.parseInt(birthday.substring(5, dash));
            int day = Integer.parseInt(birthday.substring(dash + 1));

            birthYear = year;
            birthMonth = month;
            birthDay = day;
        } else if (birthday.length() == 10) {
            // The full form splits at fixed positions: "1992-01-05" gives 1992, 1 and 5.
            int year = Integer.parseInt(birthday.substring(0, 4));
            int month = Integer.parseInt(birthday.substring(5, 7));
            int day = Integer.parseInt(birthday.substring(8, 10));

            birthYear = year;
            birthMonth = month;
            birthDay = day;
        }

        //判断身高体重是否为空
        if (TextUtils.isEmpty(height) || "0".equals(height)) {
            // Defaults depend on isMale; the weight defaults are in the stored unit, so "50000"
            // opens the ruler at 50.
            height = isMale ? "170" : "165";
        }
        if (TextUtils.isEmpty(weight) || "0".equals(weight)) {
            weight = isMale ? "50000" : "60000";
        }

        //设置用户信息
        if (null != userInfo) {
            // Writes the starting values even if no ruler is touched, so the final save carries a
            // sex, birthday, height and weight.
            userInfo.setSex(isMale ? "1" : "2");
            userInfo.setBirthday(birthYear + "-" + birthMonth + "-" + birthDay);
            userInfo.setHeight(height);
            userInfo.setWeight(weight);
        }

        // Each ruler opens at the stored value converted to ruler units: height "165" opens at
        // 1.65 and weight "60000" at 60, with integer division dropping any remainder.
        birthdayRuler.setRange(birthYear, 1900d, 2018d, 1d, 1);
        heightRuler.setRange(Integer.valueOf(height) / 100f, 0.5d, 2.5d, 0.01f, 1);
        weightRuler.setRange(Integer.valueOf(weight) / 1000, 20d, 150d, 1d, 1);
    }

    /**
     * 注册刷新界面广播
     */
    private void registerUpdateListener() {
        // The event payload is expected to be a HetUserInfoBean; see onUserUpdated.
        updateSubscription = RxBus.getInstance().register("updateSuccess", object -> onUserUpdated(object));
    }

    @Override
    protected void onDestroy() {
        // Cancels the bus subscription from initData.
        updateSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * 用户更新成功，重新加载用户信息
     *
     * @param object
     */
    private void onUserUpdated(Object object) {
        // Replaces the edited record with the broadcast one and parses it again; rulers already
        // positioned are not moved, because initPickers is not called from here.
        userInfo = (HetUserInfoBean) object;
        loadUserInfo(userInfo);
    }
}
