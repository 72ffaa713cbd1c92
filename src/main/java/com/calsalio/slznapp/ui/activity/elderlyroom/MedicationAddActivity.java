/*
 * Runs the add, edit and view screen for one medication plan. Each form control writes into a
 * shared AddMedicinalArg draft obtained from MedicinalManagerApi, and its label is updated from
 * the same selection. loadData fetches the unit options and then the frequency options, and in
 * edit mode it first fetches the plan. Once the options arrive, the setup methods build bottom
 * pickers that replace the rows' temporary reload listeners. The submit button checks the draft
 * with validateInput and sends it through savePlan. The draft is cleared on back navigation and
 * after a successful save, so the next open starts empty.
 */
package com.calsalio.slznapp.ui.activity.elderlyroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.MedicinalManagerApi;
import com.calsalio.slznapp.api.MedicinalManagerApi.AddMedicinalArg;
import com.calsalio.slznapp.model.elderlyroom.MedicamentBean;
import com.calsalio.slznapp.model.elderlyroom.OptionsBean;
import com.calsalio.slznapp.ui.widget.elderlyroom.BottomSelectView;
import com.calsalio.slznapp.ui.widget.elderlyroom.TimeSelectView;
import com.calsalio.slznapp.utils.CollectionUtils;
import com.calsalio.slznapp.utils.NoContinueClickListener;
import com.calsalio.slznapp.utils.SysRes;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The intent selects one of three modes: add (isAddPlan true), edit (a loaded plan whose range is
 * 3) or view-only (a loaded plan with any other range). The draft holds the form state. firstTime,
 * secondTime and thirdTime hold the draft's time strings as DateTime values so their order can be
 * checked.
 */
public class MedicationAddActivity extends BaseTortaNexActivity {

    /**
     * Extra keys read back in loadData and in the submit handler. The scene is passed to both
     * getPlan and savePlan; the family member id is passed only to savePlan.
     */
    public static final String USE_SCENE_ARG="ARG_Use_Scene";
    public static final String FAMILY_MEMBER_USER_ID_ARG="ARG_FamilyMamberUserId";
    /**
     * Opens the page in add mode: isAddPlan is true and the medicinal id is empty, so isEditMode
     * returns false and loadData skips the plan request.
     */
    public static void startWithScene(Context context,String useSene){
        launch(context,"",useSene,"",true);
    }

    /**
     * 编辑或者添加药物的标志
     */
    public static final String IS_ADD_MEDICINAL_PLAN_EXTRA = "isAddMedicinaPlan";
    /**
     * 唯一标示此条用药记录
     */
    public static final String MEDICINAL_ID_EXTRA = "lMedicinalId";

    /**
     * Filled by the first options query in loadData. The unit names both dose pickers show are
     * built from this list in the same order, so the second-column index picked in either picker
     * also selects the unit code stored in the draft.
     */
    private List<OptionsBean> unitOptions = new ArrayList<>();
    /**
     * Filled by the second options query. setupFrequencyPicker builds frequencyNames in the same
     * order, so the picked index yields both the shown name and the code stored as the medicine
     * rate.
     */
    private List<OptionsBean> frequencyOptions= new ArrayList<>();

    /**
     * Set to SUCCESS once both option lists are applied and the pickers are built, and to ERROR
     * when a load fails.
     */
    private PageStateHolder pageStateHolder;

    /**
     * 基础信息
     */
    private AutoCompleteTextView etDrugName;//药名(输入)
    private TextView tvDrugName;//药名
    private LinearLayout llDrugSave;//剂量layout
    private TextView tvDrugSave;//剂量
    private ImageView ivDrugSave;//剂量
    private LinearLayout llDrugTreatment;//疗程layout
    private TextView tvDrugTreatment;//疗程天数
    private ImageView ivDrugTreatment;//疗程天数
    private LinearLayout llDrugSingle;//单次剂量layout
    private TextView tvDrugSingle;//单次剂量
    private ImageView ivDrugSingle;//单次剂量

    /**
     * 引导信息
     */
    private LinearLayout llDrugFrequency;//频次
    private TextView tvDrugFrequency;//频次
    private ImageView ivDrugFrequency;//频次
    /**
     * Shows child 1 for the three per-day frequency codes and child 0 for the interval code;
     * updateTimeVisibility makes the switch.
     */
    private ViewAnimator vaDrugFrequency;//频次

    private LinearLayout llBeginTime;//间隔用药(开始时间)
    private TextView tvBeginTime;//开始时间
    private ImageView ivBeginTime;//开始时间箭头

    private LinearLayout llIntervaldTime;//间隔用药(间隔时长)
    private TextView tvIntervaldTime;//间隔时长
    private ImageView ivIntervaldTime;//间隔时长箭头

    private LinearLayout llFirstTime;//一天1/2/3次用药的第一次用药时间
    private TextView tvFirstTime;//一天1/2/3次用药的第一次用药时间
    private ImageView ivFirstTime;//一天1/2/3次用药的第一次用药时间

    private LinearLayout llSecondTime;//一天2/3次用药的第二次用药时间
    private TextView tvSecondTime;//一天2/3次用药的第二次用药时间
    private ImageView ivSecondTime;//一天2/3次用药的第二次用药时间

    private LinearLayout llThirdTime;//一天3次用药的第三次用药时间
    private TextView tvThirdTime;//一天3次用药的第三次用药时间
    private ImageView ivThirdTime;//一天3次用药的第三次用药时间
    /**
     * Hidden in edit mode until fillFromMedicament finds the plan editable. Disabled while a save
     * request is pending.
     */
    private Button btnSubmit;

    /**
     * 提交数据的时候需要数据
     */

    private ArrayList<String> dayOptions;
    /**
     * Dose amounts that the total-dose picker refers to by index. Rebuilt every time
     * setupUnitPicker runs, which happens on each successful load.
     */
    private ArrayList<String> amountOptions;
    /**
     * Same values as amountOptions, held in a separate list for the single-dose picker's index
     * lookup.
     */
    private ArrayList<String> singleDoseOptions;
    /**
     * Names shown by the frequency picker, in frequencyOptions order, so the same index finds both
     * the name and its code.
     */
    private ArrayList<String> frequencyNames;

