/*
 * Shows one smart scene as a list of conditions and a list of actions, and lets the user build a
 * new scene or edit an existing one before saving it through the presenter. Each picker screen
 * comes back through one of the static start methods, which tag the Intent; addIntentData reads
 * the tag and merges the returned conditions or action into mConditionList and mActionList, which
 * feed the two adapters. isNewAdd and mIsEdit pick one of three modes: new, read-only view, or
 * edit. A running scene must be stopped before it can be edited. Saving is a chain of presenter
 * callbacks: name and cover, then condition relation, then deletion of removed items, then changed
 * conditions, then actions, and finally the related screens are closed.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mapapi.model.LatLng;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.callback.ISwipeMenuClickListener;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserActionsItemsBean;
import com.calsalio.appliances.common.model.scene.UserActionsesBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.model.scene.UserSceneBean;
import com.calsalio.appliances.common.service.MapCircleService;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.common.utils.ShareDataUtils;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.AddOrUpdateActionBean;
import com.calsalio.appliances.scene.model.AddOrUpdateBatchBean;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.appliances.scene.model.ConditionRelationBean;
import com.calsalio.appliances.scene.model.DeviceTypeConditionsBean;
import com.calsalio.appliances.scene.model.SceneDeviceBean;
import com.calsalio.appliances.scene.model.SceneIDBean;
import com.calsalio.appliances.scene.presenter.SceneConditionActionConstract;
import com.calsalio.appliances.scene.presenter.SceneConditionActionPresenter;
import com.calsalio.appliances.scene.ui.adapter.SceneActionAdapter;
import com.calsalio.appliances.scene.ui.adapter.SceneConditionAdapter;
import com.calsalio.appliances.scene.ui.widget.ConditionRelationDialog;
import com.calsalio.appliances.scene.ui.widget.SceneDialog;
import com.calsalio.appliances.scene.utils.EffectivePeriodUtils;
import com.calsalio.appliances.scene.utils.SceneUtils;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this path for ARouter. The static start methods below open the page by class
 * instead, and each one sets the scene_condition_action_tag extra that addIntentData switches on.
 */
@Route(path = "/scene/condition/action")
public class SceneConditionActionActivity extends BaseTortaNexActivity<SceneConditionActionPresenter> implements SceneConditionActionConstract.View {
  private SimpleDraweeView mSdvDetail;
  private LinearLayout mLinearHeader;
  private TextView mTvName;
  private ImageView mIvArrowRight;
  private LinearLayout mLinearSceneInfo;
  private ImageView mIvArrowDown;
  private TextView mBtnDelete;
  private LinearLayout mLinearRelation;
  private ImageView mIvAddCondition;
  private ImageView mIvAddAction;
  private TextView mTvCondition;
  private SwipeMenuRecyclerView mListCondition;
  private SwipeMenuRecyclerView mListAction;
  private CardView mCardNoCondition;
  private CardView mCardNoAction;
  private LinearLayout mEffectivePeriod;
  private TextView mTvEffectivePeriod;
  private ImageView mIvArrowRight2;
  private View mViewEmpty;
  private LinearLayout mContainer;

  /**
   * Read together with isNewAdd. When isNewAdd is true the scene is new. Otherwise mIsEdit true
   * means editing and false means read-only viewing. Most click handlers check one or both flags
   * before acting.
   */
  private boolean mIsEdit = false;
  /**
   * Stays -1 until an existing scene is loaded or onSaveNameAndSkinSuccess stores the id from the
   * server. Every later save and delete call sends it as the scene id.
   */
  private int mUserSceneId = -1;
  private String mSceneName = "";
  /**
   * A non-null value means the scene keeps the picture it was loaded with. Picking a cover sets it
   * to null, so saveNameAndSkin then uploads the bundled image at mSkinIndex.
   */
  private String mPictureUrl;
  private boolean isNewAdd = true;

  /**
   * Labels from scene_condition_arr. Index 0 is shown when the logical expression equals
   * condition_huo and index 1 otherwise, both here and in the relation dialog callbacks.
   */
  private String[] mConditionArr;
  /**
   * Becomes true once the user picks a relation in the dialog. Until then, a new scene asks for
   * the relation before a condition is added, and setConditionTip shows the action_if prompt.
   */
  private boolean mHasConditionRelationTip;

  private SceneConditionAdapter mConditionAdapter;
  private SceneActionAdapter mActionAdapter;
  private ConditionRelationDialog mConditionRelationDialog;
  /**
   * Keys this page has written to the shared cache. inDeviceList trusts the cache only for a key
   * listed here, and onDestroy removes every listed key.
   */
  private List<String> mCacheKeyList = new ArrayList<>();
  /**
   * Raw conditions as they are sent to the server. All LOCATION_ATTR entries here share one
   * adapter row, so an adapter position is not always an index into this list;
   * getDeleteConditionPosition converts between them.
   */
  private List<UserConditionInstancesBean> mConditionList = new ArrayList<>();
  /**
   * Filled by deleteDoubleConditionBeans just before saving. It holds only the current conditions
   * that match none of the loaded ones, and saveCondition sends exactly these.
   */
  private List<UserConditionInstancesBean> mAddConditionList = new ArrayList<>();
  /**
   * The conditions as loaded in showUserSceneDetail. Save compares against it so that unchanged
   * conditions are not sent again. For a new scene it stays empty, so every condition counts as
   * added.
   */
  private List<UserConditionInstancesBean> mLastConditionList = new ArrayList<>();
  private List<UserActionsesBean> mActionList = new ArrayList<>();

  /**
   * The adapter row being opened or replaced. A picker that sends -1 back means a new condition
   * that is appended.
   */
  private int mConditionPosition;
  private int mActionPosition;
  /**
   * Ids of the conditions and actions the scene was loaded with. Any id missing from the current
   * lists at save time goes into the delete request.
   */
  private ArrayList<Integer> mOriginalConditionIds = new ArrayList<>();
  private ArrayList<Integer> mOriginalActionIds = new ArrayList<>();

  private UserSceneBean mUserSceneBean;
  private UserCustomSceneBean mUserCustomSceneBean;
  private PageStateHolder mPageStateHolder;
  /**
   * The id of a loaded action whose type is 5. A returned type-5 action is given this id, so it
   * carries the loaded action's id into the save. For a new scene the value stays 0.
   */
  private int mPhoneNotificationId = 0;
  private final String DEVICE_DATA = "DEVICE_DATA";

  /**
   * Opens the page for an existing scene. initData reads the userSceneBean extra only when the tag
   * equals userSceneBean, and initSceneDetail then loads the full detail from the server.
   */
  public static void startConditionActionActivity(Context context, UserSceneBean userSceneBean) {
    Intent intent = new Intent(context, SceneConditionActionActivity.class);
    intent.putExtra("scene_condition_action_tag", "userSceneBean");
    intent.putExtra("userSceneBean", userSceneBean);
    context.startActivity(intent);
  }

