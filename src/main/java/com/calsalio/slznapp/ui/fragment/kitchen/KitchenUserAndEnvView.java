/*
 * Shows a kitchen card with the room's environment reading and a swipeable strip of family member
 * cards with a page indicator. loadEnv and loadCards each show cached data on their first call
 * only, then request fresh data on every call, store it through DbUtils and redraw. The members
 * list is shared by the adapter, the cache writes and the per-member flag requests. setRoomInfo
 * supplies the room id and type used by the environment link and the member pages. initView must
 * run before bindEvent or any loading call.
 */
package com.calsalio.slznapp.ui.fragment.kitchen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.api.MyHomeApi;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.kitchen.RoomEnvBean;
import com.calsalio.slznapp.model.member.FamilyMemberFlagBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.member.FamilyMemberWrapBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.kitchen.KitchenUserDataAdapter;
import com.calsalio.slznapp.utils.DbUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * User环境view
 */
public class KitchenUserAndEnvView extends BaseView {

    private TextView tipTextView, dataTextView;
    private RecyclerView recyclerView;
    /**
     * The last settled page. Both the snap helper and the scroll listener update it, and
     * showMembers uses it to keep the indicator in range when the members change.
     */
    private int snapPosition;
    private List<FamilyMemberWrapBean> members;
    private KitchenUserDataAdapter userAdapter;
    private BannerIndicator indicator;
    private Group emptyGroup;
    /**
     * Set only by setRoomInfo. Both feed the H5 URLs, and roomId also keys the member cache
     * writes.
     */
    private int roomId, roomType;
    private CardView cardRoot;
    /**
     * Both start true so the first loadEnv and loadCards show cached data. Each is cleared on that
     * first call, so later calls go straight to the network.
     */
    private boolean envCacheLoaded = true;
    private boolean cardCacheLoaded = true;

    public KitchenUserAndEnvView(Context context) {
        super(context);
    }