    /**
     * 一天1/2/3次用药的第一次用药时间
     */
    private DateTime firstTime;
    /**
     * 一天2/3次用药的第二次用药时间
     */
    private DateTime secondTime;
    /**
     * 一天3次用药的第三次用药时间
     */
    private DateTime thirdTime;

    /**
     * Replaced with a new adapter on each non-empty suggestion reply; earlier suggestions are not
     * merged in.
     */
    private ArrayAdapter<String> drugNameAdapter;
    /**
     * Attached when the name field is pressed and detached when a suggestion is chosen. Text that
     * code sets before the user touches the field, as refreshView does, therefore triggers no name
     * query.
     */
    private TextWatcher drugNameWatcher;

    /**
     * 启动此页面
     *
     * @param context       上下文
     * @param lMedicinalId  唯一标示此条用药记录(编辑/查看 需要传入)
     * @param isAddPlan     是否为添加此条计划(false为编辑/查看)
     * @param FamilyUserId  家庭成员用户id(编辑/查看 需要传入)
     */
    public static void launch(Context context,String useScene,String FamilyUserId, String lMedicinalId, boolean isAddPlan) {
        // Writes the same four extras as buildIntent. isAddPlan false selects edit or view mode,
        // and that mode needs lMedicinalId so getPlan can load the plan.
        Intent intent = new Intent(context, MedicationAddActivity.class);
        intent.putExtra(USE_SCENE_ARG,useScene);
        intent.putExtra(FAMILY_MEMBER_USER_ID_ARG,FamilyUserId);
        intent.putExtra(IS_ADD_MEDICINAL_PLAN_EXTRA,isAddPlan);
        intent.putExtra(MEDICINAL_ID_EXTRA,lMedicinalId);
        context.startActivity(intent);
    }

    /**
     * Add-mode intent with an empty medicinal id and isAddPlan true, for callers that start the
     * page for a result. A successful save returns RESULT_OK.
     */
    public static Intent buildIntent(Context context,String useScence){
        return buildIntent(context,"",useScence,"",true);
    }

    /**
     * Same extras as launch, but returns the intent instead of starting the activity, so the
     * caller can use startActivityForResult.
     */
    public static Intent buildIntent(Context context,String useScence,String FamilyUserId, String lMedicinalId, boolean isAddPlan){
        Intent intent=new Intent(context,MedicationAddActivity.class);
        intent.putExtra(USE_SCENE_ARG,useScence);
        intent.putExtra(FAMILY_MEMBER_USER_ID_ARG,FamilyUserId);
        intent.putExtra(IS_ADD_MEDICINAL_PLAN_EXTRA,isAddPlan);
        intent.putExtra(MEDICINAL_ID_EXTRA,lMedicinalId);
        return intent;
    }


    @Override
    protected View initView(LayoutInflater inflater) {

        View contentView = inflater.inflate(R.layout.activity_add_medication, null);

        //初始化界面
        View rootView = contentView.findViewById(R.id.view_root);
        pageStateHolder = new PageStateHolder(this, rootView);

        /**
         * 设置基础信息的点击事件
         */
        etDrugName = contentView.findViewById(R.id.et_drug_name);
        // Cleared so the page does not open with the name field focused and the keyboard up.
        // dispatchTouchEvent clears focus again when it closes the keyboard.
        etDrugName.clearFocus();
        tvDrugName = contentView.findViewById(R.id.tv_drug_name);
        // Must run after etDrugName is found, because it attaches the touch, text and item
        // listeners to that field.
        bindDrugNameInput();

        llDrugSave = contentView.findViewById(R.id.ll_drug_save);
        tvDrugSave = contentView.findViewById(R.id.tv_drug_save);
        ivDrugSave = contentView.findViewById(R.id.iv_drug_save);
        llDrugTreatment = contentView.findViewById(R.id.ll_drug_treatment);
        tvDrugTreatment = contentView.findViewById(R.id.tv_drug_treatment);
        ivDrugTreatment = contentView.findViewById(R.id.iv_drug_treatment);
        // The day picker needs no server data, so it is built here. The unit, single-dose and
        // frequency pickers wait for loadData because they depend on fetched options.
        setupDayPicker();

        llDrugSingle = contentView.findViewById(R.id.ll_drug_single);
        tvDrugSingle = contentView.findViewById(R.id.tv_drug_single);
        ivDrugSingle = contentView.findViewById(R.id.iv_drug_single);

        /**
         * 引导信息
         */
        llDrugFrequency = contentView.findViewById(R.id.ll_drug_frequency);
        tvDrugFrequency = contentView.findViewById(R.id.tv_drug_frequency);
        ivDrugFrequency = contentView.findViewById(R.id.iv_drug_frequency);
        vaDrugFrequency = contentView.findViewById(R.id.va_drug_Frequency);
        llBeginTime = contentView.findViewById(R.id.ll_begin_time);
        tvBeginTime = contentView.findViewById(R.id.tv_begin_time);
        ivBeginTime = contentView.findViewById(R.id.iv_begin_time);
        llIntervaldTime = contentView.findViewById(R.id.ll_intervald_time);
        tvIntervaldTime = contentView.findViewById(R.id.tv_intervald_time);
        ivIntervaldTime = contentView.findViewById(R.id.iv_intervald_time);
        llFirstTime = contentView.findViewById(R.id.ll_first_time);
        tvFirstTime = contentView.findViewById(R.id.tv_first_time);
        ivFirstTime = contentView.findViewById(R.id.iv_first_time);
        llSecondTime = contentView.findViewById(R.id.ll_second_time);
        tvSecondTime = contentView.findViewById(R.id.tv_second_time);
        ivSecondTime = contentView.findViewById(R.id.iv_second_time);
        llThirdTime = contentView.findViewById(R.id.ll_third_time);
        tvThirdTime = contentView.findViewById(R.id.tv_third_time);
        ivThirdTime = contentView.findViewById(R.id.iv_third_time);
        btnSubmit = contentView.findViewById(R.id.btn_submit);
        // Bound once. The handler reads the draft and intent extras at click time, so it works
        // with whatever has loaded by then.
        bindSubmitButton();
        // Until a load succeeds, these three rows only retry loadData. setupUnitPicker,
        // setupSingleDosePicker and setupFrequencyPicker later replace these listeners with ones
        // that open pickers. llDrugTreatment has no retry listener because setupDayPicker already
        // gave it a picker.
        llDrugSave.setOnClickListener(v -> onSaveClick(v));

        llDrugSingle.setOnClickListener(v -> onSingleDoseClick(v));
        llDrugFrequency.setOnClickListener(v -> onFrequencyClick(v));
        return contentView;
    }

