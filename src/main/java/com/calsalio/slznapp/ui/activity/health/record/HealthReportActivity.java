/*
 * Shows a body report: a health score arc, sex, body fat rate, BMI, and a body figure picture with
 * its description. When launched with a record, it shows that record directly. Otherwise it first
 * fills the texts with an estimate computed from the logged-in user's profile, then fetches the
 * record from the server and overwrites them. An event bus subscription for profile updates
 * repeats both steps and is released in onDestroy. A popup from the title's more icon offers
 * reassessment, which opens the user center, and sharing of the current score.
 */
package com.calsalio.slznapp.ui.activity.health.record;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.common.utils.ImageUtils;
import com.calsalio.appliances.common.utils.NumberUtil;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.UserApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.my.user.UserRecordInfoBean;
import com.calsalio.slznapp.ui.activity.health.clock.ShareActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.slznapp.ui.widget.common.CommonPopupWindow;
import com.calsalio.slznapp.ui.widget.common.LastLineNoSpaceTextView;
import com.calsalio.slznapp.ui.widget.health.ArcProgressView;
import com.calsalio.ui.sdk.CommonToast;

import java.math.BigDecimal;
import java.util.Date;

import rx.Subscription;

public class HealthReportActivity extends BaseTortaNexActivity {

    private ArcProgressView arcProgressView;
    /**
     * Kept so onDestroy can release the event bus registration made in initData.
     */
    private Subscription updateSubscription;

    private TextView sexText;

    private TextView bodyFatText;

    private TextView bmiText;

    private TextView figureTypeText;

    private ImageView figureImage;

    private LastLineNoSpaceTextView figureDescText;

    /**
     * The three format strings are read in initData before any report or profile text is
     * formatted, so showReport and showUserInfo must not run before that point.
     */
    private String sexFormat;

    private String bodyFatFormat;

    private String bmiFormat;

    /**
     * The record currently shown, set from the intent or by a successful load. Sharing reads it
     * and does nothing while it is null.
     */
    private UserRecordInfoBean recordInfo;

    /**
     * Built on the first tap of the more icon and reused afterwards.
     */
    private CommonPopupWindow.Builder popupBuilder;


    /**
     * A null record makes the screen fetch the report itself.
     */
    public static void start(Context context, UserRecordInfoBean userRecordInfoBean){
        Intent intent = new Intent(context, HealthReportActivity.class);
        intent.putExtra(Key.IntentKey.USER_RECORD_INFO,userRecordInfoBean);
        context.startActivity(intent);

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView=View.inflate(this, R.layout.activity_health_report,null);

        arcProgressView=(ArcProgressView)mView.findViewById(R.id.arc_progess_view);
        sexText=(TextView)mView.findViewById(R.id.tv_sex);
        bodyFatText=(TextView)mView.findViewById(R.id.tv_body_fat_rate);
        bmiText=(TextView)mView.findViewById(R.id.tv_bmi);
        figureTypeText=(TextView)mView.findViewById(R.id.tv_figure_type);
        figureImage=(ImageView)mView.findViewById(R.id.iv_shape);
        figureDescText=(LastLineNoSpaceTextView)mView.findViewById(R.id.tv_figure_desc);

        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        recordInfo=(UserRecordInfoBean)getIntent().getSerializableExtra(Key.IntentKey.USER_RECORD_INFO);

        // Registered before anything else so that onDestroy can always unsubscribe it.
        registerUpdateListener();

        mTitleView.setRightIconWithListener(this::onMoreClick,R.mipmap.ic_more_gray);

        sexFormat = getResources().getString(R.string.report_sex);
        bodyFatFormat = getResources().getString(R.string.report_body_fat_rate);
        bmiFormat = getResources().getString(R.string.report_bmi);

        if (recordInfo != null)
        {
            showReport();
        }
        else
        {
            // The local estimate is drawn only for a logged-in user; the server report is
            // requested either way.
            if(TokenManager.getInstance().isLogin())
            {
                //未登录就不去获取用户信息了
                HetUserInfoBean hetUserInfoBean = HetUserManager.getInstance().getUserInfo();

                showUserInfo(hetUserInfoBean);
            }

            loadReport();
        }
    }

    private void onMoreClick(View v) {
        showMorePopup(v);
    }