  /**
   * Same as startConditionActionActivity, but adds FLAG_ACTIVITY_NEW_TASK so the page can be
   * started from a Context that is not an Activity.
   */
  public static void startConditionActionActivityWithNewTask(Context context, UserSceneBean userSceneBean) {
    Intent intent = new Intent(context, SceneConditionActionActivity.class);
    intent.putExtra("scene_condition_action_tag", "userSceneBean");
    intent.putExtra("userSceneBean", userSceneBean);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /*
   * type:lbs
   * */
  public static void startFromMapActivity(Context context, int position, ArrayList<UserConditionInstancesBean> conditionInstancesBeans) {
    Intent intent = new Intent(context, SceneConditionActionActivity.class);
    intent.putExtra("condition_position", position);
    intent.putExtra("scene_condition_action_tag", "scene_condition_lbs");
    intent.putParcelableArrayListExtra("userConditionInstances", conditionInstancesBeans);
    context.startActivity(intent);
  }

  /*
   * type:outdoor
   * */
  public static void startFromOutDoorActivity(Context context, int position, ArrayList<UserConditionInstancesBean> conditionInstancesBeans) {
    Intent intent = new Intent(context, SceneConditionActionActivity.class);
    intent.putExtra("condition_position", position);
    intent.putExtra("scene_condition_action_tag", "scene_condition_outdoor");
    intent.putParcelableArrayListExtra("userConditionInstances", conditionInstancesBeans);
    context.startActivity(intent);
  }

  /*
   * type:timing
   * */
  public static void startFromTimingActivity(Context context, int position, ArrayList<UserConditionInstancesBean> conditionInstancesBeans) {
    Intent intent = new Intent(context, SceneConditionActionActivity.class);
    intent.putExtra("condition_position", position);
    intent.putExtra("scene_condition_action_tag", "`");
    intent.putParcelableArrayListExtra("userConditionInstances", conditionInstancesBeans);
    context.startActivity(intent);
  }


  /**
   * Returns device conditions. position follows the same rule as the other condition returns: an
   * adapter row to replace, or -1 to append.
   */
  public static void startFromDeviceActivity(Context context, int position, ArrayList<UserConditionInstancesBean> conditionInstancesBeans) {
    Intent intent = new Intent(context, SceneConditionActionActivity.class);
    intent.putExtra("condition_position", position);
    intent.putExtra("scene_condition_action_tag", "scene_condition_device");
    intent.putParcelableArrayListExtra("userConditionInstances", conditionInstancesBeans);
    context.startActivity(intent);
  }

  /**
   * Returns one action plus the position to replace in mActionList, or -1 to add it. Any
   * conditions in the list are appended to mConditionList as they are.
   */
  public static void startFromActionActivity(Context context, int position, UserActionsesBean sceneActionBean, ArrayList<UserConditionInstancesBean> userConditionInstances) {
    Intent intent = new Intent(context, SceneConditionActionActivity.class);
    intent.putExtra("action_position", position);
    intent.putExtra("scene_condition_action_tag", "SCENE_ACTIONS");
    intent.putParcelableArrayListExtra("userConditionInstances", userConditionInstances);
    intent.putExtra("scene_action_bean", (Parcelable) sceneActionBean);
    context.startActivity(intent);
  }

  /**
   * Returns the chosen scene name and the index into mIconArr of the chosen cover. No condition or
   * action data travels with it.
   */
  public static void startFromCoverNameActivity(Context context, String sceneName, int skinIndex) {
    Intent intent = new Intent(context, SceneConditionActionActivity.class);
    intent.putExtra("scene_condition_action_tag", "sceneName");
    intent.putExtra("sceneName", sceneName);
    intent.putExtra("skin_position", skinIndex);
    context.startActivity(intent);
  }

  /**
   * choosedDay becomes the scene's enable time and showValue is only displayed. No switch case
   * matches this tag, so only the check after the switch reads these extras.
   */
  public static void startFromEffectivePeriodActivity(Context context, String choosedDay, String showValue) {
    Intent intent = new Intent(context, SceneConditionActionActivity.class);
    intent.putExtra("scene_condition_action_tag", "choosedDay");
    intent.putExtra("choosedDay", choosedDay);
    intent.putExtra("showValue", showValue);
    context.startActivity(intent);
  }

  @Override
  protected View initView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.activity_condition_action, null);
    mSdvDetail = (SimpleDraweeView) view.findViewById(R.id.sdv_scene_detail);
    mLinearHeader = (LinearLayout) view.findViewById(R.id.linear_header);
    mTvName = (TextView) view.findViewById(R.id.tv_scene_name);
    mIvArrowRight = (ImageView) view.findViewById(R.id.iv_arrow_right);
    mLinearSceneInfo = (LinearLayout) view.findViewById(R.id.ll_scene_info);
    mIvArrowDown = (ImageView) view.findViewById(R.id.iv_arrow_down);
    mBtnDelete = (TextView) view.findViewById(R.id.btn_delete_scene);
    mLinearRelation = (LinearLayout) view.findViewById(R.id.linear_select_relation);
    mIvAddCondition = (ImageView) view.findViewById(R.id.iv_add_condition);
    mIvAddAction = (ImageView) view.findViewById(R.id.iv_add_action);
    mTvCondition = (TextView) view.findViewById(R.id.tv_scene_condition);
    mCardNoCondition = (CardView) view.findViewById(R.id.card_no_condition);
    mListCondition = (SwipeMenuRecyclerView) view.findViewById(R.id.list_scene_condition);
    mCardNoAction = (CardView) view.findViewById(R.id.card_no_action);
    mListAction = (SwipeMenuRecyclerView) view.findViewById(R.id.list_scene_action);
    mEffectivePeriod = (LinearLayout) view.findViewById(R.id.ll_effective_period);
    mTvEffectivePeriod = (TextView) view.findViewById(R.id.tv_effective_period);
    mIvArrowRight2 = (ImageView) view.findViewById(R.id.iv_arrow_right_2);
    mViewEmpty = view.findViewById(R.id.view_empty);
    mContainer = view.findViewById(R.id.container);
    return view;
  }

  /**
   * Index into mIconArr of the chosen cover, taken from the skin_position extra. It starts at 0.
   */
  private int mSkinIndex = 0;
  /**
   * Twelve bundled cover images. setImageResource shows the chosen one, and saveNameAndSkin opens
   * the same one as a raw resource for upload.
   */
  private int[] mIconArr = new int[]{R.mipmap.scene_bg_00, R.mipmap.scene_bg_01, R.mipmap.scene_bg_02, R.mipmap.scene_bg_03, R.mipmap.scene_bg_04, R.mipmap.scene_bg_05, R.mipmap.scene_bg_06, R.mipmap.scene_bg_07,
          R.mipmap.scene_bg_08, R.mipmap.scene_bg_09, R.mipmap.scene_bg_10, R.mipmap.scene_bg_11};

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    addIntentData(intent);
  }

  /**
   * Dispatches on the tag extra. Every Intent that reaches this method must carry the tag, because
   * a switch on a null String throws a NullPointerException.
   */
  private void addIntentData(Intent intent) {
    switch (intent.getStringExtra("scene_condition_action_tag")) {
      case "`":
        //定时返回
        ArrayList<UserConditionInstancesBean> userConditionInstancesBeans0 = intent.getParcelableArrayListExtra("userConditionInstances");
        // Replacing works on list indices, not adapter rows: the old entry at the mapped index is
        // removed and the returned entries are inserted at that same index. The mapping is
        // computed twice, both times from the adapter's current rows.
        mConditionPosition = intent.getIntExtra("condition_position", -1);
        if (mConditionPosition == -1) {
          mConditionList.addAll(userConditionInstancesBeans0);
        } else {
          mConditionList.remove(getDeleteConditionPosition(mConditionPosition));
          mConditionList.addAll(getDeleteConditionPosition(mConditionPosition), userConditionInstancesBeans0);
        }
        break;
      case "scene_condition_device":
        // Device conditions are merged exactly like timing conditions: appended for -1, otherwise
        // swapped in at the mapped list index.
        ArrayList<UserConditionInstancesBean> sceneConditionInstancesBeans2 = intent.getParcelableArrayListExtra("userConditionInstances");
        mConditionPosition = intent.getIntExtra("condition_position", -1);
        if (mConditionPosition == -1) {
          mConditionList.addAll(sceneConditionInstancesBeans2);
        } else {
          mConditionList.remove(getDeleteConditionPosition(mConditionPosition));
          mConditionList.addAll(getDeleteConditionPosition(mConditionPosition), sceneConditionInstancesBeans2);
        }
        break;
      case "scene_condition_lbs":
        //地理围栏返回
        ArrayList<UserConditionInstancesBean> sceneConditionInstancesBeans3 = intent.getParcelableArrayListExtra("userConditionInstances");
        mConditionPosition = intent.getIntExtra("condition_position", -1);
        if (mConditionPosition == -1) {
          mConditionList.addAll(sceneConditionInstancesBeans3);
        } else {
          mConditionList.remove(getDeleteConditionPosition(mConditionPosition));
          mConditionList.addAll(getDeleteConditionPosition(mConditionPosition), sceneConditionInstancesBeans3);
        }
        break;
      case "sceneName":
        mSceneName = intent.getStringExtra("sceneName");
        mSkinIndex = intent.getIntExtra("skin_position", 0);
        // a cover picked here replaces the scene's own picture on the next save
        mPictureUrl = null;
        mTvName.setText(mSceneName);
        mSdvDetail.setImageResource(mIconArr[mSkinIndex]);
        // a new scene's save went on to the cover and name screen: with its name it is saved now
        if (isNewAdd) {
          saveData();
        }
        break;
      case "scene_condition_outdoor":
        //室外环境返回
        ArrayList<UserConditionInstancesBean> sceneConditionInstancesBeans4 = intent.getParcelableArrayListExtra("userConditionInstances");
        mConditionPosition = intent.getIntExtra("condition_position", -1);
        deleteOutdoorConditionBeanList();
        if (mConditionPosition == -1) {
          mConditionList.addAll(sceneConditionInstancesBeans4);
        } else {
          mConditionList.addAll(mConditionPosition, sceneConditionInstancesBeans4);
        }
        break;
      case "SCENE_ACTIONS":
        //动作返回
        ArrayList<UserConditionInstancesBean> userConditionInstancesBeans = intent.getParcelableArrayListExtra("userConditionInstances");
        if (userConditionInstancesBeans != null) {
          mConditionList.addAll(userConditionInstancesBeans);
        }
        UserActionsesBean actionsesBean = intent.getParcelableExtra("scene_action_bean");
        //判断是否是手机通知--虚拟
        if (actionsesBean.getUserActionsType() != null && actionsesBean.getUserActionsType() == 5) {
          actionsesBean.setUserActionsId(mPhoneNotificationId);
        }
        mActionPosition = intent.getIntExtra("action_position", -1);
        if (mActionPosition == -1) {
          mActionList.add(actionsesBean);
          // A missing delay becomes 0. The sort below compares the delays with <, which unboxes
          // them and would throw on null.
          for (int i = 0; i < mActionList.size(); i++) {
            if (mActionList.get(i).getDelayTime() == null) {
              mActionList.get(i).setDelayTime(0);
            }
          }
          //按延迟时间短排在前面
          for (int i = 0; i < mActionList.size(); i++) {
            for (int j = i + 1; j < mActionList.size(); j++) {
              if (mActionList.get(j).getDelayTime() < mActionList.get(i).getDelayTime()) {
                Collections.swap(mActionList, i, j);
              }
            }
          }
        } else {
          // An edited action replaces the entry at its position in place. This branch does not
          // sort again.
          mActionList.remove(mActionPosition);
          mActionList.add(mActionPosition, actionsesBean);
        }
        break;
      default:
        break;
    }
    // Nothing is refreshed while mUserCustomSceneBean is null. For an existing scene it is set by
    // showUserSceneDetail, which refreshes the views itself.
    if (mUserCustomSceneBean != null) {
      // Only an Intent with a non-empty choosedDay changes the enable time; any other return
      // leaves it as it was.
      if (!TextUtils.isEmpty(intent.getStringExtra("choosedDay"))) {
        mUserCustomSceneBean.setEnableTime(intent.getStringExtra("choosedDay"));
        mTvEffectivePeriod.setText(intent.getStringExtra("showValue"));
      }
      // Points the bean at the working lists, so the cover screen and the save chain read what is
      // currently on screen.
      mUserCustomSceneBean.setUserConditionInstances(mConditionList);
      mUserCustomSceneBean.setUserActionses(mActionList);
      setConditionAdapterData();
      mActionAdapter.setListAll(mActionList);
      controlTipViewVisible();
      setConditionTip();
    }
  }

  @Override
  protected void initData() {
    super.initData();
    // 设置recycleview
    mListCondition = new RecyclerViewManager().initSwipeMenuRecyclerView(mContext, mListCondition, false, false);
    mListCondition.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
            .color(ContextCompat.getColor(mContext, R.color.color_e2e2e2))
            .size(1)
            .margin(1)
            .build());
    mListCondition.setSwipeDirection(1);
    mListAction = new RecyclerViewManager().initSwipeMenuRecyclerView(mContext, mListAction, false, false);
    // At this point isNewAdd is still true, so both adapters start editable. initSceneDetail then
    // sets the real mode through setAdapterSwipe.
    mConditionAdapter = new SceneConditionAdapter(mContext, mIsEdit || isNewAdd);
    mListCondition.setAdapter(mConditionAdapter);
    mActionAdapter = new SceneActionAdapter(mContext, mIsEdit || isNewAdd);
    mListAction.setAdapter(mActionAdapter);
    Intent intent = getIntent();
    if (intent.getStringExtra("scene_condition_action_tag").equals("userSceneBean")) {
      mUserSceneBean = (UserSceneBean) getIntent().getSerializableExtra("userSceneBean");
    }
    //显示首页信息
    initSceneDetail();
    //addData
    addIntentData(intent);
    //加载页面
    mPageStateHolder = new PageStateHolder(mContainer);
  }

  /**
   * 初始化界面，重置
   */
  final void initSceneDetail() {
    if (mUserSceneBean != null) {
      isNewAdd = false;
      mIsEdit = false;
      mUserSceneId = mUserSceneBean.getUserSceneId();
      mSceneName = mUserSceneBean.getSceneName();
      mPictureUrl = mUserSceneBean.getPictureUrl();
      mSdvDetail.setImageURI(mPictureUrl);
      mTvName.setText(mSceneName);
      mTitleView.setTitleText(mSceneName);
      getSceneDetail();
    } else {
      isNewAdd = true;
      mIsEdit = false;
      mUserSceneBean = new UserSceneBean();
      if (mUserCustomSceneBean == null) {
        // A fresh scene starts with condition_qie as the relation, empty lists, and the default
        // period text as the enable time.
        mUserCustomSceneBean = new UserCustomSceneBean(0, getString(R.string.condition_qie), new ArrayList<>(), new ArrayList<>(), getString(R.string.effective_period_value));
      }
    }
    initEditStatus();
    initTitle();
    mConditionArr = getResources().getStringArray(R.array.scene_condition_arr);
    setAdapterSwipe(isNewAdd || mIsEdit);
  }

  /**
   * 初始化标题栏
   */
  private void initTitle() {
    // The default back action clears the stored scene name and cover index. New mode and edit mode
    // replace it with a confirmation dialog.
    mTitleView.setLeftOnClickListener(v -> {
      finish();
      SharePreferencesUtil.putString(SceneConditionActionActivity.this, "sceneName", "");
      SharePreferencesUtil.putInt(SceneConditionActionActivity.this, "sceneCoverIndex", 0);
    });
    if (isNewAdd) {
      mTitleView.setLeftText(getString(R.string.cancel));
      mTitleView.setLeftImageView(0);
      mTitleView.setTitleText(getString(R.string.new_smart_scene));
      mLinearHeader.setVisibility(View.GONE);
      // In new mode, save does not call the server yet. It needs at least one condition and one
      // action, then opens the cover and name screen. That screen's return, with tag sceneName,
      // calls saveData.
      mTitleView.setRightTextWithListener(getString(R.string.btn_save), v -> {
        if (mConditionList != null && mConditionList.size() > 0) {
          if (mActionList != null && mActionList.size() > 0) {
            mUserCustomSceneBean.setUserConditionInstances(mConditionList);
            mUserCustomSceneBean.setUserActionses(mActionList);
            SceneCoverNameActivity.startSceneCoverNameActivity(SceneConditionActionActivity.this, mSceneName, mUserSceneId, mUserCustomSceneBean);
          } else {
            CommonToast.showToast(this, getString(R.string.tip_add_action));
          }
        } else {
          CommonToast.showToast(this, getString(R.string.tip_add_condition));
        }
      });
      mTitleView.setLeftOnClickListener(v -> {
        new SceneDialog.Builder(mContext)
                .setTitle(getString(R.string.give_up_add_scene))
                .setCancleText(mContext.getString(R.string.cancel))
                .setConfirmText(getString(R.string.give_up)).setCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
          @Override
          public void onConfirmClick(String... cusPwds) {
            // Giving up closes every screen of the add flow that may still be on the stack before
            // closing this one.
            ActivityManager.getInstance().finishActivity(SceneOutdoorEnvironmentActivity.class);
            ActivityManager.getInstance().finishActivity(SceneMapActivity.class);
            ActivityManager.getInstance().finishActivity(SceneTimingActivity.class);
            ActivityManager.getInstance().finishActivity(SceneDeviceActivity.class);
            ActivityManager.getInstance().finishActivity(SceneDeviceConditionActivity.class);
            ActivityManager.getInstance().finishActivity(SelectCondition2Activity.class);
            ActivityManager.getInstance().finishActivity(DeviceActionItemActivity.class);
            ActivityManager.getInstance().finishActivity(DeviceActionActivity.class);
            ActivityManager.getInstance().finishActivity(SceneChooseResultActivity.class);
            finish();
          }

          @Override
          public void onCancelClick() {
          }
        }).create().show();
      });
    } else if (mIsEdit) {
      initEditTitle();
      setAdapterSwipe(isNewAdd || mIsEdit);
    } else {
      mTitleView.setLeftText("");
      mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
      // A running scene (runStatus 1) has to be stopped first. stopScene asks the presenter to
      // stop it, and stopSceneSuccess then switches to edit mode.
      mTitleView.setRightTextWithListener(getString(R.string.edit_text), v -> {
        if (mUserSceneBean.getRunStatus() == 1) {
          showMesDialog(getString(R.string.scene_close_before_edit), getString(R.string.scene_close), getString(R.string.cancel), new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
              dismissDialog();
            }

            @Override
            public void onConfirmClick(String... cusPwds) {
              dismissDialog();
              stopScene();
            }
          });
        } else {
          setEditStatus();
        }
      });
    }
  }

  /**
   * Switches a viewed scene into edit mode: it shows the editing views, sets the edit title and
   * makes the adapters editable.
   */
  private void setEditStatus() {
    mIsEdit = true;
    initEditStatus();
    mTitleView.setLeftText("");
    mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
    initEditTitle();
    setAdapterSwipe(isNewAdd || mIsEdit);
  }

  /**
   * Passes the editable flag to both adapters and redraws every row, so rows already on screen
   * pick up the change.
   */
  private void setAdapterSwipe(boolean isEdit) {
    mConditionAdapter.setIsEdit(isEdit);
    mActionAdapter.setIsEdit(isEdit);
    mConditionAdapter.notifyDataSetChanged();
    mActionAdapter.notifyDataSetChanged();
  }

  /**
   * 编辑效果的title
   */
  private void initEditTitle() {
    mTitleView.setLeftText(getString(R.string.cancel));
    mTitleView.setLeftImageView(0);
    mTitleView.setTitleText(mSceneName);
    mTitleView.setRightTextWithListener(getString(R.string.btn_complete), v -> {
      if (mConditionList != null && mConditionList.size() > 0) {
        if (mActionList != null && mActionList.size() > 0) {
          saveData();
        } else {
          CommonToast.showToast(SceneConditionActionActivity.this, getString(R.string.tip_add_action));
        }
      } else {
        CommonToast.showToast(SceneConditionActionActivity.this, getString(R.string.tip_add_condition));
      }
    });
    mTitleView.setLeftOnClickListener(v -> {
      new SceneDialog.Builder(mContext)
              .setTitle(getString(R.string.give_up_edit_scene))
              .setCancleText(mContext.getString(R.string.cancel))
              .setConfirmText(mContext.getString(R.string.give_up)).setCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
        @Override
        public void onConfirmClick(String... cusPwds) {
          initSceneDetail();
        }

        @Override
        public void onCancelClick() {
        }
      }).create().show();
    });
  }

  @Override
  protected void initEvent() {
    super.initEvent();
    mBtnDelete.setOnClickListener(this);
    //选择关系
    initConditionRelationDialog();
    // The relation can be changed only while the page is editable. The dialog gets 1 when the
    // relation is condition_qie and 0 otherwise.
    mLinearRelation.setOnClickListener(v -> {
      if (mIsEdit || isNewAdd) {
        int pos = 0;
        if (getString(R.string.condition_qie).equals(mUserCustomSceneBean.getLogicalExpression())) {
          pos = 1;
        }
        mConditionRelationDialog.setConditionIndex(pos);
        mConditionRelationDialog.show();
      }
    });
    //+
    mIvAddCondition.setOnClickListener(v -> {
      // For a new scene whose relation was never chosen, and whose adapter has no list or exactly
      // one row, the dialog opens with no preselection (-1). Its callback then opens the condition
      // picker. In every other case the picker opens directly.
      if (!mHasConditionRelationTip && isNewAdd && (mConditionAdapter.getList() == null || mConditionAdapter.getList().size() == 1)) {
        mConditionRelationDialog.setConditionIndex(-1);
        mConditionRelationDialog.show();
      } else {
        SelectCondition2Activity.startSelectCondition2Activity(mContext, mUserCustomSceneBean.getLogicalExpression(), true, (ArrayList<UserConditionInstancesBean>) mConditionList);
      }
    });
    mConditionAdapter.setISwipeMenuClickListener(new ISwipeMenuClickListener<UserConditionInstancesBean>() {
      @Override
      public void onDeleteBtnCilck(UserConditionInstancesBean data, int position) {
        deleteCondition(position, data);
        mConditionAdapter.remove(position);
        controlTipViewVisible();
      }

      @Override
      public void onItemClick(View view, UserConditionInstancesBean data, int position) {
        mConditionPosition = position;
        switch (data.getConditionTypeKey()) {
          case "DEVICE_DATA":
            //获取整个设备
            mPresenter.getUserConditionList("DEVICE_DATA");
            break;
          case "LOCATION_ATTR":
            //获取室外环境
            SceneOutdoorEnvironmentActivity.startSceneOutdoorEnvironmentActivity(mContext, true, mConditionPosition, (ArrayList<UserConditionInstancesBean>) getOutDoorConditions());
            break;
          case "LBS":
            //从地图进入
            ArrayList<UserConditionInstancesBean> bean = new ArrayList<>();
            bean.add(mConditionAdapter.getData(mConditionPosition));
            SceneMapActivity.startSceneMapActivity(mContext, true, mConditionPosition, bean);
            break;
          case "TIMMING":
            //跳转到定时
            ArrayList<UserConditionInstancesBean> listBean = new ArrayList<>();
            listBean.add(mConditionAdapter.getData(mConditionPosition));
            SceneTimingActivity.startSceneTimingActivity(mContext, true, mConditionPosition, listBean);
            break;
          default:
            break;
        }
      }
    });
    // Opens the action chooser, using the cached device list when this page has already fetched
    // it.
    mIvAddAction.setOnClickListener(v -> {
      inDeviceList(false);
    });
    mActionAdapter.setISceneActionClickListener(new SceneActionAdapter.ISceneActionClickListener() {
      @Override
      public void onActionChildItemClick(int position, UserActionsesBean sceneActionBean) {
        DeviceActionItemActivity.startDeviceActionItemActivity(mContext, position, sceneActionBean, null, (ArrayList<UserActionsesBean>) mActionList);
      }

      @Override
      public void onActionChildDeleteCilck(int position, UserActionsesBean sceneDeviceBean) {
        mActionAdapter.remove(position);
        deleteAction(position, sceneDeviceBean);
        controlTipViewVisible();
      }
    });
    // Works only in edit mode. The cover screen gets no scene bean, and its sceneName return
    // updates the name and cover without saving, because isNewAdd is false.
    mLinearSceneInfo.setOnClickListener(v -> {
      if (mIsEdit) {
        mUserCustomSceneBean.setUserActionses(mActionList);
        mUserCustomSceneBean.setUserConditionInstances(mConditionList);
        SceneCoverNameActivity.startSceneCoverNameActivity(
                mContext, mSceneName, mUserSceneId, null);
      }
    });
    mEffectivePeriod.setOnClickListener(v -> {
      if (mIsEdit || isNewAdd) {
        EffectivePeriodActivity.startEffectivePeriodActivity(this, mUserCustomSceneBean.getEnableTime());
      }
    });
  }

  /**
   * The dialog's two choices set the scene's relation and the matching label. For a new scene, the
   * first choice also continues to the condition picker.
   */
  private void initConditionRelationDialog() {
    mConditionRelationDialog = new ConditionRelationDialog(mContext);
    mConditionRelationDialog.setOnSelectListener(new ConditionRelationDialog.onSelectListener() {
      @Override
      public void onSelectSignal() {
        // Choosing condition_huo keeps all current conditions.
        mUserCustomSceneBean.setLogicalExpression(getString(R.string.condition_huo));
        mTvCondition.setText(mConditionArr[0]);
        mIvArrowDown.setVisibility(View.VISIBLE);
        if (!mHasConditionRelationTip && isNewAdd) {
          SelectCondition2Activity.startSelectCondition2Activity(mContext, mUserCustomSceneBean.getLogicalExpression(), true, (ArrayList<UserConditionInstancesBean>) mConditionList);
        }
        mHasConditionRelationTip = true;
      }

      @Override
      public void onSelectAll() {
        // Choosing condition_qie removes repeated geofence and timing conditions before the label
        // and list refresh.
        mUserCustomSceneBean.setLogicalExpression(getString(R.string.condition_qie));
        mTvCondition.setText(mConditionArr[1]);
        deleteRepeatConditions();
        mIvArrowDown.setVisibility(View.VISIBLE);
        if (!mHasConditionRelationTip && isNewAdd) {
          SelectCondition2Activity.startSelectCondition2Activity(mContext, mUserCustomSceneBean.getLogicalExpression(), true, (ArrayList<UserConditionInstancesBean>) mConditionList);
        }
        mHasConditionRelationTip = true;
      }
    });
  }

  /**
   * Keeps every DEVICE_DATA and LOCATION_ATTR entry but only the first LBS and the first TIMMING
   * entry. Entries with any other key are dropped. Example: [TIMMING t1, LBS a, TIMMING t2, LBS b]
   * becomes [t1, a].
   */
  private void deleteRepeatConditions() {
    //去重复条件
    List<UserConditionInstancesBean> beanList = new ArrayList<>();
    int timeCount = 0;
    int locationCount = 0;
    for (UserConditionInstancesBean beans : mConditionList) {
      switch (beans.getConditionTypeKey()) {
        case "DEVICE_DATA":
          beanList.add(beans);
          break;
        case "LOCATION_ATTR":
          beanList.add(beans);
          break;
        case "LBS":
          locationCount++;
          if (locationCount == 1) {
            beanList.add(beans);
          }
          break;
        case "TIMMING":
          timeCount++;
          if (timeCount == 1) {
            beanList.add(beans);
          }
          break;
        default:
          break;
      }
    }
    mConditionList.clear();
    mConditionList.addAll(beanList);
    setConditionAdapterData();
  }

  /**
   * New mode and edit mode show the same add buttons and arrows, and only edit mode shows the
   * delete button. View mode hides all of them and shows the empty view.
   */
  private void initEditStatus() {

    if (isNewAdd) {
      mIvArrowRight.setVisibility(View.VISIBLE);
      mIvArrowRight2.setVisibility(View.VISIBLE);
      mViewEmpty.setVisibility(View.GONE);
      mIvArrowDown.setVisibility(View.VISIBLE);
      mIvAddCondition.setVisibility(View.VISIBLE);
      mIvAddAction.setVisibility(View.VISIBLE);
      mBtnDelete.setVisibility(View.GONE);
    } else if (mIsEdit) {
      mIvArrowRight.setVisibility(View.VISIBLE);
      mIvArrowRight2.setVisibility(View.VISIBLE);
      mViewEmpty.setVisibility(View.GONE);
      mIvArrowDown.setVisibility(View.VISIBLE);
      mIvAddCondition.setVisibility(View.VISIBLE);
      mIvAddAction.setVisibility(View.VISIBLE);
      mBtnDelete.setVisibility(View.VISIBLE);
    } else {
      mIvArrowRight.setVisibility(View.GONE);
      mIvArrowRight2.setVisibility(View.GONE);
      mViewEmpty.setVisibility(View.VISIBLE);
      mIvArrowDown.setVisibility(View.GONE);
      mIvAddCondition.setVisibility(View.GONE);
      mIvAddAction.setVisibility(View.GONE);
      mBtnDelete.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (R.id.btn_delete_scene == v.getId()) {
      new SceneDialog.Builder(mContext)
              .setTitle(getString(R.string.scene_delete_tip))
              .setCancleText("取消")
              .setConfirmText("删除").setCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
        @Override
        public void onConfirmClick(String... cusPwds) {
          deleteScence();
        }

        @Override
        public void onCancelClick() {
        }
      }).create().show();
    }
  }

  private void getSceneDetail() {
    mPresenter.getSceneDetail(mUserSceneId);
  }

  private void deleteScence() {
    mPresenter.deleteScene(mUserSceneId);
  }

  /**
   * 删除户外环境列表
   */
  private void deleteOutdoorConditionBeanList() {
    for (Iterator<UserConditionInstancesBean> it = mConditionList.iterator(); it.hasNext(); ) {
      if (it.next().getConditionTypeKey().equals("LOCATION_ATTR")) {
        it.remove();
      }
    }
  }

  /**
   * Converts an adapter row to an index in mConditionList, where the outdoor row may stand for
   * several entries. Example: list [outdoor a, outdoor b, timing t] gives rows [outdoor, t]. For
   * row 1, row 0 is outdoor, so 1 + 2 - 1 = 2, which is t. This assumes the outdoor entries sit
   * together where their row appears. A row past the adapter's end is returned unchanged.
   */
  private int getDeleteConditionPosition(int position) {
    int outdoor = 0;
    for (int i = 0; i < mConditionAdapter.getList().size(); i++) {
      if (mConditionAdapter.getData(i).getConditionTypeKey().equals("LOCATION_ATTR")) {
        outdoor = 1;
      }
      if (i == position) {
        if (outdoor != 0) {
          position += getOutDoorConditions().size() - 1;
        }
        return position;
      }
    }
    return position;
  }

  /**
   * Deleting the outdoor row removes every LOCATION_ATTR entry, because that row stands for all of
   * them. The other kinds remove the single entry at the mapped index.
   */
  private void deleteCondition(int position, UserConditionInstancesBean conditionInstances) {
    switch (conditionInstances.getConditionTypeKey()) {
      case "DEVICE_DATA":
        mConditionList.remove(getDeleteConditionPosition(position));
        break;
      case "LOCATION_ATTR":
        deleteOutdoorConditionBeanList();
        break;
      case "TIMMING":
        mConditionList.remove(getDeleteConditionPosition(position));
        break;
      case "LBS":
        mConditionList.remove(getDeleteConditionPosition(position));
        break;
      default:
        break;
    }
  }

  /**
   * Uses the cached device list only if this page stored the key and the cache still returns data.
   * Otherwise it shows a loading dialog and the presenter fetches, answering in
   * getDeviceOutputSuccess.
   */
  private void inDeviceList(boolean isRefresh) {
    ArrayList<SceneDeviceBean> deviceBeanArrayList = (ArrayList<SceneDeviceBean>) ShareDataUtils.getCacheData(this, "/v1/app/expert/userScene/actions/inDeviceList/v1.1");
    if (mCacheKeyList.contains("/v1/app/expert/userScene/actions/inDeviceList/v1.1") && deviceBeanArrayList != null) {
      toSelectAction(deviceBeanArrayList);
    } else {
      showDialog();
      mPresenter.inDeviceList(isRefresh);
    }
  }

  /**
   * 设备列表跳转
   */
  private void toSelectAction(ArrayList<SceneDeviceBean> deviceBeanArrayList) {
    SceneChooseResultActivity.startSceneChooseResultFromAdd(mContext,
            (ArrayList<UserConditionInstancesBean>) mConditionList,
            (ArrayList<UserActionsesBean>) mActionList);

  }

  /**
   * Removes by the same position the adapter row used. This is correct as long as the action rows
   * and mActionList are in the same order.
   */
  private void deleteAction(int position, UserActionsesBean sceneDeviceBean) {
    mActionList.remove(position);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    removeCacheData();
  }

  /**
   * Records the key before saving, so that inDeviceList accepts the entry and removeCacheData can
   * remove it later.
   */
  private void saveCacheData(String key, Serializable object, int expirationHour) {
    mCacheKeyList.add(key);
    ShareDataUtils.saveCacheData(this, key, object, expirationHour);
  }

  private void removeCacheData() {
    for (String key : mCacheKeyList) {
      ShareDataUtils.removeCacheData(this, key);
    }
  }

  @Override
  public void showUserSceneDetail(UserCustomSceneBean usercustomSceneBean) {
    mPageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
    mUserCustomSceneBean = usercustomSceneBean;
    // A scene without a relation is treated as condition_qie, which is the same default as a new
    // scene.
    if (mUserCustomSceneBean.getLogicalExpression() == null) {
      mUserCustomSceneBean.setLogicalExpression(mContext.getString(R.string.condition_qie));
    }
    mConditionList = mUserCustomSceneBean.getUserConditionInstances();
    mLastConditionList.clear();
    mOriginalConditionIds.clear();
    mOriginalActionIds.clear();
    // addAll copies only the references, so the snapshot holds the same bean objects. Field
    // changes made later on those objects, such as the display names set in
    // setConditionAdapterData, show up in the snapshot too.
    mLastConditionList.addAll(mConditionList);
    mActionList = mUserCustomSceneBean.getUserActionses();
    for (UserConditionInstancesBean beans : mConditionList) {
      mOriginalConditionIds.add(beans.getUserConditionInstanceId());
    }
    for (UserActionsesBean beans : mActionList) {
      mOriginalActionIds.add(beans.getUserActionsId());
      //判断是否是手机通知--虚拟
      if (beans.getUserActionsType() != null && beans.getUserActionsType() == 5) {
        mPhoneNotificationId = beans.getUserActionsId();
      }
    }
    setConditionTip();
    setConditionAdapterData();
    mActionAdapter.setListAll(mActionList);
    controlTipViewVisible();
    mTvEffectivePeriod.setText(EffectivePeriodUtils.getEffectivePeriodFlagByValue(this, mUserCustomSceneBean.getEnableTime()));
  }

  @Override
  public void showMessage(Throwable throwable) {
    super.showMessage(throwable);
    mPageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR).setErrorButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mPresenter.getSceneDetail(mUserSceneId);
      }
    });
  }

  @Override
  public void deleteSceneSuccess() {
    ToastUtil.showToast(mContext, R.string.delete_success);
    RxManage.getInstance().post("DEL_SCENE_SUCCESS", mUserSceneId);
    finish();
  }

  @Override
  public void deleteConditionBatchSuccess() {
  }

  @Override
  public void deleteActionBatchSuccess() {
  }

  @Override
  public void startSceneSuccess() {
    hideDialog();
    finishActivity();
  }

  @Override
  public void startSceneFailed() {
    hideDialog();
    finishActivity();
  }

  @Override
  public void setCanClick() {
  }

  @Override
  public void onSaveNameAndSkinSuccess(SceneIDBean sceneIDBean) {
    // a new scene gets its id here; its conditions and actions are saved under it
    mUserSceneId = sceneIDBean.getUserSceneId();
    SceneUtils.deleteDirWihtFile(new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.scene_skin_name)));
    saveConditionRelation();
  }

  @Override
  public void setConditionRelationBatchSuccess() {
    if (getDeleteConditionStr().isEmpty() && getDeleteActionStr().isEmpty()) {
      deleteDoubleConditionBeans();
      if (mAddConditionList != null && !mAddConditionList.isEmpty()) {
        saveCondition();
      } else {
        saveAction();
      }
    } else {
      deleteConditionAndActionsBatch();
    }
  }

  @Override
  public void addOrUpdateBatchByStrParamSuccess() {
    saveAction();
  }


  @Override
  public void addOrUpdateActionBatchByStrParamSuccess(final AtomicInteger count, final Map<Integer, String> actionStr) {
    count.getAndIncrement();
    if (count.get() == actionStr.keySet().size()) {
      hideDialog();
      finishActivity();
      SharePreferencesUtil.putString(SceneConditionActionActivity.this, "sceneName", "");
      SharePreferencesUtil.putInt(SceneConditionActionActivity.this, "sceneCoverIndex", 0);
    }
  }

  /**
   * Closes every screen of the add and edit flow that may still be on the stack, then this one.
   */
  private void finishActivity() {
    ActivityManager.getInstance().finishActivity(AddSceneActivity.class);
    ActivityManager.getInstance().finishActivity(SceneOutdoorEnvironmentActivity.class);
    ActivityManager.getInstance().finishActivity(SceneMapActivity.class);
    ActivityManager.getInstance().finishActivity(SceneTimingActivity.class);
    ActivityManager.getInstance().finishActivity(SceneDeviceActivity.class);
    ActivityManager.getInstance().finishActivity(SceneDeviceConditionActivity.class);
    ActivityManager.getInstance().finishActivity(SelectCondition2Activity.class);
    ActivityManager.getInstance().finishActivity(DeviceActionItemActivity.class);
    ActivityManager.getInstance().finishActivity(DeviceActionActivity.class);
    ActivityManager.getInstance().finishActivity(SceneChooseResultActivity.class);
    finish();
  }

  @Override
  public void getDeviceOutputSuccess(ArrayList<SceneDeviceBean> deviceBeanArrayList, boolean isRefresh) {

    for (int i = 0; i < deviceBeanArrayList.size(); i++) {
      deviceBeanArrayList.get(i).setUserActionsItems(new ArrayList<>());
    }
    saveCacheData("/v1/app/expert/userScene/actions/inDeviceList/v1.1", deviceBeanArrayList, -1);
    toSelectAction(deviceBeanArrayList);
  }

  @Override
  public void getDeviceOutputFailed() {

  }

  @Override
  public void deleteConditionAndActionBatchSuccess() {
    deleteDoubleConditionBeans();
    if (mAddConditionList != null && !mAddConditionList.isEmpty()) {
      saveCondition();
    } else {
      saveAction();
    }
  }

  @Override
  public void saveFailed() {
    hideDialog();
  }

  @Override
  public void setDeviceConditionData(ConditionBean conditionsBeans) {
    UserConditionInstancesBean userConditionInstancesBean = mConditionAdapter.getData(mConditionPosition);
    StringBuilder sb = new StringBuilder();
    DeviceTypeConditionsBean deviceTypeConditionsBean = new DeviceTypeConditionsBean();
    for (ConditionBean.ConditionsBean bean : conditionsBeans.getConditions()) {
      if (bean.getDeviceId().equals(userConditionInstancesBean.getDeviceId())) {
        sb.append(bean.getConditionId());
        sb.append(",");
        deviceTypeConditionsBean.setDeviceId(bean.getDeviceId());
        deviceTypeConditionsBean.setIcoUrl(bean.getIcoUrl());
        deviceTypeConditionsBean.setConditionOptionName(bean.getConditionOptionName());
        deviceTypeConditionsBean.setProductId(bean.getProductId());
      }
    }
    if (sb.length() == 0) {
      return;
    }
    // Drops the trailing comma left by the loop.
    sb.deleteCharAt(sb.length() - 1);
    deviceTypeConditionsBean.setConditionIds(sb.toString());
    ArrayList<UserConditionInstancesBean> listBean = new ArrayList<>();
    listBean.add(userConditionInstancesBean);
    if (deviceTypeConditionsBean.getDeviceId().equals(userConditionInstancesBean.getDeviceId())) {
      deviceTypeConditionsBean.setConditionList(listBean);
      //跳转到设备条件
      SceneDeviceConditionActivity.startSceneDeviceConditionActivity(mContext, mConditionPosition, true, deviceTypeConditionsBean, listBean);
    }
  }

  @Override
  public void operateMapCircleSuccess(MapCircleDetailBean bean, boolean isStart) {
    Intent intent = new Intent(this, MapCircleService.class);
    intent.putExtra("CIRCLE_DETAIL", bean);
    intent.putExtra("STATUS_TAG", isStart);
    startService(intent);
  }

  //暂停
  @Override
  public void stopSceneSuccess() {
    mUserSceneBean.setRunStatus(0);
    setEditStatus();
  }

  /**
   * 设置条件语句提示信息
   */
  private void setConditionTip() {

    if (isNewAdd) {
      if (!mHasConditionRelationTip) {
        mTvCondition.setText(R.string.action_if);
        mIvArrowDown.setVisibility(View.GONE);
      } else {
        mTvCondition.setText(mContext.getString(R.string.condition_huo).equals(mUserCustomSceneBean.getLogicalExpression())
                ? mConditionArr[0] : mConditionArr[1]);
        mIvArrowDown.setVisibility(View.VISIBLE);
      }
    } else if (this.mIsEdit) {
      mTvCondition.setText(mContext.getString(R.string.condition_huo).equals(mUserCustomSceneBean.getLogicalExpression())
              ? mConditionArr[0] : mConditionArr[1]);
      mIvArrowDown.setVisibility(View.VISIBLE);
    } else {
      mTvCondition.setText(mContext.getString(R.string.condition_huo).equals(mUserCustomSceneBean.getLogicalExpression())
              ? mConditionArr[0] : mConditionArr[1]);
      mIvArrowDown.setVisibility(View.GONE);
    }
  }

  /**
   * 设置展示类型
   */
  private void setConditionAdapterData() {
    List<UserConditionInstancesBean> conditionInstancesBeanList = new ArrayList<>();
    UserConditionInstancesBean outDoorBeans = null;
    StringBuilder stringBuilder = new StringBuilder();
    for (UserConditionInstancesBean bean : mConditionList) {
      if (bean.getConditionTypeKey() == null)
        continue;
      switch (bean.getConditionTypeKey()) {
        case "TIMMING":
          // repetition is a comma list of day numbers, 0 to 6. Seven entries get the every-day
          // label. Five entries starting with 1 and ending with 5 get the workday label, and
          // exactly "0,6" gets the weekend label. Anything else lists each day: "1,3" adds " 周一
          // 周三" after the value name.
          String repetition = bean.getRepetition();
          String[] repetitions = repetition.split(",");
          if (repetitions.length == 7) {
            bean.setConditionTypeName(bean.getConditionValueName() + "  每天");
          } else if (repetitions.length == 5 && "1".equals(repetitions[0]) && "5".equals(repetitions[4])) {
            bean.setConditionTypeName(bean.getConditionValueName() + "  每个工作日");
          } else if (repetitions.length == 2 && "0".equals(repetitions[0]) && "6".equals(repetitions[1])) {
            bean.setConditionTypeName(bean.getConditionValueName() + "  每周末");
          } else {
            StringBuilder sb = new StringBuilder();
            for (String item : repetitions) {
              if ("1".equals(item)) {
                sb.append(" 周一");
              }
              if ("2".equals(item)) {
                sb.append(" 周二");
              }
              if ("3".equals(item)) {
                sb.append(" 周三");
              }
              if ("4".equals(item)) {
                sb.append(" 周四");
              }
              if ("5".equals(item)) {
                sb.append(" 周五");
              }
              if ("6".equals(item)) {
                sb.append(" 周六");
              }
              if ("0".equals(item)) {
                sb.append(" 周日");
              }
            }
            bean.setConditionTypeName(bean.getConditionValueName() + sb.toString());
          }
          bean.setIconResId(R.mipmap.ic_attime);
          bean.setConditionOptionName("在某个时间");
          conditionInstancesBeanList.add(bean);
          break;
        case "LBS":
          bean.setIconResId(R.mipmap.ic_lbs);
          if (bean.getConditionValueName().equals(mContext.getString(R.string.lbs_out))) {
            bean.setOperatorName(mContext.getString(R.string.lbs_out));
          } else if (bean.getConditionValueName().equals(mContext.getString(R.string.lbs_in))) {
            bean.setOperatorName(mContext.getString(R.string.lbs_in));
          }
          // The circle detail arrives asynchronously. The row is added right away, and when the
          // answer comes its name, center, radius and text are filled in and the adapter redraws.
          // A failed request leaves the row as it is.
          SceneApi.getInstance().queryMapCircleDetail(bean.getCircleId())
                  .subscribe(result -> {
                    if (result.isOk()) {
                      bean.setConditionValueName(result.getData().getCircleName());
                      bean.setCenterPos(new LatLng(result.getData().getLatitude(), result.getData().getLongitude()));
                      bean.setRadius(result.getData().getRadius());
                      bean.setConditionTypeName(bean.getOperatorName() + bean.getConditionValueName() + bean.getRadius() + mContext.getString(R.string.lbs_meter));
                      mConditionAdapter.notifyDataSetChanged();
                    } else {
                      CommonToast.showErrorToast(mContext, result.getMsg());
                    }
                  }, throwable -> {
                  });
          conditionInstancesBeanList.add(bean);
          break;
        case "LOCATION_ATTR":
          // All outdoor entries share one new row, added where the first of them appears. Its text
          // is the running concatenation, so two entries give "name op value  name op value  ".
          if (outDoorBeans == null) {
            outDoorBeans = new UserConditionInstancesBean();
            outDoorBeans.setConditionTypeId(bean.getConditionTypeId());
            outDoorBeans.setConditionOptionName(mContext.getString(R.string.sence_outdoor_environment));
            outDoorBeans.setIconResId(R.mipmap.ic_outdoor);
            outDoorBeans.setConditionTypeKey(bean.getConditionTypeKey());
            conditionInstancesBeanList.add(outDoorBeans);
          }
          stringBuilder.append(bean.getConditionName()).append(bean.getOperatorName()).append(bean.getConditionValueName()).append("  ");
          outDoorBeans.setConditionTypeName(stringBuilder.toString());
          mConditionAdapter.notifyDataSetChanged();
          break;
        case "DEVICE_DATA":
          bean.setConditionTypeName(bean.getConditionName() + bean.getOperatorName() + bean.getConditionValueName());
          conditionInstancesBeanList.add(bean);
          break;
        default:
          conditionInstancesBeanList.add(bean);
          break;
      }
    }
    // The adapter receives the display rows. Its positions therefore count the outdoor group as a
    // single row.
    mConditionAdapter.setListAll(conditionInstancesBeanList);
  }

  /**
   * Shows the placeholder card for an empty condition list or an empty action list, based on what
   * the adapters hold.
   */
  private void controlTipViewVisible() {
    if (mConditionAdapter.getList() == null || mConditionAdapter.getList().size() == 0) {
      mCardNoCondition.setVisibility(View.VISIBLE);
    } else {
      mCardNoCondition.setVisibility(View.GONE);
    }
    if (mActionAdapter.getList() == null || mActionAdapter.getList().size() == 0) {
      mCardNoAction.setVisibility(View.VISIBLE);
    } else {
      mCardNoAction.setVisibility(View.GONE);
    }
  }

  /**
   * 获取室外环境的条件列表
   */
  private List<UserConditionInstancesBean> getOutDoorConditions() {
    List<UserConditionInstancesBean> conditionInstancesBeanList = new ArrayList<>();
    for (UserConditionInstancesBean bean : mConditionList) {
      if (bean.getConditionTypeKey().equals("LOCATION_ATTR")) {
        conditionInstancesBeanList.add(bean);
      }
    }
    return conditionInstancesBeanList;
  }

  private void operateMapCircle(UserSceneBean userSceneBean, boolean isStart) {
    mPresenter.operateMapCircle(userSceneBean, isStart);
  }

  private void startScene() {
    mPresenter.startScene(mUserSceneId);
  }

  /**
   * Asks the presenter to stop the scene and also to stop its map circle. stopSceneSuccess then
   * enters edit mode.
   */
  final void stopScene() {
    mPresenter.stopScene(mUserSceneId);
    mPresenter.operateMapCircle(mUserSceneBean, false);
  }

  /**
   * 保存数据
   */
  private void saveData() {
    showDialog();
    saveNameAndSkin();
  }

  private void saveNameAndSkin() {
    // A scene that keeps its own picture (no cover picked) is saved without one, so it stays.
    if (mPictureUrl != null) {
      mPresenter.saveSceneNameAndSkin(mUserSceneId, mSceneName, null);
      return;
    }
    // Decodes the bundled cover at mSkinIndex and compresses it into a file for upload. The
    // resource stream is closed once decoding is done.
    InputStream skinStream = getResources().openRawResource(mIconArr[mSkinIndex]);
    File imgFile = SceneUtils.compressImage(this, BitmapFactory.decodeStream(skinStream));
    try {
      skinStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    mPresenter.saveSceneNameAndSkin(mUserSceneId, mSceneName, imgFile);
  }

  private void saveConditionRelation() {
    mPresenter.setConditionRelationBatch(getConditionRelationStr());
  }

  /**
   * Builds a JSON array holding one relation entry: the scene id, 0, the relation and the enable
   * time. It is an empty array when there is no scene bean.
   */
  private String getConditionRelationStr() {
    List<ConditionRelationBean> conditionRelationBeanList = new ArrayList<>();
    if (mUserCustomSceneBean != null) {
      conditionRelationBeanList.add(new ConditionRelationBean(mUserSceneId, 0,
              mUserCustomSceneBean.getLogicalExpression(), mUserCustomSceneBean.getEnableTime()));
    }
    return GsonUtil.getInstance().toJson(conditionRelationBeanList);
  }

  /**
   * Concatenates the bean's fields into one fingerprint string. StringBuilder appends a null field
   * as "null", so two beans match only when every field agrees.
   */
  private String getBeanToString(UserConditionInstancesBean beans) {
    StringBuilder sb = new StringBuilder();
    sb.append(beans.getUserConditionInstanceId());
    sb.append(beans.getConditionId());
    sb.append(beans.getOperatorId());
    sb.append(beans.getConditionValue());
    sb.append(beans.getQueryParamId());
    sb.append(beans.getRunDataField());
    sb.append(beans.getDeviceId());
    sb.append(beans.getConditionTypeKey());
    sb.append(beans.getConditionTypeName());
    sb.append(beans.getConditionOptionName());
    sb.append(beans.getConditionName());
    sb.append(beans.getOperatorName());
    sb.append(beans.getConditionValueName());
    sb.append(beans.getUnitCode());
    sb.append(beans.getIcoUrl());
    sb.append(beans.getTimePoint());
    sb.append(beans.getRepetition());
    sb.append(beans.getRadius());
    sb.append(beans.getCircleId());
    sb.append(beans.getAddress());
    sb.append(beans.getIconResId());
    sb.append(beans.getConditionTypeId());
    sb.append(beans.getDeviceSubTypeId());
    sb.append(beans.getProductId());
    sb.append(beans.getDeviceSubTypeName());
    sb.append(beans.getDeviceTypeId());
    sb.append(beans.getDeviceTypeName());
    sb.append(beans.getCityCode());
    sb.append(beans.getCityName());
    if (beans.getCenterPos() != null) {
      sb.append(beans.getCenterPos().latitude);
      sb.append(beans.getCenterPos().longitude);
    }
    return sb.toString();
  }

  /**
   * Leaves mAddConditionList holding the current conditions whose fingerprint digest matches no
   * loaded condition. Example: loaded [A, B] and current [A, C] give [C]. With an empty snapshot,
   * every condition is kept.
   */
  private void deleteDoubleConditionBeans() {
    List<UserConditionInstancesBean> list1 = new ArrayList<>();
    mAddConditionList.clear();
    mAddConditionList.addAll(mConditionList);
    for (int i = 0; i < mConditionList.size(); i++) {
      for (int j = 0; j < mLastConditionList.size(); j++) {
        UserConditionInstancesBean bean1 = mConditionList.get(i);
        UserConditionInstancesBean bean2 = mLastConditionList.get(j);
        if (MD5.encode(getBeanToString(bean1)).equals(MD5.encode(getBeanToString(bean2)))) {
          if (!list1.contains(bean1)) {
            list1.add(bean1);
          }
        }
      }
    }
    mAddConditionList.removeAll(list1);
  }

  /**
   * Builds the JSON for the changed conditions only, each sent with conditionInstanceType 4 and
   * the current scene id. A cityCode of 0 becomes an empty string.
   */
  private String getConditionListStr() {
    List<AddOrUpdateBatchBean> addOrUpdateBatchBeanList = new ArrayList<>();
    for (UserConditionInstancesBean bean : mAddConditionList) {
      AddOrUpdateBatchBean addOrUpdateBatchBean = new AddOrUpdateBatchBean();
      addOrUpdateBatchBean.setUserConditionInstanceId(bean.getUserConditionInstanceId());
      addOrUpdateBatchBean.setUserSceneId(mUserSceneId);
      addOrUpdateBatchBean.setSubSceneIndex(mUserCustomSceneBean.getSubSceneIndex());
      addOrUpdateBatchBean.setConditionInstanceType(4);
      addOrUpdateBatchBean.setConditionTypeId(bean.getConditionTypeId());
      addOrUpdateBatchBean.setConditionId(bean.getConditionId());
      addOrUpdateBatchBean.setOperatorId(bean.getOperatorId());
      addOrUpdateBatchBean.setConditionValue(bean.getConditionValue());
      addOrUpdateBatchBean.setQueryParamId(bean.getQueryParamId());
      addOrUpdateBatchBean.setDeviceId(bean.getDeviceId());
      addOrUpdateBatchBean.setTimePoint(bean.getTimePoint());
      addOrUpdateBatchBean.setRepetition(bean.getRepetition());
      addOrUpdateBatchBean.setCircleId(bean.getCircleId());
      addOrUpdateBatchBean.setCityCode(bean.getCityCode() == 0 ? "" : "" + bean.getCityCode());
      addOrUpdateBatchBean.setProductId(bean.getProductId());
      addOrUpdateBatchBeanList.add(addOrUpdateBatchBean);
    }
    return getLastJson(GsonUtil.getInstance().toJson(addOrUpdateBatchBeanList));
  }

  /**
   * Removes every productId that equals 0 from each object. If parsing fails or an object has no
   * readable productId, the exception is printed and an empty string is returned.
   */
  private String getLastJson(String json) {
    try {
      JSONArray jsonArray = new JSONArray(json);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        if (jsonObject.getInt("productId") == 0) {
          jsonObject.remove("productId");
        }
      }
      return jsonArray.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Returns the original ids no longer in mConditionList, as "[3,8]", or an empty string when
   * there are none. Example: original [3,5,8] with current ids [5,9] gives "[3,8]". The map is
   * used only as a set of current ids.
   */
  private String getDeleteConditionStr() {
    List<Integer> deleteIdsList = new ArrayList<>();
    Map<Integer, Integer> userConditionInstID = new HashMap<>();
    for (UserConditionInstancesBean bean : mConditionList) {
      userConditionInstID.put(bean.getUserConditionInstanceId(), bean.getUserConditionInstanceId());
    }
    for (Integer id : mOriginalConditionIds) {
      if (userConditionInstID.get(id) == null) {
        deleteIdsList.add(id);
      }
    }
    if (deleteIdsList.size() == 0) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    for (int i = 0; i < deleteIdsList.size(); i++) {
      sb.append(deleteIdsList.get(i));
      if (i != deleteIdsList.size() - 1) {
        sb.append(",");
      }
    }
    sb.append("]");
    return sb.toString();
  }

  /**
   * Puts all actions into one JSON batch under key 0. A null device id is sent as "0", and a null
   * item list becomes an empty list.
   */
  private Map<Integer, String> getUserActionsesStr() {
    Map<Integer, String> strMap = new HashMap<>();
    List<AddOrUpdateActionBean> addOrUpdateActionBeanList = new ArrayList<>();
    for (UserActionsesBean bean : mActionList) {
      AddOrUpdateActionBean addOrUpdateActionBean = new AddOrUpdateActionBean();
      addOrUpdateActionBean.setUserActionsId(bean.getUserActionsId());
      addOrUpdateActionBean.setUserActionsType(bean.getUserActionsType());
      addOrUpdateActionBean.setUserSceneId(mUserSceneId);
      addOrUpdateActionBean.setSubSceneIndex(mUserCustomSceneBean.getSubSceneIndex());
      addOrUpdateActionBean.setDeviceId(bean.getDeviceId() == null ? "0" : bean.getDeviceId());
      addOrUpdateActionBean.setDelayTime(bean.getDelayTime());
      List<AddOrUpdateActionBean.UserActionsItemsBean> addOrUpdateActionsItemsBeanList = new ArrayList<>();
      if (bean.getUserActionsItems() != null) {
        for (UserActionsItemsBean beans : bean.getUserActionsItems()) {
          AddOrUpdateActionBean.UserActionsItemsBean addOrUpdateActionsItems = new AddOrUpdateActionBean.UserActionsItemsBean();
          addOrUpdateActionsItems.setActionParamValue(beans.getActionParamValue());
          addOrUpdateActionsItems.setConfigDataField(beans.getConfigDataField());
          addOrUpdateActionsItems.setDeviceFunctionId(beans.getDeviceFunctionId());
          addOrUpdateActionsItems.setFunctionParamId(beans.getFunctionParamId());
          addOrUpdateActionsItemsBeanList.add(addOrUpdateActionsItems);
        }
      }
      addOrUpdateActionBean.setUserActionsItems(addOrUpdateActionsItemsBeanList);
      addOrUpdateActionBeanList.add(addOrUpdateActionBean);
    }
    strMap.put(0, GsonUtil.getInstance().toJson(addOrUpdateActionBeanList));
    return strMap;
  }

  /**
   * Same diff as getDeleteConditionStr, applied to action ids. An empty result tells
   * setConditionRelationBatchSuccess that no delete request is needed.
   */
  private String getDeleteActionStr() {
    List<Integer> deleteIdsList = new ArrayList<>();
    Map<Integer, Integer> userConditionInstID = new HashMap<>();
    for (UserActionsesBean bean : mActionList) {
      userConditionInstID.put(bean.getUserActionsId(), bean.getUserActionsId());
    }
    for (Integer id : mOriginalActionIds) {
      if (userConditionInstID.get(id) == null) {
        deleteIdsList.add(id);
      }
    }
    if (deleteIdsList.size() == 0) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    for (int i = 0; i < deleteIdsList.size(); i++) {
      sb.append(deleteIdsList.get(i));
      if (i != deleteIdsList.size() - 1) {
        sb.append(",");
      }
    }
    sb.append("]");
    return sb.toString();
  }

  private void saveCondition() {
    mPresenter.saveConditionInstances(mUserCustomSceneBean.getLogicalExpression(), getConditionListStr());
  }

  private void deleteConditionAndActionsBatch() {
    mPresenter.deleteConditionAndActionsBatch(getDeleteConditionStr(), getDeleteActionStr());
  }

  /**
   * Makes one presenter call per batch. Every call shares the same count and map, so
   * addOrUpdateActionBatchByStrParamSuccess can tell when all batches have returned.
   */
  private void saveAction() {
    Map<Integer, String> actionStr = getUserActionsesStr();
    AtomicInteger count = new AtomicInteger();
    for (int key : actionStr.keySet()) {
      mPresenter.saveActions(mUserSceneId, mUserCustomSceneBean.getSubSceneIndex(), actionStr.get(key), count, actionStr);
    }
  }
}