    /**
     * Reached only before setupUnitPicker replaces the listener. It reloads the options, and in
     * edit mode the plan as well.
     */
    private void onSaveClick(View v) {
        loadData();
    }

    /**
     * Reached only before setupSingleDosePicker replaces the listener; it repeats the full load.
     */
    private void onSingleDoseClick(View v) {
        loadData();
    }

    /**
     * Reached only before setupFrequencyPicker replaces the listener; it repeats the full load.
     */
    private void onFrequencyClick(View v) {
        loadData();
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draft lives in MedicinalManagerApi rather than in this activity, so it is
                // cleared when leaving with the title or system back button and after a successful save.
                MedicinalManagerApi.clearAddMedicinalArg();
                finish();
            }
        });
        // First load of the page. The title, the submit button's visibility and all server-backed
        // pickers depend on its result.
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Clears the draft the same way the title back button does, so a later visit does not show
        // these entries.
        MedicinalManagerApi.clearAddMedicinalArg();
        super.onBackPressed();
    }

    /**
     * 加载数据(获取频次选项及其用药计划)
     */
    private void loadData() {
        // Each early return and each subscriber path below calls hideDialog to close this dialog
        // again. The edit path shows it a second time for the options step.
        showDialog();

        String medicinalId = getIntent().getStringExtra(MEDICINAL_ID_EXTRA);
        String useScene = getIntent().getStringExtra(USE_SCENE_ARG);
        // Subscribed only in edit mode, where it is the first step of the chain below.
        Observable medicamentObservable = MedicinalManagerApi.getInstance().getPlan(medicinalId, useScene);

        // 先获取剂量单位选项, 再获取频次选项
        Observable<List<OptionsBean>> frequencyObservable = MedicinalManagerApi.getInstance().queryOptions(1)
                .flatMap(new Func1<List<OptionsBean>, Observable<List<OptionsBean>>>() {
            @Override
            public Observable<List<OptionsBean>> call(List<OptionsBean> optionsBeens) {
                // The copy is stored before the frequency query starts, so setupUnitPicker and
                // setupSingleDosePicker can already read the units when the frequency list
                // arrives.
                unitOptions = new ArrayList<OptionsBean>(optionsBeens);

                return MedicinalManagerApi.getInstance().queryOptions(5);
            }
        });

        // The title is blanked and submit is hidden first. fillFromMedicament then sets the edit
        // or view title and shows submit only for an editable plan.
        if (isEditMode()) {
            mTitleView.setTitleText("");
            SysRes.setVisible(btnSubmit, false);

            // 检测网络
            if (!NetworkUtil.isNetworkAvailable(this)) {
                hideDialog();
                CommonToast.showToast(this, getString(R.string.network_error));
                return;
            }

            //编辑药物加载数据
            medicamentObservable
                    .filter(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return checkEditable((MedicamentBean) o);
                        }

                        public Boolean checkEditable(MedicamentBean medicamentBean) {
                            hideDialog();
                            fillFromMedicament(medicamentBean);
                            return medicamentBean.getRange() == 3;
                        }
                    })
                    .flatMap(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return loadOptions((MedicamentBean) o);
                        }

                        public Observable<List<OptionsBean>> loadOptions(MedicamentBean medicamentBean) {
                            showDialog();
                            return frequencyObservable;
                        }
                    })
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            applyOptions((List<OptionsBean>) o);
                        }

                        public void applyOptions(List<OptionsBean> optionsBeen) {
                            hideDialog();
                            frequencyOptions = new ArrayList<>(optionsBeen);
                            setupUnitPicker();
                            setupSingleDosePicker();
                            setupFrequencyPicker();
                            pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
                        }
                    },
                            (Action1<Throwable>) e -> onEditLoadFailed(e));

        } else {
            SysRes.setVisible(btnSubmit, true);
            mTitleView.setTitleText(getString(R.string.string_medication_add_plan));
            // 检测网络
            if (!NetworkUtil.isNetworkAvailable(this)) {
                hideDialog();
                CommonToast.showToast(this, getString(R.string.network_error));
                return;
            }
            //新增药物加载数据
            frequencyObservable.subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    applyOptions((List<OptionsBean>) o);
                }

                public void applyOptions(List<OptionsBean> optionsBeen) {
                    hideDialog();
                    frequencyOptions = new ArrayList<>(optionsBeen);
                    setupUnitPicker();
                    setupSingleDosePicker();
                    setupFrequencyPicker();
                    pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
                }
            }, (Action1<Throwable>) e -> onLoadFailed(e));
        }
    }

    /**
     * 加载编辑药物数据时异常加载失败后调用
     *
     * @param e
     */
    private void onEditLoadFailed(Throwable e) {
        // Closes the dialog before showing the error state so it does not stay over the error
        // view. The page stays without working pickers until a row tap or a reopen reloads.
        hideDialog();
        e.printStackTrace();
        pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
    }

    /**
     * 加载新增药物数据时异常加载失败后调用
     *
     * @param e
     */
    private void onLoadFailed(Throwable e) {
        // Same handling as onEditLoadFailed, for the add path.
        hideDialog();
        e.printStackTrace();
        pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
    }


    private void bindSubmitButton() {
        btnSubmit.setOnClickListener(new NoContinueClickListener(2500L) {
            @Override
            protected void onViewClick(View v) {

                // Submit reads only the shared draft; the picker views and labels are not
                // consulted.
                AddMedicinalArg addMedicinalArg = MedicinalManagerApi.getAddMedicinalArg();
                // The field text is copied before validation because the watcher updates the draft
                // name only while it is attached. Text that reached the field some other way would
                // otherwise be missing.
                addMedicinalArg.setMedicinalName(etDrugName.getText().toString());

                // true means validateInput has already shown a toast and nothing is sent.
                boolean isStop = validateInput();
                if (isStop) {
                    return;
                }
                showDialog();
                // Disabled so a second save cannot start while one is pending. It is re-enabled
                // only on error, because success finishes the page.
                btnSubmit.setEnabled(false);

                String useScene = getIntent().getStringExtra(USE_SCENE_ARG);
                String medicinalId = getIntent().getStringExtra(MEDICINAL_ID_EXTRA);
                String familyUserId=getIntent().getStringExtra(FAMILY_MEMBER_USER_ID_ARG);

                // The draft is not passed here. savePlan receives only the scene, the edit flag,
                // the medicinal id and the family member id.
                MedicinalManagerApi.getInstance().savePlan(useScene, isEditMode(), medicinalId,familyUserId).subscribe(new
                        Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        onSaveResult(apiResult);
                    }

                    // Clears the draft before finishing so the next open starts empty. It sets
                    // RESULT_OK for a caller that started the page with buildIntent.
                    public void onSaveResult(ApiResult apiRet) {
                        ToastUtil.showToast(MedicationAddActivity.this, isEditMode()
                                ? getString(R.string.string_medication_edit_success)
                                : getString(R.string.string_medication_add_success));
                        MedicinalManagerApi.clearAddMedicinalArg();
                        hideDialog();
                        setResult(RESULT_OK);
                        finish();
                    }


                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onSaveError((Throwable) o);
                    }

                    // The draft and the form stay as they were, so the user can submit the same
                    // entries again.
                    public void onSaveError(Throwable throwable) {
                        hideDialog();
                        btnSubmit.setEnabled(true);
                        ToastUtil.showToast(MedicationAddActivity.this, isEditMode()
                                ? getString(R.string.string_medication_edit_fail)
                                : getString(R.string.string_medication_add_fail));
                    }
                });
            }
        });
    }

    /**
     * 最后提交用药数据的时候需要做数据验证
     *
     * @return
     */
    public boolean validateInput() {
        AddMedicinalArg addMedicinalArg = MedicinalManagerApi.getAddMedicinalArg();
        String grainSum;
        String firstTime;
        String secondTime;
        String thirdTime;
        String inceptTime;
        String interval;

        if (TextUtils.isEmpty(addMedicinalArg.getMedicinalName())) {//药物名称
            ToastUtil.showToast(this, getString(R.string.string_medication_please_input_name));
            return true;
        }

        grainSum = addMedicinalArg.getGrainSum();
        // Example: a plan loaded with numberOfGrains 0 gives grainSum "0". It passes the empty
        // check but fails the positive check and shows the dose toast.
        if (TextUtils.isEmpty(grainSum)) {//剂量
            ToastUtil.showToast(this, getString(R.string.string_medication_please_select_save));
            return true;
        } else if (Integer.valueOf(grainSum) <= 0) {
            ToastUtil.showToast(this, getString(R.string.string_medication_please_select_save));
            return true;
        }

        if (TextUtils.isEmpty(addMedicinalArg.getTreatment())) {//疗程
            ToastUtil.showToast(this, getString(R.string.string_medication_please_select_treat));
            return true;
        }

        if (TextUtils.isEmpty(addMedicinalArg.getOnceSum())) {//单次用量
            ToastUtil.showToast(this, getString(R.string.string_medication_please_select_single));
            return true;
        }

        if (TextUtils.isEmpty(addMedicinalArg.getFrequencyName())) {//频次
            ToastUtil.showToast(this, getString(R.string.string_medication_please_select_rate));
            return true;
        }

        firstTime = addMedicinalArg.getFirstTime();
        secondTime = addMedicinalArg.getSecondTime();
        thirdTime = addMedicinalArg.getThirdTime();
        inceptTime = addMedicinalArg.getInceptTime();
        interval = addMedicinalArg.getInterval();

        // Switches on the draft's frequency code string. A code outside these four needs no times
        // and passes.
        switch (addMedicinalArg.getMedicineRate()) {
            case "40013"://选择"一天1次", 第一次用药时间不能为空
                if (TextUtils.isEmpty(firstTime)) {
                    ToastUtil.showToast(this, getString(R.string.string_medication_please_select_time));
                    return true;
                }
                break;
            case "40014"://选择"一天2次", 第一次用药时间/第二次用药时间 不能为空
                if (TextUtils.isEmpty(firstTime) || TextUtils.isEmpty(secondTime)) {
                    ToastUtil.showToast(this, getString(R.string.string_medication_please_select_time));
                    return true;
                }
                break;
            case "40015"://选择"一天3次", 第一次用药时间/第二次用药时间/第三次用药时间 不能为空
                if (TextUtils.isEmpty(firstTime) || TextUtils.isEmpty(secondTime)
                        || TextUtils.isEmpty(thirdTime)) {
                    ToastUtil.showToast(this, getString(R.string.string_medication_please_select_time));
                    return true;
                }
                break;
            case "40016"://选择"间隔时间", 开始用药时间/间隔时长 不能为空
                // For the interval code, the start time is checked before the interval, so a
                // missing start time is reported first.
                if (TextUtils.isEmpty(inceptTime)) {
                    ToastUtil.showToast(this, getString(R.string.string_medication_please_select_time));
                    return true;
                }
                if (TextUtils.isEmpty(interval)) {
                    ToastUtil.showToast(this, getString(R.string.string_medication_please_select_interval));
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }


    /**
     * 绑定输入药名
     */
    private void bindDrugNameInput() {

        // Every edit updates the draft name, including an edit that empties the field. Only
        // non-empty text starts a suggestion query.
        drugNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();
                MedicinalManagerApi.getAddMedicinalArg().setMedicinalName(input);
                if (TextUtils.isEmpty(input)) {
                    return;
                }
                MedicinalManagerApi.getInstance().queryMedicines(input).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        showSuggestions((List<MedicamentBean>) o);
                    }

                    public void showSuggestions(List<MedicamentBean> medicamentBeanList) {
                        // A null reply or one with zero names leaves the previous dropdown
                        // unchanged.
                        if (medicamentBeanList != null) {

                            ArrayList<String> drugList = new ArrayList<String>();
                            // The names go into both the list and the array. The list is used only
                            // for the emptiness check; the adapter is built from the array.
                            String[] drugArray = new String[medicamentBeanList.size()];
                            for (int i = 0; i < medicamentBeanList.size(); i++) {
                                String medicamentBean = medicamentBeanList.get(i).getName();
                                drugList.add(medicamentBean);
                                drugArray[i] = medicamentBean;
                            }

                            if (!CollectionUtils.isEmpty(drugList)) {

                                drugNameAdapter = new ArrayAdapter<String>(MedicationAddActivity.this, android
                                        .R.layout.simple_expandable_list_item_1, drugArray);

                                etDrugName.setAdapter(drugNameAdapter);
                                // Offsets are in pixels. They are applied again on each reply,
                                // just before the dropdown is shown.
                                etDrugName.setDropDownVerticalOffset(10);
                                etDrugName.setDropDownHorizontalOffset(500);
                                etDrugName.showDropDown();
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onSuggestError((Throwable) o);
                    }

                    public void onSuggestError(Throwable throwable) {
                        // A failed suggestion query is only printed; typing continues and the
                        // dropdown keeps its last content.
                        throwable.printStackTrace();
                    }
                });
            }
        };

        etDrugName.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every press, so text typed after any press reaches the watcher.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    etDrugName.addTextChangedListener(drugNameWatcher);
                }
                // Returning false leaves the touch to the field itself, so focus, the cursor and
                // the keyboard behave normally.
                return false;
            }
        });

        etDrugName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Detached once a suggestion is chosen; the next press on the field attaches it
                // again. The soft keyboard is closed as well.
                etDrugName.removeTextChangedListener(drugNameWatcher);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * 设置选择剂量
     */
    private void setupUnitPicker() {

        //剂量的数量选项
        amountOptions = new ArrayList<>();

        // Values run from 1 to 99 in steps of one, then from 100 to 995 in steps of five, giving
        // 99 + 180 = 279 entries. So index 98 is "99", index 99 is "100" and index 100 is "105".
        for (int amount = 1; amount < 100; amount++) {
            amountOptions.add(String.valueOf(amount));
        }
        for (int j = 100; j <= 999; j++) {
            if (j % 5 == 0) {
                amountOptions.add(String.valueOf(j));
            }
        }

        //剂量的单位选择
        ArrayList<String> unitNames = new ArrayList<>();
        // Rebuilt from unitOptions on every call, so it stays index-aligned with unitOptions for
        // the code lookup in the listener.
        for (int unitIndex = 0; unitIndex < unitOptions.size(); unitIndex++) {
            unitNames.add(unitOptions.get(unitIndex).getName());
        }

        // A new picker is made on each successful load. The row listener set below replaces the
        // loadData retry listener from initView.
        BottomSelectView<String> unitPicker = new BottomSelectView<>(this);
        unitPicker.setOptionsWithSecond(amountOptions, unitNames);
        unitPicker.setSelectListener(new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index1, int index2, int options3, View v) {
                AddMedicinalArg addMedicinalArg = MedicinalManagerApi.getAddMedicinalArg();
                // This picker sets the unit name and its code; unitNames follows the order of
                // unitOptions.
                addMedicinalArg.setGrainSum(amountOptions.get(index1));
                addMedicinalArg.setMedicinalPlace(unitNames.get(index2));
                addMedicinalArg.setSizeUnit(unitOptions.get(index2).getCode());

                String grainSum = addMedicinalArg.getGrainSum();
                String medicinalPlace = addMedicinalArg.getMedicinalPlace();

                //若已选单次剂量，则同步单次剂量的单位
                if (!TextUtils.isEmpty(tvDrugSingle.getText().toString())) {
                    tvDrugSingle.setText(String.format("%s%s", addMedicinalArg.getOnceSum(), medicinalPlace));
                }
                tvDrugSave.setText(String.format("%s%s", grainSum, medicinalPlace));
            }
        });
        llDrugSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitPicker.showWithTips();
            }
        });
    }

    /**
     * 设置疗程天数选择
     */
    private void setupDayPicker() {
        //天数选项
        dayOptions = new ArrayList<String>();

        // Labels run from "1天" to "99天". The suffix is removed on selection, so the draft holds
        // only the number: index 6 shows "7天" and stores "7" as the treatment.
        for (int i = 1; i <= 99; i++) {
            dayOptions.add(i + "天");
        }

        BottomSelectView<String> dayPicker = new BottomSelectView<>(this, true);
        dayPicker.setOptions(dayOptions);
        dayPicker.setSelectListener(new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index1, int index2, int index3, View v) {
                String treatmentDay = dayOptions.get(index1).replace("天", "");
                MedicinalManagerApi.getAddMedicinalArg().setTreatment(treatmentDay);
                tvDrugTreatment.setText(dayOptions.get(index1));

            }
        });

        llDrugTreatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayPicker.show();
            }
        });
    }

    /**
     * 设置单次用药剂量选择
     */
    private void setupSingleDosePicker() {
        singleDoseOptions = new ArrayList<String>();
        for (int singleDoseIndex = 1; singleDoseIndex < 100; singleDoseIndex++) {
            singleDoseOptions.add(String.valueOf(singleDoseIndex));
        }

        for (int j = 100; j <= 999; j++) {
            if (j % 5 == 0) {
                singleDoseOptions.add(String.valueOf(j));
            }
        }

        //剂量的单位选择
        ArrayList<String> unitNames = new ArrayList<>();
        for (int unitIndex = 0; unitIndex < unitOptions.size(); unitIndex++) {
            unitNames.add(unitOptions.get(unitIndex).getName());
        }

        final BottomSelectView<String> singlePicker = new BottomSelectView<>(this);
        singlePicker.setOptionsWithSecond(singleDoseOptions, unitNames);
        singlePicker.setSelectListener(new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index1, int index2, int options3, View v) {

                AddMedicinalArg addMedicinalArg = MedicinalManagerApi.getAddMedicinalArg();
                addMedicinalArg.setOnceSum(singleDoseOptions.get(index1));
                // Writes the same unit fields as the total-dose picker. The last unit picked in
                // either picker is the one kept in the draft.
                addMedicinalArg.setMedicinalPlace(unitNames.get(index2));
                addMedicinalArg.setSizeUnit(unitOptions.get(index2).getCode());
                //若已选剂量，则同步剂量的单位
                if (!TextUtils.isEmpty(tvDrugSave.getText().toString())) {
                    tvDrugSave.setText(String.format("%s%s", addMedicinalArg.getGrainSum(), unitNames.get(index2)));
                }
                tvDrugSingle.setText(String.format("%s%s", singleDoseOptions.get(index1), unitNames.get
                        (index2)));
            }
        });
        llDrugSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePicker.showWithTips();
            }
        });
    }

    /**
     * 设置选择频次选择
     */
    private void setupFrequencyPicker() {
        // 频次名称
        frequencyNames = new ArrayList<>();
        if (frequencyOptions != null) {
            for (int frequencyIndex = 0; frequencyIndex < frequencyOptions.size
                    (); frequencyIndex++) {
                frequencyNames.add(frequencyOptions.get(frequencyIndex).getName());
            }
        }

        BottomSelectView<String> frequencyPicker = new BottomSelectView<>(this);
        frequencyPicker.setOptions(frequencyNames);
        frequencyPicker.setSelectListener(new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index1, int index2, int index3, View v) {
                // The name, the code and the visible time rows are all taken from the same index,
                // so they stay consistent.
                MedicinalManagerApi.getAddMedicinalArg().setFrequencyName(frequencyNames.get(index1));
                if (frequencyOptions != null) {
                    String value = frequencyOptions.get(index1).getCode();
                    MedicinalManagerApi.getAddMedicinalArg().setMedicineRate(value);
                    updateTimeVisibility(value);
                }
                // 频次发生变化时,时间参数需要重置
                firstTime = null;
                secondTime = null;
                thirdTime = null;
                // Only the three per-day times are cleared, both in the fields and in the draft,
                // so the order checks start with nothing set. The interval start time and length
                // keep their values.
                MedicinalManagerApi.getAddMedicinalArg().setFirstTime("");
                tvFirstTime.setText("");
                MedicinalManagerApi.getAddMedicinalArg().setSecondTime("");
                tvSecondTime.setText("");
                MedicinalManagerApi.getAddMedicinalArg().setThirdTime("");
                tvThirdTime.setText("");

                tvDrugFrequency.setText(frequencyNames.get(index1));
            }
        });
        llDrugFrequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frequencyPicker.show();
            }
        });

        // All four time pickers are built with the same flags. Each keeps its choice in the draft
        // as an HH:mm string.
        TimeSelectView firstTimePicker = new TimeSelectView(this, false, false, false, true, true, false);
        firstTimePicker.buildPicker(new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // 记录第一次用药时间
                DateTime previousFirstTime = firstTime;
                firstTime = new DateTime(date);
                // 验证时间次序
                boolean isStop = validateTimeSlot(1);
                if (isStop) {
                    firstTime = previousFirstTime;
                    return;
                }
                // Written to the draft only after the order check passes. The label is then read
                // back from the draft.
                MedicinalManagerApi.getAddMedicinalArg().setFirstTime(firstTime.toString("HH:mm"));
                tvFirstTime.setText(MedicinalManagerApi.getAddMedicinalArg().getFirstTime());
            }
        });

        llFirstTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstTimePicker.show();
            }
        });

        TimeSelectView secondTimePicker = new TimeSelectView(this, false, false, false, true, true, false);
        secondTimePicker.buildPicker(new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // 记录第二次用药时间
                DateTime previousSecondTime = secondTime;
                secondTime = new DateTime(date);
                // 验证时间次序
                boolean isStop = validateTimeSlot(2);
                if (isStop) {
                    secondTime = previousSecondTime;
                    return;
                }
                MedicinalManagerApi.getAddMedicinalArg().setSecondTime(secondTime.toString("HH:mm"));
                tvSecondTime.setText(MedicinalManagerApi.getAddMedicinalArg().getSecondTime());
            }
        });

        llSecondTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondTimePicker.show();
            }
        });

        TimeSelectView thirdTimePicker = new TimeSelectView(this, false, false, false, true, true, false);
        thirdTimePicker.buildPicker(new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // 记录第三次用药时间
                DateTime previousThirdTime = thirdTime;
                thirdTime = new DateTime(date);
                // 验证时间次序
                boolean isStop = validateTimeSlot(3);
                if (isStop) {
                    thirdTime = previousThirdTime;
                    return;
                }
                MedicinalManagerApi.getAddMedicinalArg().setThirdTime(thirdTime.toString("HH:mm"));
                tvThirdTime.setText(MedicinalManagerApi.getAddMedicinalArg().getThirdTime());
            }
        });

        llThirdTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thirdTimePicker.show();
            }
        });

        TimeSelectView beginTimePicker = new TimeSelectView(this, false, false, false, true, true, false);
        beginTimePicker.buildPicker(new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // The interval start time is not checked against the per-day times; any choice is
                // stored directly.
                DateTime theTime = new DateTime(date);
                MedicinalManagerApi.getAddMedicinalArg().setInceptTime(theTime.toString("HH:mm"));
                tvBeginTime.setText(MedicinalManagerApi.getAddMedicinalArg().getInceptTime());
            }
        });

        llBeginTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                beginTimePicker.show();

            }
        });

        BottomSelectView<String> intervalPicker = new BottomSelectView<>(this);
        final ArrayList<String> intervalOptions = new ArrayList<>();
        // Options run from 1 to 23 hours. The "小时" suffix is removed on selection, so "8小时" is
        // stored as "8", and the label adds the suffix back.
        for (int interval = 1; interval < 24; interval++) {
            intervalOptions.add(interval + "小时");
        }
        intervalPicker.setOptions(intervalOptions);
        intervalPicker.setSelectListener(new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index1, int index2, int index3, View v) {

                String num = intervalOptions.get(index1).replace("小时", "");
                MedicinalManagerApi.getAddMedicinalArg().setInterval(num);

                tvIntervaldTime.setText(String.format("%s小时", MedicinalManagerApi.getAddMedicinalArg().getInterval()));
            }
        });

        llIntervaldTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intervalPicker.show();
            }
        });
    }

    /**
     * 用药时间检测
     *
     * @param index 表示是第几次用药
     * @return false为通过, 否则即为需要停止
     */
    public boolean validateTimeSlot(int index) {
        // Only the two-times and three-times-a-day codes need ordered times. For the once-a-day
        // code, the interval code or any other code, every time is accepted.
        switch (MedicinalManagerApi.getAddMedicinalArg().getMedicineRate()) {
            case "40014":
                // For twice a day, the in-memory third time is dropped before the check. A third
                // time left from an earlier three-times choice then cannot block the first two.
                thirdTime = null;
                return isTimeSlotConflict(index);
            case "40015":
                return isTimeSlotConflict(index);
            case "40013":
            case "40016":
            default:
                return false;
        }
    }

    /**
     * 判断时间设置是否冲突
     *
     * @param index 当前设置的是对应次数所属的时间
     * @return
     */
    private boolean isTimeSlotConflict(int index) {
        // Compares the slot just set with each other slot that is set. isBefore is strict, so
        // equal times pass. The full DateTime, date included, is compared, not just the HH:mm
        // text. Example: second at 08:00, then first set to 09:00 makes
        // secondTime.isBefore(firstTime) true, so the first-time toast shows and the caller
        // restores the old first time.
        switch (index) {
            case 1:
                if (secondTime != null && secondTime.isBefore(firstTime)) {
                    ToastUtil.showToast(this, "第一次用药时间应该小于第二次用药时间");
                    return true;
                }
                if (thirdTime != null && thirdTime.isBefore(firstTime)) {
                    ToastUtil.showToast(this, "第一次用药时间应该小于第三次用药时间");
                    return true;
                }
                break;
            case 2:
                // secondTime was just assigned by its picker before this call, so only the
                // neighbouring slots need null checks. The same holds for thirdTime in case 3.
                if (firstTime != null && secondTime.isBefore(firstTime)) {
                    ToastUtil.showToast(this, "第二次用药时间应该大于第一次用药时间");
                    return true;
                }
                if (thirdTime != null && thirdTime.isBefore(secondTime)) {
                    ToastUtil.showToast(this, "第二次用药时间应该小于第三次用药时间");
                    return true;
                }
                break;
            case 3:
                if (firstTime != null && thirdTime.isBefore(firstTime)) {
                    ToastUtil.showToast(this, "第三次用药时间应该大于第一次用药时间");
                    return true;
                }
                if (secondTime != null && thirdTime.isBefore(secondTime)) {
                    ToastUtil.showToast(this, "第三次用药时间应该大于第二次用药时间");
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 根据频次选项调整展示时间选择控件
     *
     * @param frequencyOption String类型的频次编码
     */
    public void updateTimeVisibility(String frequencyOption) {
        // The animator is shown for every code. An unknown code leaves whichever child was
        // displayed before.
        SysRes.setVisible(vaDrugFrequency, true);

        switch (frequencyOption) {
            case "40013":
                vaDrugFrequency.setDisplayedChild(1);
                SysRes.setVisible(llFirstTime, true);
                SysRes.setVisible(llSecondTime, false);
                SysRes.setVisible(llThirdTime, false);
                break;
            case "40014":
                vaDrugFrequency.setDisplayedChild(1);
                SysRes.setVisible(llFirstTime, true);
                SysRes.setVisible(llSecondTime, true);
                SysRes.setVisible(llThirdTime, false);
                break;

            case "40015":
                vaDrugFrequency.setDisplayedChild(1);
                SysRes.setVisible(llFirstTime, true);
                SysRes.setVisible(llSecondTime, true);
                SysRes.setVisible(llThirdTime, true);
                break;
            case "40016":
                // For the interval code only the animator child changes; the per-day rows keep
                // their last visibility inside the hidden child.
                vaDrugFrequency.setDisplayedChild(0);
                break;
            default:
                break;
        }

    }

    /**
     * 用药的编辑模式(会隐藏/显示相关View,并把数据填充到对应的控件中)
     *
     * @param medicamentBean
     */
    private void fillFromMedicament(MedicamentBean medicamentBean) {

        String medicamentName = medicamentBean.getMedicamentName();
        medicamentBean.getUserMedicamentPlanId();
        String medicationUnits = medicamentBean.getMedicationUnits();
        int numberOfGrains = medicamentBean.getNumberOfGrains();
        medicamentBean.getTaking();
        int treatmentDurationDay = medicamentBean.getTreatmentDurationDay();
        int singleDose = medicamentBean.getSingleDose();
        String frequency = medicamentBean.getFrequency();
        String takeDrugTime1 = medicamentBean.getTakeDrugTime1();
        String takeDrugTime2 = medicamentBean.getTakeDrugTime2();
        String takeDrugTime3 = medicamentBean.getTakeDrugTime3();
        String intervalTime = medicamentBean.getIntervalTime();
        String beginTime = medicamentBean.getBeginTime();
        AddMedicinalArg addMedicinalArg = MedicinalManagerApi.getAddMedicinalArg();
        addMedicinalArg.setMedicinalName(medicamentName);
        addMedicinalArg.setMedicinalPlace(medicamentBean.getUnitName());
        addMedicinalArg.setSizeUnit(medicationUnits);
        // The medicament id is set in the draft only here, when a plan is loaded.
        addMedicinalArg.setMedicamentId(String.valueOf(medicamentBean.getMedicamentId()));

        // Numbers are turned into strings to match what the pickers write. validateInput later
        // parses grainSum back into a number.
        addMedicinalArg.setGrainSum(numberOfGrains + "");
        addMedicinalArg.setOnceSum(singleDose + "");
        addMedicinalArg.setTreatment(treatmentDurationDay + "");

        addMedicinalArg.setMedicineRate(frequency);
        addMedicinalArg.setFrequencyName(medicamentBean.getFrequencyName());

        addMedicinalArg.setFirstTime(takeDrugTime1);
        addMedicinalArg.setSecondTime(takeDrugTime2);
        addMedicinalArg.setThirdTime(takeDrugTime3);
        addMedicinalArg.setInterval(intervalTime);
        addMedicinalArg.setInceptTime(beginTime);

        // refreshView reads the draft just filled, so it has to come after all the setters above.
        refreshView();
        // range为3时可编辑, 否则只能查看
        int range = medicamentBean.getRange();
        boolean toEdit = range == 3;
        SysRes.setVisible(ivDrugSave, toEdit);
        SysRes.setVisible(ivDrugTreatment, toEdit);
        SysRes.setVisible(ivDrugSingle, toEdit);
        SysRes.setVisible(ivDrugFrequency, toEdit);
        SysRes.setVisible(ivBeginTime, toEdit);
        SysRes.setVisible(ivIntervaldTime, toEdit);
        SysRes.setVisible(ivFirstTime, toEdit);
        SysRes.setVisible(ivSecondTime, toEdit);
        SysRes.setVisible(ivThirdTime, toEdit);

        // An editable plan shows the name input; a view-only plan shows the plain name text
        // instead.
        SysRes.setVisible(tvDrugName, !toEdit);
        SysRes.setVisible((View) etDrugName, toEdit);
        SysRes.setVisible(btnSubmit, toEdit);
        mTitleView.setTitleText(toEdit ? getString(R.string.string_medication_edit_plan) : getString(R
                .string.string_medication_view_plan));
        // A view-only plan gets null row listeners. This removes the loadData retry listeners and
        // the treatment picker set in initView, so no control can change the shown plan.
        if (!toEdit) {
            llDrugSave.setOnClickListener(null);
            llDrugTreatment.setOnClickListener(null);
            llDrugSingle.setOnClickListener(null);
            llDrugFrequency.setOnClickListener(null);
            llBeginTime.setOnClickListener(null);
            llIntervaldTime.setOnClickListener(null);
            llFirstTime.setOnClickListener(null);
            llSecondTime.setOnClickListener(null);
            llThirdTime.setOnClickListener(null);
        }
    }

    /**
     * 将内存中的用药数据刷新展示到对应的View上
     */
    private void refreshView() {
        AddMedicinalArg addMedicinalArg = MedicinalManagerApi.getAddMedicinalArg();

        //药的名字
        String medicineName = addMedicinalArg.getMedicinalName();
        tvDrugName.setText(medicineName);
        // The field is overwritten only when there is a name. No suggestion query runs unless an
        // earlier press had attached the watcher.
        if (!TextUtils.isEmpty(medicineName)) {
            etDrugName.setText("");
            etDrugName.append(medicineName);
        }
        etDrugName.clearFocus();

        // The total and the single dose are both labelled with the one shared unit name from the
        // draft.
        tvDrugSave.setText(String.format("%s", addMedicinalArg.getGrainSum() + addMedicinalArg.getMedicinalPlace()));
        tvDrugTreatment.setText(String.format("%s天", addMedicinalArg.getTreatment()));
        tvDrugSingle.setText(String.format("%s%s", addMedicinalArg.getOnceSum(), addMedicinalArg.getMedicinalPlace()));
        tvDrugFrequency.setText(addMedicinalArg.getFrequencyName());
        DateTimeFormatter dtf = DateTimeFormat.forPattern("HH:mm");
        //第一次用药时间
        String firstTimeString = addMedicinalArg.getFirstTime();
        if (!TextUtils.isEmpty(firstTimeString)) {
            DateTime theTime = DateTime.parse(firstTimeString, dtf);
            // The HH:mm value is moved onto today's date with zero seconds and milliseconds, which
            // gives the order checks a full DateTime. An empty string leaves the field unchanged.
            firstTime = DateTime.now().withTime(theTime.getHourOfDay(), theTime.getMinuteOfHour(), 0, 0);
        }

        String secondTimeString = addMedicinalArg.getSecondTime();
        if (!TextUtils.isEmpty(secondTimeString)) {
            //第二次用药时间
            DateTime secondTimeDen = DateTime.parse(secondTimeString, dtf);
            secondTime = DateTime.now().withTime(secondTimeDen.getHourOfDay(), secondTimeDen.getMinuteOfHour(), 0, 0);
        }

        String thirdTimeString = addMedicinalArg.getThirdTime();
        if (!TextUtils.isEmpty(thirdTimeString)) {
            //第三次用药时间
            DateTime thirdTimeDen = DateTime.parse(thirdTimeString, dtf);

            thirdTime = DateTime.now().withTime(thirdTimeDen.getHourOfDay(), thirdTimeDen.getMinuteOfHour(), 0, 0);
        }

        // Labels show the draft's strings directly, so an empty draft time gives an empty label.
        tvFirstTime.setText(firstTimeString);
        tvSecondTime.setText(secondTimeString);
        tvThirdTime.setText(thirdTimeString);

        //重置间隔用药
        String interval = addMedicinalArg.getInterval();
        if (!TextUtils.isEmpty(interval)) {
            tvIntervaldTime.setText(String.format("%s小时", interval));
        } else {
            tvIntervaldTime.setText("");
        }
        tvBeginTime.setText(addMedicinalArg.getInceptTime());

        // Called last so the visible time rows match the frequency code just loaded.
        updateTimeVisibility(addMedicinalArg.getMedicineRate());
    }

    /**
     * 通过Intent传入的标志位判断是否是编辑还是新增
     *
     * @return
     */
    public boolean isEditMode() {
        // A missing flag counts as add mode, because the default is true.
        return !getIntent().getBooleanExtra(IS_ADD_MEDICINAL_PLAN_EXTRA, true);
    }


    /**
     * 点击非软键盘区域时软键盘消失
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only on a press. Moves and releases pass through unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isKeyboardShown() && isTouchOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    etDrugName.clearFocus();
                    // Consumes the press that closes the keyboard, so the same tap does not also
                    // reach the view under the finger. Without an input manager, the event is
                    // passed on as usual.
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isKeyboardShown() {
        // Compares the decor view height with the bottom of the visible display frame; any
        // non-zero gap counts as the keyboard being shown.
        int rootViewHeight = getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = rootViewHeight - r.bottom;
        boolean keyboardShown = statusBarHeight != 0;
        return keyboardShown;
    }

    /**
     * 判断触摸点是否在文本输入框外部
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Returns false when nothing is focused or the focus is not an EditText, so
        // dispatchTouchEvent leaves those touches alone. Both the field location and the event
        // coordinates are relative to the window.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge of the field counts as outside.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }
}