    /**
     * 个人信息
     * @param hetUserInfoBean
     */
    public void showUserInfo(HetUserInfoBean hetUserInfoBean) {

        // A profile without a height ("0", as the cloud keeps it until set) has no BMI: the report alone shows.
        if (hetUserInfoBean!=null && !"0".equals(hetUserInfoBean.getHeight()))
        {
            String sex = hetUserInfoBean.getSex();
            // Height and weight are parsed as integers. The weight is divided by 1000 with integer
            // division, so 70500 becomes 70.
            int curHeight=Integer.parseInt(hetUserInfoBean.getHeight());
            int curWeight=Integer.parseInt(hetUserInfoBean.getWeight())/1000;
            String birthYearStr = hetUserInfoBean.getBirthday();
            // 1990 is the fallback birth year when the birthday is empty or has no more than four
            // characters; otherwise its first four characters are the year.
            int birthYear = 1990;
            if(!TextUtils.isEmpty(birthYearStr) && birthYearStr.length() > 4){
                birthYear = Integer.parseInt(birthYearStr.substring(0,4));
            }

            // Only "1" counts as 1 here and in the texts and pictures below; any other value takes
            // the other branch.
            int sexIndex = "1".equals(sex) ? 1 : 0;

            // With height 175 and weight 70: 70 / 175 / 175 * 10000 ≈ 22.86.
            double curBMIValue=((double) curWeight/curHeight/curHeight*10000);//bmi指数
            // Age is the current calendar year minus the birth year. Continuing the BMI example
            // with age 30 and sex "1": 1.20 * 22.86 + 0.23 * 30 - 5.4 - 10.8 ≈ 18.13, which is
            // rounded to 18.1 below.
            double bodyFat = (1.20 * curBMIValue) + (0.23 * (DateUtil.getYear(new Date()) - birthYear)) - 5.4 - (10.8 * sexIndex);
            double curBMIValueWithDot=new BigDecimal(curBMIValue).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();//bmi指数公式计算后的 保留1位小数的double型
            double bodyFatWithDot = new BigDecimal(bodyFat).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

            // Picks the figure code that setFigure reads. The code is 2 when the rounded rate is
            // at least 18.0 for "1" or at least 25.0 otherwise, and 3 when it is below 6.0 for "1"
            // or below 14.0 otherwise. Anything in between gives 1, and the 18.1 of the example
            // gives 2.
            int standard = ((("1".equals(sex) && bodyFatWithDot >= 18.0)
                    || ("1".equals(sex) == false && bodyFatWithDot >= 25.0)) ? 2 :
                    ((("1".equals(sex) && bodyFatWithDot < 6.0)
                            || ("1".equals(sex) == false && bodyFatWithDot < 14.0)) ? 3 : 1));

            setFigure(sex,standard);

            sexText.setText(String.format(sexFormat,("1".equals(sex)==true?getString(R.string.set_person_info_sexmale):getString(R.string.set_person_info_sexfemale))));
            bodyFatText.setText(String.format(bodyFatFormat, bodyFatWithDot + "%"));
            // The score arc is left untouched here; only showReport sets it.
            bmiText.setText(String.format(bmiFormat, "" + curBMIValueWithDot, curHeight, curWeight));

        }
    }

    private void showMorePopup(View view){

        if (popupBuilder==null)
        {
            popupBuilder = new CommonPopupWindow.Builder(this).setBackgroundAlpha(0.4f);

            View contentView= View.inflate(this, R.layout.popup_task_detail_more, null);

            ImageUtils.setShape(this,contentView.findViewById(R.id.ll_content_container),R.color.white,R.color.white,4f);
            TextView textView=(TextView)contentView.findViewById(R.id.tv_operate_1);
            textView.setText(R.string.reassessment);
            textView.setOnClickListener(this::onReassessClick);

            contentView.findViewById(R.id.tv_operate_2).setOnClickListener(this::onShareClick);

            popupBuilder.setContentView(contentView)
                    .setYOffset(-DensityUtils.dip2px(this, 9));

        }

        popupBuilder.show(view);
    }

    private void onReassessClick(View view){
        HetUserInfoActivity.startUserCenterActivity(this);
        // Both popup actions dismiss the popup, so the next tap on the more icon shows it again.
        popupBuilder.dismiss();
    }