    public KitchenUserAndEnvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(View rootView) {
        tipTextView = rootView.findViewById(R.id.tv_env_tip);
        dataTextView = rootView.findViewById(R.id.tv_env_data);
        recyclerView = rootView.findViewById(R.id.rv_list);
        indicator = rootView.findViewById(R.id.indicator);
        emptyGroup = rootView.findViewById(R.id.group);
        cardRoot = rootView.findViewById(R.id.cv_root);
        members = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        userAdapter = new KitchenUserDataAdapter(members, mContext);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // Fling snaps pass through here, so the indicator moves to the page the fling will
                // land on before the scroll ends.
                snapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                indicator.setPosition(snapPosition);
                return snapPosition;
            }

        };
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        // A slow drag snaps without findTargetSnapPosition, so the settled card is also read here.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                View snapView = pagerSnapHelper.findSnapView(rv.getLayoutManager());
                if (newState != RecyclerView.SCROLL_STATE_IDLE || snapView == null) return;
                // Reads the adapter position of the settled card; after swiping to the third card
                // it is 2.
                snapPosition = rv.getLayoutManager().getPosition(snapView);
                indicator.setPosition(snapPosition);
            }
        });
        recyclerView.setAdapter(userAdapter);
    }

    @Override
    public void bindEvent() {
        dataTextView.setOnClickListener(this::onEnvClick);
        userAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View mView, Object o, int position) {
                // The blank wrapper added for an empty member list has no member info, so taps on
                // it do nothing.
                FamilyMemberNewBean bean = members.get(position).getMemberInfo();
                if (bean == null) {
                    return;
                }
                CommonH5Activity.start(mContext,
                        HostManager.getInstance().getH5Url("/chome/smarthome/#/kitchen/dinning/suggest?mid="
                                + bean.getFamilyMemberId() + "&uid=" + bean.getUserId() + "&type=" + roomType));
            }
        });
    }

    private void onEnvClick(View view) {
        // Uses the roomId field from setRoomInfo, not the roomId passed to loadEnv.
        CommonH5Activity.start(mContext,
                HostManager.getInstance().getH5Url("/chome/smarthome/#/kitchen/environment?roomId="
                        + roomId + "&roomType=" + roomType));
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_view_kitchen_user_env;
    }

    public void setRoomInfo(int roomId, int roomType) {
        this.roomId = roomId;
        this.roomType = roomType;
    }

    public void loadEnv(RoomDataCacheBean cache, int roomId, String cityName) {
        // The cache is shown at most once per view. A null cache or empty env string skips
        // straight to the request.
        if (envCacheLoaded) {
            envCacheLoaded = false;
            if (cache != null && !TextUtils.isEmpty(cache.getEnvData())) {
                showEnv(GsonUtil.getInstance().toObject(cache.getEnvData(), RoomEnvBean.class));
            }
        }
        // The request runs on every call, even after the cache was shown, so the cached reading is
        // replaced once a result arrives.
        KitchenApi.getInstance().getEnvironmentData(roomId, cityName).subscribe(new Action1<Object>() {
                                                                                    @Override
                                                                                    public void call(Object object) {
                                                                                        onEnvLoaded((ApiResult<RoomEnvBean>) object);
                                                                                    }

                                                                                    public void onEnvLoaded(ApiResult<RoomEnvBean> apiResult) {
                                                                                        if (apiResult.isOk()) {
                                                                                            // An OK result makes the whole card visible even if
                                                                                            // the member cards have not loaded.
                                                                                            cardRoot.setVisibility(VISIBLE);
                                                                                            RoomEnvBean newEnvBean = apiResult.getData();
                                                                                            // The new reading is stored as JSON under this
                                                                                            // call's roomId argument before it is shown.
                                                                                            DbUtils.saveRoomCache(1, roomId, GsonUtil.getInstance().toJson(newEnvBean));
                                                                                            showEnv(newEnvBean);
                                                                                        } else {
                                                                                            // A non-OK result hides the env texts but leaves the
                                                                                            // card root as it is.
                                                                                            setEnvVisible(false);
                                                                                        }
                                                                                    }
                                                                                }
                , new Action1() {
                    @Override
                    public void call(Object throwable) {
                        onEnvError((Throwable) throwable);
                    }

                    public void onEnvError(Throwable throwable) {
                        // On error the env texts are hidden, including any cached reading already
                        // shown.
                        setEnvVisible(false);

                    }
                });
    }

    private void showEnv(RoomEnvBean bean) {
        // Null or empty beans hide the texts instead of binding, so bindEnv only receives non-null
        // beans from here.
        if (bean == null || bean.isEmpty()) {
            setEnvVisible(false);
        } else {
            bindEnv(bean);
        }
    }

    private void bindEnv(RoomEnvBean envBean) {
        // Called only from showEnv with a non-null bean, so this always shows the texts.
        setEnvVisible(envBean != null);
        // With no aqi text, the tip keeps its previous text and color.
        if (!TextUtils.isEmpty(envBean.aqi)) {
            int id;
            // aqiType 2 to 6 each select their own color resource. Any other value, including 1,
            // uses the default.
            switch (envBean.aqiType) {
                case 2:
                    id = R.color.color_5bbb36;
                    break;
                case 3:
                    id = R.color.color_e5a700;
                    break;
                case 4:
                    id = R.color.color_f45719;
                    break;
                case 5:
                    id = R.color.color_cd2723;
                    break;
                case 6:
                    id = R.color.color_8a2220;
                    break;
                default:
                    id = R.color.color_03d7d0;
                    break;
            }
            tipTextView.setTextColor(getResources().getColor(id));
            tipTextView.setText(envBean.aqi);
        }
        // For example, roomTemp 24 and humidity 55 give "厨房温度24℃,湿度55%," followed by the lable
        // text.
        String text = "厨房温度" + envBean.roomTemp + "℃,湿度" + envBean.humidity + "%," + envBean.lable;
        dataTextView.setText(text);
    }

    private void setEnvVisible(boolean visible) {
        // Hides or shows both texts together. Other parts of the card are not touched.
        tipTextView.setVisibility(visible ? VISIBLE : GONE);
        dataTextView.setVisibility(visible ? VISIBLE : GONE);

    }

    public void loadCards(RoomDataCacheBean cache) {
        // Cached cards come first. A non-empty cache makes the card visible and fills the strip,
        // while an empty decoded list only hides the empty group.
        if (cardCacheLoaded) {
            cardCacheLoaded = false;
            if (cache != null && !TextUtils.isEmpty(cache.getCardData())) {
                Type typeToken = new TypeToken<List<FamilyMemberWrapBean>>() {
                }.getType();
                List<FamilyMemberWrapBean> tempList =
                        (List<FamilyMemberWrapBean>) GsonUtil.getInstance().toObject(cache.getCardData(), typeToken);
                if (tempList != null && tempList.size() > 0) {
                    cardRoot.setVisibility(VISIBLE);
                    emptyGroup.setVisibility(GONE);
                    showMembers(tempList);
                } else {
                    emptyGroup.setVisibility(GONE);
                }
            }
        }
        // The member list is fetched on every call, whether or not the cache was shown.
        MyHomeApi.getInstance().getFamilyMemberNewList().subscribe(new Action1<Object>() {
                                                                       @Override
                                                                       public void call(Object object) {
                                                                           onCardsLoaded((ApiResult) object);
                                                                       }
                                                                   }
                , new Action1() {
                    @Override
                    public void call(Object throwable) {
                        onCardsError((Throwable) throwable);

                    }

                    public void onCardsError(Throwable throwable) {
                        // On error only the empty group is hidden. The members already shown stay
                        // as they are.
                        emptyGroup.setVisibility(GONE);
                    }
                });
    }

    private void onCardsLoaded(ApiResult<List<FamilyMemberNewBean>> memberResult) {
        if (memberResult.isOk()) {
            cardRoot.setVisibility(VISIBLE);
            List<FamilyMemberNewBean> tempList = memberResult.getData();
            if (tempList != null && tempList.size() > 0) {
                emptyGroup.setVisibility(GONE);
                // Each member is wrapped so its flag data can be attached later by
                // loadMemberFlags.
                List<FamilyMemberWrapBean> newList = new ArrayList<>();
                for (int i = 0; i < tempList.size(); i++) {
                    FamilyMemberWrapBean wrapBean = new FamilyMemberWrapBean();
                    wrapBean.setMemberInfo(tempList.get(i));
                    newList.add(wrapBean);
                }
                // Flag requests start before showMembers replaces members. Each callback checks
                // that its member is still at its index, so results for a list that has since been
                // replaced are dropped.
                loadMemberFlags(tempList);
                showMembers(newList);
            } else {
                // An empty member list still leaves one blank wrapper, so the strip shows a single
                // card. The indicator is not updated in this branch.
                members.clear();
                FamilyMemberWrapBean wrapBean = new FamilyMemberWrapBean();
                members.add(wrapBean);
                emptyGroup.setVisibility(GONE);
                userAdapter.notifyDataSetChanged();
            }
            // Saves whatever members now holds: the wrapped members without flags, or the single
            // blank wrapper. The key is the roomId field.
            DbUtils.saveRoomCache(2, roomId, GsonUtil.getInstance().toJson(members));
        } else {
            // A non-OK result leaves the card and the members untouched.
            emptyGroup.setVisibility(GONE);

        }
    }

    private void showMembers(List<FamilyMemberWrapBean> newList) {
        // Copies into the adapter's own list instead of replacing the reference the adapter holds.
        members.clear();
        members.addAll(newList);
        userAdapter.notifyDataSetChanged();
        indicator.setNumber(newList.size());
        // Clamps the old snap position to the new size; with snapPosition 3 and two members the
        // indicator shows position 1. Both callers pass only non-empty lists, so the result is at
        // least 0.
        indicator.setPosition(Math.min(snapPosition, newList.size() - 1));

    }


    /**
     * Sends one label request per member, in order. Responses may arrive in any order, and each
     * one updates only its own row.
     */
    private void loadMemberFlags(List<FamilyMemberNewBean> memberBeans) {
        for (int i = 0; i < memberBeans.size(); i++) {
            // Copied into an effectively final local so each callback keeps its own index.
            int position = i;
            MyHomeApi.getInstance().getUserLabel(1, memberBeans.get(i).getUserId()).subscribe(new Action1<Object>() {
                                                                                                  @Override
                                                                                                  public void call(Object object) {
                                                                                                      onMemberFlagLoaded((ApiResult<FamilyMemberFlagBean>) object);
                                                                                                  }

                                                                                                  public void onMemberFlagLoaded(ApiResult<FamilyMemberFlagBean> apiResult) {
                                                                                                      // Skips the result if members has shrunk or the
                                                                                                      // wrapper at this index no longer holds the same
                                                                                                      // member object, which happens when a newer load has
                                                                                                      // replaced the list.
                                                                                                      if (position >= members.size()
                                                                                                              || members.get(position).getMemberInfo() != memberBeans.get(position)) {
                                                                                                          return;
                                                                                                      }
                                                                                                      FamilyMemberFlagBean flagInfo = apiResult.getData();
                                                                                                      // Attaches the data, refreshes only that row and
                                                                                                      // rewrites the whole member cache, so the cached
                                                                                                      // JSON picks up flags as they arrive.
                                                                                                      members.get(position).setFlagInfo(flagInfo);
                                                                                                      userAdapter.notifyItemChanged(position);
                                                                                                      DbUtils.saveRoomCache(2, roomId, GsonUtil.getInstance().toJson(members));

                                                                                                  }
                                                                                              }
                    , new Action1() {
                        @Override
                        public void call(Object throwable) {
                            onMemberFlagError((Throwable) throwable);

                        }

                        // Errors are ignored, and the member keeps no flag info.
                        public void onMemberFlagError(Throwable throwable) {
                        }
                    });
        }
    }
}
