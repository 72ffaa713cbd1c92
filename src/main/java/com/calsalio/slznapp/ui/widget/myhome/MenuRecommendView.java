/*
 * Shows a recommended-menu card whose contents come from two requests and from MQTT pushes.
 * refreshMenu fetches the family members and, only when some exist, loadRecentMenu fetches the
 * latest recommendation. Both paths end in updateMenuView, which fills the horizontal list or
 * shows an empty card whose tip and action text depend on whether members were found. start
 * registers two RxManage bus handlers, subscribes to the menu MQTT topic and installs a message
 * listener; handleMqttMessage turns each push into one of those bus events, which either reload
 * recommendations or switch to a send-success state that blocks refreshMenu.
 */
package com.calsalio.slznapp.ui.widget.myhome;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.library.mqtt.MQManager;
import com.calsalio.library.mqtt.bean.MqData;
import com.calsalio.library.mqtt.callback.OnDevBaseCallback;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.MyHomeApi;
import com.calsalio.slznapp.model.myhome.FamilyMemberBean;
import com.calsalio.slznapp.model.myhome.MenuDetailBean;
import com.calsalio.slznapp.model.myhome.RecentRecommendMenuBean;
import com.calsalio.slznapp.model.myhome.RecipesBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.myhome.RecommendMenuAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuRecommendView extends BaseView {
    /**
     * Topic string passed to MQManager by both subscribeMenuTopic and unsubscribeMenuTopic.
     */
    private static final String DEFAULT_MENU_TYPE = "1";
    /**
     * Upper bound on the recipes shown before the trailing list-page entry is appended.
     */
    private static final int MAX_RECIPE_COUNT = 4;
    /**
     * Key read from the JSON object carried in the recommendation's image URL field.
     */
    private static final String MEAL_TIME_KEY = "meal_time";
    private RecyclerView mRecMenu;
    private TextView mTvRecommendTitle;
    private TextView mTvFamilyMembers;
    private CardView mCardNoMenuContainer;
    private TextView mTvTip;
    private TextView mTvOperation;
    private LinearLayout mLlSendSuccess;
    private TextView mTvSendSuccess;
    private RecommendMenuAdapter mAdapter;
    /**
     * Replaced by the response list in refreshMenu; updateMenuView reads its size to choose the
     * empty card's tip and action text.
     */
    private List<FamilyMemberBean> mFamilyMemberList = new ArrayList<>();
    private RxManage mRxManage;
    private List<RecipesBean> mMenuList = new ArrayList<>();
    // 是否已发送成功
    private boolean isSendSuccess;

    public MenuRecommendView(@NonNull Context context) {
        super(context);
    }

    public MenuRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_menu_recommend;
    }

    @Override
    public void initView(View v) {
        mTvRecommendTitle = v.findViewById(R.id.tv_recommend_menu);
        mTvFamilyMembers = v.findViewById(R.id.tv_family_members);
        mCardNoMenuContainer = v.findViewById(R.id.card_no_menu_container);
        mTvTip = v.findViewById(R.id.tv_tip);
        mTvOperation = v.findViewById(R.id.tv_operation);
        mLlSendSuccess = v.findViewById(R.id.ll_send_success);
        mTvSendSuccess = v.findViewById(R.id.tv_send_success);
        mRecMenu = v.findViewById(R.id.rec_menu);
        mRxManage = RxManage.getInstance();

        mRecMenu.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // 配置菜谱推荐模块
        mAdapter = new RecommendMenuAdapter(mContext);
        mAdapter.setItemMargins(18, 4);
        mAdapter.setOnItemClickListener(this::onMenuItemClick);
        // The adapter is attached once here; later updates only replace its list.
        mRecMenu.setAdapter(mAdapter);
    }

    private void onMenuItemClick(View view, Object item, int position) {
        String menuDetailUrl = "";

        // The last item is always the empty RecipesBean appended in loadRecentMenu, so it opens
        // the list page. The recipe name goes encoded into the route.
        if(position == mAdapter.getItemCount() - 1) {
            menuDetailUrl = "file:///android_asset/kitchen/index.html#/cookbook/list";
        } else {
            RecipesBean recipeInfo = (RecipesBean) item;
            menuDetailUrl = "file:///android_asset/kitchen/index.html#/cookbook/detail/" + Uri.encode(recipeInfo.getName());
        }
        CommonH5Activity.start(mContext, menuDetailUrl);
    }

    @Override
    public void bindEvent() {
        mTvFamilyMembers.setOnClickListener(this::onFamilyMembersClick);
        mCardNoMenuContainer.setOnClickListener(this::onNoMenuContainerClick);
    }

    private void onFamilyMembersClick(View view) {
        // 跳转到家庭成员页面
        String familyMemberUrl = "file:///android_asset/kitchen/index.html#/homeMember";
        CommonH5Activity.start(mContext, familyMemberUrl);
    }

    private void onNoMenuContainerClick(View view) {
        String url = "file:///android_asset/kitchen/index.html#/homeMember/detail";
        // The target page follows the card's current state. The send-success layout takes
        // precedence. Next comes the re-recommend action, found by comparing the action text with
        // the again_recommend string that updateMenuView sets when members exist. Otherwise the
        // member detail page opens.
        if (mLlSendSuccess.getVisibility() == VISIBLE) {
            url = "file:///android_asset/kitchen/index.html#/cookbook/sendSuccess";
        } else {
            if (mTvOperation.getText().toString().equals(mContext.getString(R.string.again_recommend))) {
                url = "file:///android_asset/kitchen/index.html#/cookbook/rerecommend/1";
            }
        }

        CommonH5Activity.start(mContext, url);
    }

    /**
     * 刷新菜谱推荐列表
     */
    public void refreshMenu() {

        // 已发送成功时不刷新推荐列表
        if (isSendSuccess) {
            return;
        }

        Logc.info("--------refreshMenuView-----clear---");
        // Both lists are cleared before the request, so any failure leaves updateMenuView with no
        // members and no menu, which shows the add-members prompt.
        mFamilyMemberList.clear();
        mMenuList.clear();
        MyHomeApi.getInstance().getFamilyMemberList()
                .subscribe(res -> {
                    // The menu is only loaded when at least one family member comes back;
                    // otherwise the empty card is drawn directly.
                    if (res.isOk() && res.getData() != null && !((Collection<?>) res.getData()).isEmpty()) {
                        mFamilyMemberList = res.getData();
                        loadRecentMenu();
                    } else {
                        updateMenuView();
                    }
                }, (throwable) -> {
                    updateMenuView();
                    throwable.printStackTrace();
                });
    }

    /**
     * 加载最近推荐的菜谱
     */
    public void loadRecentMenu() {
        MyHomeApi.getInstance().getRecentRecommendMenu()
                .subscribe(res -> {
                    if (res.isOk() && res.getData() != null) {
                        RecentRecommendMenuBean data = res.getData();

                        // The image URL field holds a JSON object here; its meal_time value
                        // indexes meal_time_array and that entry is appended to the title.
                        if (!TextUtils.isEmpty(data.getImageUrl())) {
                            try {
                                JSONObject jsonObj = new JSONObject(data.getImageUrl());

                                if (jsonObj.has(MEAL_TIME_KEY)) {
                                    int mealType = jsonObj.getInt(MEAL_TIME_KEY);

                                    String[] timeArray = mContext.getResources().getStringArray(R.array.meal_time_array);
                                    mTvRecommendTitle.setText(mContext.getString(R.string.recommend_menu) + timeArray[mealType]);
                                }
                            } catch (JSONException e) {
                                // A parse failure only leaves the title as it was; the recipes
                                // below are still read.
                                e.printStackTrace();
                            }
                        }

                        if (!TextUtils.isEmpty(data.getDescription())) {
                            // The description field holds a JSON list of MenuDetailBean, parsed
                            // with Gson into recipe groups.
                            List<MenuDetailBean> menuDetailList = (List<MenuDetailBean>) GsonUtil.getInstance().toObject(data.getDescription(), new TypeToken<List<MenuDetailBean>>() {
                            }.getType());

                            if (menuDetailList != null && menuDetailList.size() > 0) {
                                List<RecipesBean> recipeNames = new ArrayList<>();

                                // Recipes are gathered in order across the details until at least
                                // four are held, then cut to four. Example: details with 3 and 2
                                // recipes give 5, cut to the first 4; a single detail with 2
                                // recipes keeps both and the loop simply ends.
                                for (int i = 0; i < menuDetailList.size(); i++) {
                                    MenuDetailBean menuDetail = menuDetailList.get(i);
                                    recipeNames.addAll(menuDetail.getRecipes());

                                    if (recipeNames.size() >= MAX_RECIPE_COUNT) {
                                        recipeNames = recipeNames.subList(0, MAX_RECIPE_COUNT);
                                        break;
                                    }
                                }

                                // The blank RecipesBean is always last, and onMenuItemClick opens
                                // the list page for that position, so the adapter holds at most
                                // five items.
                                recipeNames.add(new RecipesBean());
                                mMenuList = recipeNames;
                            }
                        }
                    }

                    // Called on both success and failure, so the card is redrawn either way with
                    // whatever mMenuList holds.
                    updateMenuView();
                }, (throwable) -> {
                    updateMenuView();
                    throwable.printStackTrace();
                });
    }

    private void updateMenuView() {
        mAdapter.setListAll(mMenuList);
        // A nonempty list shows the recycler; an empty one resets the empty card's texts and
        // visibility, which also replaces a previous send-success layout.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mCardNoMenuContainer.setVisibility(GONE);
            mRecMenu.setVisibility(VISIBLE);
        } else {
            mCardNoMenuContainer.setVisibility(VISIBLE);
            mRecMenu.setVisibility(GONE);

            mTvTip.setVisibility(VISIBLE);
            mTvOperation.setVisibility(VISIBLE);
            mLlSendSuccess.setVisibility(GONE);

            mTvRecommendTitle.setText(mContext.getString(R.string.recommend_menu));

            // With members the action reads again_recommend, which onNoMenuContainerClick matches
            // to open the re-recommend page; without members it asks the user to add some.
            if (mFamilyMemberList != null && mFamilyMemberList.size() > 0) {
                mTvTip.setText(mContext.getString(R.string.recommend_menu_default_tip_2));
                mTvOperation.setText(mContext.getString(R.string.again_recommend));
            } else {
                mTvTip.setText(mContext.getString(R.string.recommend_menu_default_tip_1));
                mTvOperation.setText(mContext.getString(R.string.add_family_members));
            }
        }
    }

    /**
     * 重置为初始默认文案并停止监听
     */
    public void resetMenuView() {
        // isSendSuccess is cleared too, so refreshMenu loads recommendations again after this
        // reset.
        isSendSuccess = false;
        mFamilyMemberList.clear();
        mMenuList.clear();

        mCardNoMenuContainer.setVisibility(VISIBLE);
        mRecMenu.setVisibility(GONE);

        mTvTip.setVisibility(VISIBLE);
        mTvOperation.setVisibility(VISIBLE);
        mLlSendSuccess.setVisibility(GONE);

        mTvRecommendTitle.setText(mContext.getString(R.string.recommend_menu));
        mTvTip.setText(mContext.getString(R.string.recommend_menu_default_tip_1));
        mTvOperation.setText(mContext.getString(R.string.add_family_members));

        // Unregisters the bus handlers and the topic, so start must be called again before bus
        // events update this view.
        stop();
    }

    /**
     * Bus handlers are registered before the topic subscription, so events posted by
     * handleMqttMessage already have a receiver.
     */
    public void start() {
        registerRxEvents();
        subscribeMenuTopic(DEFAULT_MENU_TYPE);
        subscribeMqttMessages();
    }

    public void stop() {
        mRxManage.unregister("MENU_RERECOMMEND");
        mRxManage.unregister("MENU_SEND_SUCCESS");
        unsubscribeMenuTopic(DEFAULT_MENU_TYPE);
    }

    private void registerRxEvents() {
        // Runs for the MENU_RERECOMMEND event posted by handleMqttMessage when a push carries a
        // reason.
        mRxManage.register("MENU_RERECOMMEND", o -> {
            Logc.info("-----Key.RxBusKey.MENU_RERECOMMEND-----" + o);
            // 重新推荐时恢复为未发送状态
            isSendSuccess = false;

            mTvTip.setVisibility(VISIBLE);
            mTvOperation.setVisibility(VISIBLE);
            mLlSendSuccess.setVisibility(GONE);

            // The flag is cleared first because refreshMenu returns early while it is set.
            refreshMenu();
        });

        mRxManage.register("MENU_SEND_SUCCESS", o -> {
            Logc.info("-----Key.RxBusKey.MENU_SEND_SUCCESS-----" + o);
            // From now on refreshMenu is skipped until a re-recommend event or resetMenuView
            // clears the flag.
            isSendSuccess = true;

            mCardNoMenuContainer.setVisibility(VISIBLE);
            mRecMenu.setVisibility(GONE);

            mTvTip.setVisibility(GONE);
            mTvOperation.setVisibility(GONE);
            mLlSendSuccess.setVisibility(VISIBLE);

            // The payload is the Integer recipe count posted by handleMqttMessage and fills the
            // success_send_menu format.
            mTvSendSuccess.setText(String.format(mContext.getString(R.string.success_send_menu), (Integer)o));
        });
    }

    /**
     * The subscription outcome is only logged.
     */
    private void subscribeMenuTopic(String menuType) {
        // 订阅菜谱推荐
        MQManager.getInstance().subscribe(menuType, new OnDevBaseCallback() {
            @Override
            public void onSuccess(String info) {
                Logc.e("------菜谱订阅成功-------", info);
            }

            @Override
            public void onError(Throwable throwable) {
                Logc.e("------菜谱订阅失败-------", throwable.getMessage());
            }
        });
    }

    private void subscribeMqttMessages() {
        // 监听mqtt推送的消息
        MQManager.getInstance().setOnMessageListener(data -> handleMqttMessage(data));
    }

    /**
     * 根据mqtt推送进来的数据来判断是重新推荐还是发送成功
     */
    private static void handleMqttMessage(MqData data) {
        // The message must be a JSON object with a "data" object; otherwise the JSONException is
        // caught below and no event is posted.
        String result = data.getMessage();
        Logc.e("------onMqttReceive-------", result);

        try {
            JSONObject objMsg = new JSONObject(result);
            JSONObject jsonObj = objMsg.getJSONObject("data");

            // A "reason" key takes precedence when both keys are present; a data object with
            // neither key posts nothing.
            if (jsonObj.has("reason")) {
                // 重新推荐
                RxManage.getInstance().post("MENU_RERECOMMEND", null);
            } else if (jsonObj.has("sendRecipesList")) {
                // 发送成功
                JSONObject sendObj = new JSONObject(jsonObj.getString("sendRecipesList"));
                // sendRecipesList is itself a JSON string, parsed a second time. The count is the
                // length of its results array, or 0 when that key is absent. Example: results with
                // three entries posts 3.
                int count = 0;
                if (sendObj.has("results")) {
                    JSONArray recipeArray = sendObj.getJSONArray("results");
                    if (recipeArray != null) {
                        count = recipeArray.length();
                    }
                }
                RxManage.getInstance().post("MENU_SEND_SUCCESS", count);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same topic string as subscribeMenuTopic; the result is only logged.
     */
    private void unsubscribeMenuTopic(String menuType) {
        // 取消订阅
        MQManager.getInstance().unsubscribe(menuType, new OnDevBaseCallback() {
            @Override
            public void onSuccess(String info) {
                Logc.e("------菜谱取消订阅成功-------", info);
            }

            @Override
            public void onError(Throwable throwable) {
                Logc.e("------菜谱取消订阅失败-------", throwable.getMessage());
            }
        });
    }
}