    private void onShareClick(View view){
        if (recordInfo!=null)
        {
            // Only the health score is shared. With no record loaded, nothing opens, but the popup
            // still closes.
            ShareActivity.startRecordShare(mContext,recordInfo.getHealthScore());
        }
        popupBuilder.dismiss();
    }


    /**
     * 获取报告信息
     */
    private void loadReport(){
        // The progress dialog is hidden on both the result path and the error path.
        showDialog();
        UserApi.getInstance().getUserInfo()
                .subscribe(this::onReportLoaded,this::onReportError);
    }

    private void onReportLoaded(ApiResult<UserRecordInfoBean> apiResult){
        Logc.log("-----------"+apiResult.getData());
        hideDialog();
        // On a result that is not ok, the server's message is shown and the record already on
        // screen stays.
        if (apiResult.isOk())
        {
            recordInfo=apiResult.getData();
            showReport();
        }
        else
        {
            CommonToast.showToast(this,apiResult.getMsg());
        }
    }

    private void onReportError(Throwable throwable){
        hideDialog();
        throwable.printStackTrace();

        // The message shown comes from handleException, inherited from the base activity.
        CommonToast.showToast(this,handleException(throwable));

    }

    /**
     * 显示报告
     */
    private void showReport(){
        if (recordInfo!=null)
        {
            // Unlike showUserInfo, which computes BMI, body fat and figure type itself, this takes
            // them all from the record, so a later successful load replaces the local estimate.
            arcProgressView.setCurrentVal(recordInfo.getHealthScore());

            // The integer sex is turned into a string, so setFigure and the "1" checks treat it
            // the same way as profile data.
            String sex=recordInfo.getSex()+"";
            int curHeight = recordInfo.getHeight();
            //体重
            int curWeight = recordInfo.getWeight() / 1000;

            setFigure(sex,recordInfo.getBodyStand());

            sexText.setText(String.format(sexFormat,("1".equals(sex)==true?getString(R.string.set_person_info_sexmale):getString(R.string.set_person_info_sexfemale))));
            bodyFatText.setText(String.format(bodyFatFormat, recordInfo.getBodyFat() + "%"));
            bmiText.setText(String.format(bmiFormat, NumberUtil.doubleTrans(recordInfo.getBmi()), curHeight, curWeight));

        }
    }

    private void setFigure(String sex,int figureType){
        int figureRes;
        String figureName;
        String figureDesc;
        // Code 2 selects the fat texts and picture, code 3 the thin ones, and any other value,
        // including 1, the standard ones. Sex "1" picks the male image of each pair.
        switch (figureType){
            case 2:
                figureRes=sex.equals("1")?R.mipmap.ic_male_fat:R.mipmap.ic_female_fat;
                figureName=getResources().getString(R.string.report_figure_fat);
                figureDesc=getResources().getString(R.string.figure_fat_desc);
                break;
            case 3:
                figureRes=sex.equals("1")?R.mipmap.ic_male_thin:R.mipmap.ic_female_thin;
                figureName=getResources().getString(R.string.report_figure_thin);
                figureDesc=getResources().getString(R.string.figure_thin_desc);
                break;
            default:
                figureRes=sex.equals("1")?R.mipmap.ic_male_standard:R.mipmap.ic_female_standard;
                figureName=getResources().getString(R.string.report_figure_standard);
                figureDesc=getResources().getString(R.string.figure_standard_desc);
                break;

        }

        figureImage.setImageResource(figureRes);
        figureTypeText.setText(figureName);
        figureDescText.setText(figureDesc);

    }

    private void registerUpdateListener(){
        // Each "updateSuccess" post recomputes from the posted profile and reloads the report. The
        // payload is cast to HetUserInfoBean, so the sender must post one.
        updateSubscription = RxBus.getInstance().register("updateSuccess", this::onUserUpdated);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the base teardown so no update reaches this activity after it is
        // destroyed.
        updateSubscription.unsubscribe();
        super.onDestroy();
    }

    private void onUserUpdated(Object o){
        // The local estimate appears first and is overwritten when the fresh report arrives.
        showUserInfo((HetUserInfoBean)o);

        loadReport();
    }

}
