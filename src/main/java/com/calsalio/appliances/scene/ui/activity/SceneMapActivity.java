/*
 * Lets the user pick a circular area on a Baidu map for a scene's leave/arrive (LBS) condition,
 * then saves it and passes the result on. The centre comes from a saved condition, a location fix,
 * a search pick or panning, and each pan reverse-geocodes the centre into the address field. The
 * radius is read from the fixed on-screen MapCircle overlay against the map's visible ground
 * width, and zoom is held between a 100 m and a 1000 m radius. Saving calls the presenter to add
 * or update the circle; its success callbacks run cacheCircle, which either returns a result or
 * opens the next screen.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.utils.DoubleClickUtils;
import com.calsalio.appliances.common.utils.KeyboardUtils;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.helper.IPoiSearchDBHelper;
import com.calsalio.appliances.scene.helper.PoiSearchDBHelper;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.appliances.scene.model.PoiSearchHistoryBean;
import com.calsalio.appliances.scene.presenter.SceneMapConstract;
import com.calsalio.appliances.scene.presenter.SceneMapPresenter;
import com.calsalio.appliances.scene.ui.adapter.PoiSearchHistoryAdapter;
import com.calsalio.appliances.scene.ui.adapter.PoiSearchTipAdapter;
import com.calsalio.appliances.scene.ui.widget.MapCircle;
import com.calsalio.appliances.scene.utils.InputUtils;
import com.calsalio.appliances.scene.utils.LocationUtil;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 情景 -条件 -地图模块
 */
public class SceneMapActivity extends BaseTortaNexActivity<SceneMapPresenter> implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, OnGetPoiSearchResultListener, SceneMapConstract.View {

    /**
     * Flag value put in the first slot of the tip adapter's flag array, so the first nearby-search
     * result is shown as selected.
     */
    private static final int POIINFO_SELECTED = 1;

    /**
     * Resume only re-checks location while there is no centre yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume while no centre is known (a saved circle keeps its own),
        // so location restarts after the user returns from settings or a permission prompt.
        if (mCenterLatLng == null) checkLocationPermission();
    }

    /**
     * Map widget and its controller; mMapView is set to null in onDestroy, which
     * MyLocationListener checks before touching the map.
     */
    MapView mMapView;
    BaiduMap mBaiduMap;
    private MapCircle mCircle;

    //  手机定位
    LocationClient mLocClient;
    /**
     * Shared by the location client for every fix; it stops the client after the first fix, so
     * each start() recentres the map once.
     */
    public MyLocationListener myListener = new MyLocationListener();

    // 文字编辑控件, 检索控件
    private EditText mEtSearch;

    /**
     * Request code used by startSceneMapActivityForResult; callers compare it in onActivityResult.
     */
    public static int inResultCode = 5;

    //  自定义的标题标题栏
    private String[] middleTitles;
    /**
     * Right-hand title texts matching middleTitles: index 0 is the "next step" action in map mode,
     * and index 1 is empty in search mode, so the title button has no action there.
     */
    private String[] rightTitles;

    /**
     * Circle radius in metres, recomputed by setLength from the overlay on every map change; 0
     * until a saved condition or the first layout pass sets it, and calZoom treats 0 as zoom level
     * 18.
     */
    private int mRadius = 0;
    private ImageView mBtnLoc;


    /**
     * Starts the picker for a normal flow. position is sent back through
     * SceneConditionActionActivity when isFromSceneConditionAction is true; the list supplies any
     * existing LBS conditions to edit.
     */
    public static void startSceneMapActivity(Context context, boolean isFromSceneConditionAction, int position, ArrayList<UserConditionInstancesBean>  userConditionInstances) {
        Intent mIntent = new Intent(context, SceneMapActivity.class);
        mIntent.putExtra("condition_position", position);
        mIntent.putParcelableArrayListExtra("userConditionInstances", userConditionInstances);
        mIntent.putExtra("is_from_scene_condition_action_activity", isFromSceneConditionAction);
        context.startActivity(mIntent);
    }

    /**
     * Started for a result (requestCode 5, the scene simulator's condition picker): the list's LBS condition is
     * edited, and saving returns the circle: "timepoint" (its centre), "circle_id", "circle_radius", "circle_address".
     */
    public static void startSceneMapActivityForResult(Activity activity, ArrayList<UserConditionInstancesBean> userConditionInstances) {
        // Position is fixed at 0 here; initData only looks for LBS conditions when the position is
        // not -1, so 0 keeps the existing conditions in use.
        Intent mIntent = new Intent(activity, SceneMapActivity.class);
        mIntent.putExtra("condition_position", 0);
        mIntent.putParcelableArrayListExtra("userConditionInstances", userConditionInstances);
        mIntent.putExtra("for_result", true);
        activity.startActivityForResult(mIntent, inResultCode);
    }

    /**
     * Inflates the layout, binds views, and builds the two search lists: swipe-to-delete history
     * and nearby-search tips. It also creates the reverse geocoder before initBaiDuMap sets up the
     * map, location client and POI search.
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_scene_map, null);
        llLeaveOrArrive = (RelativeLayout) view.findViewById(R.id.rl_leaveArrvie);
        tvLeave = (TextView) view.findViewById(R.id.tv_leave);
        tvArrive = (TextView) view.findViewById(R.id.tv_arrive);
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mBtnLoc = (ImageView) view.findViewById(R.id.btn_loc);
        mCircle = (MapCircle) view.findViewById(R.id.circle);

        mEtSearch = (EditText) view.findViewById(R.id.edit_search);
        mEtSearch.setCursorVisible(false);

        mLinearSearch = (LinearLayout) view.findViewById(R.id.ll_search);

        ivInputDelete = view.findViewById(R.id.iv_input_delete);

        mContainerHistory = view.findViewById(R.id.container_poi_history);
        mContainerTip = view.findViewById(R.id.container_poi_tip);
        mTvNetError = view.findViewById(R.id.tv_net_error);
        mTvNoHistory = view.findViewById(R.id.tv_no_history);
        mConstPoiHistoryHeader = view.findViewById(R.id.const_poihistory_header);
        llPoihistory = view.findViewById(R.id.ll_poi_history);
        ivDelete = view.findViewById(R.id.iv_delete);

        mListPoiHistory = (SwipeMenuRecyclerView)view.findViewById(R.id.list_poi_history);
        // The manager returns the configured list, so the field is reassigned to what it returns.
        mListPoiHistory = new RecyclerViewManager().initSwipeMenuRecyclerView(this, mListPoiHistory, false, false);
        mListPoiHistory.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).color(ContextCompat.getColor(mContext, R.color.color_e2)).size(1).build());

        mListPoiHistory.setSwipeDirection(1);
        mHistoryAdapter = new PoiSearchHistoryAdapter(this);
        mListPoiHistory.setAdapter(mHistoryAdapter);

        mListPoiTip = view.findViewById(R.id.list_poi_tip);
        mListPoiTip = new RecyclerViewManager().initXRecyclerView(this, mListPoiTip, false, false);
        mListPoiTip.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).color(ContextCompat.getColor(mContext, R.color.color_e2)).size(1).build());
        mTipAdapter = new PoiSearchTipAdapter(this);
        mListPoiTip.setAdapter(mTipAdapter);


        // The reverse geocoder feeds geoCoderResultListener, which turns each new map centre into
        // the address shown in the search box.
        mGeoSearch = GeoCoder.newInstance();
        mGeoSearch.setOnGetGeoCodeResultListener(geoCoderResultListener);

        initBaiDuMap();

        return view;
    }

    private void initBaiDuMap() {

        // All later map calls go through this controller, so initBaiDuMap must run before
        // initEvent registers the map listeners.
        mBaiduMap = mMapView.getMap();

        //可以设置位置的一些参数，不设置则会以默认参数运行
        MapStatus.Builder builder = new MapStatus.Builder();
        //根据位置信息状态设置地图位置
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // 禁止俯视手势
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

        // 初始化手机定位
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        //	定位参数
        LocationClientOption option = new LocationClientOption();

        // GPS plus address results in bd09ll coordinates, the same coordinate type the map and
        // LatLng values here use, so fixes can be passed straight to moveMapToPosition.
        option.setOpenGps(true);

        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 设置坐标类型
        // Without the stop() in MyLocationListener this span would repeat a fix every second and
        // keep pulling the map back.
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms

        mLocClient.setLocOption(option);

        // 获取地图的第二个子视图
        View zoomLayout = mMapView.getChildAt(1);
        // 是 ImageView 时将其隐藏
        if (zoomLayout != null && zoomLayout instanceof ImageView) {
            zoomLayout.setVisibility(View.INVISIBLE);
        }

        mMapView.showScaleControl(false);

        // 初始化POI搜索
        mPoiSearch = PoiSearch.newInstance();
        // Nearby search results arrive in onGetPoiResult on this activity.
        mPoiSearch.setOnGetPoiSearchResultListener(this);

    }

    /**
     * Reads the launch extras and keeps only the LBS entries, matched by condition_lbs_key. The
     * first entry seeds the circle id, centre, radius and leave/arrive choice. It then positions
     * the map or starts location, and asks the presenter for the user's LBS condition list.
     */
    @Override
    protected void initData() {
        super.initData();

        middleTitles = new String[]{getResources().getString(R.string.scene_add_position), getResources().getString(R.string.scene_search_position)};
        rightTitles = new String[]{getResources().getString(R.string.next_step), ""};

        initTitle(middleTitles[0], rightTitles[0]);

        mPoiSearchDBHelper = PoiSearchDBHelper.create(getApplicationContext());

        Intent mIntent = getIntent();
        // -1 means no position was given; the existing conditions are then ignored and the screen
        // starts with a new circle.
        mConditionPosition = mIntent.getIntExtra("condition_position", -1);
        userConditionInstancesBeanArrayList = mIntent.getParcelableArrayListExtra("userConditionInstances");
        mIsFromSceneConditionActionActivity = mIntent.getBooleanExtra("is_from_scene_condition_action_activity", false);

        if (mConditionPosition != -1 && userConditionInstancesBeanArrayList != null && userConditionInstancesBeanArrayList.size() > 0) {

            for (int i = 0; i < userConditionInstancesBeanArrayList.size(); i++) {

                UserConditionInstancesBean bean = userConditionInstancesBeanArrayList.get(i);
                if (getString(R.string.condition_lbs_key).equals(bean.getConditionTypeKey())) {

                    lbsConditionList.add(bean);

                }
            }

        }

        // Leave (index 0) is the default; only an existing condition whose operator name equals
        // the arrive string switches to index 1.
        mLBSIndex = 0;
        tvLeave.setSelected(true);
        tvArrive.setSelected(false);

        if (lbsConditionList.size() > 0) {
            UserConditionInstancesBean bean = lbsConditionList.get(0);
            // A non-null circle id makes the save action update this circle instead of adding a
            // new one.
            mCircleId = bean.getCircleId();
            mCenterLatLng = bean.getCenterPos();
            mRadius = bean.getRadius();
            if (getString(R.string.scene_arrive).equals(bean.getOperatorName())) {
                mLBSIndex = 1;
                tvArrive.setSelected(true);
                tvLeave.setSelected(false);
            }
        }

        // A saved centre skips location entirely; otherwise location permission and service are
        // checked before the client starts.
        if (mCenterLatLng != null) {
            moveMapToPosition(mCenterLatLng);
        } else {
            checkLocationPermission();
        }

        mPresenter.getUserConditionList(conditionTypeKeys);
    }

    /**
     * The service-off dialog (type 0) does not stop the permission step, so the client still
     * starts once permissions are granted.
     */
    private void checkLocationPermission() {
        if (!LocationUtil.isLocServiceEnable(this)) {
            showLocErrorDialog(0);
        }

        if (!checkPermission()) {
            getPermission();
        } else {
            mLocClient.start();
        }
    }

    /**
     * Both coarse and fine location must be granted; either one alone counts as not granted and
     * triggers a request.
     */
    private boolean checkPermission() {
        boolean coarseGranted = RxPermissions.getInstance(AppDelegate.getAppContext()).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean fineGranted = RxPermissions.getInstance(AppDelegate.getAppContext()).isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        return coarseGranted && fineGranted;
    }

    private void getPermission() {
        // Below Android M permissions are granted at install, so the client starts directly; on M
        // and up a denial shows dialog type 1 instead of locating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION).subscribe(b -> {

                if (!b) {
                    showLocErrorDialog(1);
                } else {
                    mLocClient.start();
                }
            });
        } else {
            mLocClient.start();
        }
    }

    private Dialog locErrorDialog;

    /**
     * A new dialog is built only when none is showing, so repeated resumes or denials do not stack
     * dialogs.
     */
    private void showLocErrorDialog(int type) {
        if ((locErrorDialog == null) || (!locErrorDialog.isShowing())) {
            locErrorDialog = LocationUtil.showLocErrorDialog(this, type);
        }


    }

    /**
     * Sets the title and the right-hand action. The action text is grey while the search box is
     * empty and blue otherwise.
     */
    private void initTitle(final String middleTitle, final String rightTitle) {

        mTitleView.setTitleText(middleTitle);

        mTitleView.setRightTextColor(getResources().getColor(TextUtils.isEmpty(mEtSearch.getText()) ? R.color.color_91 : R.color.color_438fff));
        mTitleView.setRightTextWithListener(rightTitle, v -> {
            // Only the "next step" title saves. It needs a non-fast click, a known centre and a
            // non-blank address in the box. The presenter's insert or update success then runs
            // cacheCircle.
            if (rightTitle.equals(rightTitles[0])) {
                if (!DoubleClickUtils.isFastDoubleClick() && mCenterLatLng != null && !TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    if (mCircleId == null) {
                        mPresenter.userAddMapCircle(mCenterLatLng, mRadius, mAddress);
                    } else {
                        mPresenter.userUpdateMapCircle(mCircleId, mCenterLatLng, mRadius, mAddress);
                    }
                }
            }
        });
    }

    private RelativeLayout llLeaveOrArrive;

    private TextView tvLeave, tvArrive;


    /**
     * Wires leave/arrive selection, the search box, the history and tip lists, the locate button
     * and the map listeners. The map listeners are registered last, after mBaiduMap exists.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        tvLeave.setOnClickListener(v -> {

            // mLBSIndex indexes mLbsList, which showLBSDetail sorts by query parameter value, so
            // leave and arrive must fall at positions 0 and 1 in that order.
            mLBSIndex = 0;
            tvLeave.setSelected(true);
            tvArrive.setSelected(false);
        });

        tvArrive.setOnClickListener(v -> {

            mLBSIndex = 1;
            tvArrive.setSelected(true);
            tvLeave.setSelected(false);


        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            // Every user edit of non-empty text starts a nearby search around the current centre.
            // Text written by setInputAddress is skipped once through isSetText, so showing a
            // picked or geocoded address does not open the tip list.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    mTitleView.setRightTextColor(getResources().getColor(R.color.color_438fff));
                    if (!mHideListView) {
                        ivInputDelete.setVisibility(View.VISIBLE);
                    }
                    if (isSetText) {
                        isSetText = false;
                        return;
                    }
                    searchInCityAddress(charSequence.toString());
                } else {
                    // Empty text clears the tips and greys the save action, because saving needs a
                    // non-blank address.
                    mTipAdapter.clear();
                    ivInputDelete.setVisibility(View.GONE);
                    mTitleView.setRightTextColor(getResources().getColor(R.color.color_91));

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //输入框
        mEtSearch.setOnClickListener(view -> {
            // Tapping the box enters search mode: it hides the leave/arrive bar, reloads history
            // from the database each time, and swaps to the search title.
            llLeaveOrArrive.setVisibility(View.GONE);
            mEtSearch.setCursorVisible(true);
            if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
                ivInputDelete.setVisibility(View.VISIBLE);
            }
            mHideListView = false;
            poiSearchDBHelperQueryAll = mPoiSearchDBHelper.queryAll();
            mHistoryAdapter.setListAll(poiSearchDBHelperQueryAll);
            showSearchHistory();
        });

        mEtSearch.setOnEditorActionListener((view, actionId, event) -> {
            // Results already update per keystroke, so the search key only closes the keyboard.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                InputUtils.hideInputMethod(SceneMapActivity.this, mEtSearch);
                return true;
            }
            return false;
        });


        ivInputDelete.setOnClickListener(view -> mEtSearch.setText(""));

        // Deletes each queried history row one at a time, then empties the shared list and
        // adapter. The selected history bean is cleared so it cannot point at a deleted row.
        ivDelete.setOnClickListener(view -> {
            if (poiSearchDBHelperQueryAll != null && poiSearchDBHelperQueryAll.size() > 0) {

                for (int i = 0; i < poiSearchDBHelperQueryAll.size(); i++) {

                    mPoiSearchDBHelper.delete(poiSearchDBHelperQueryAll.get(i));
                }
                poiSearchDBHelperQueryAll.clear();
                mHistoryAdapter.setListAll(poiSearchDBHelperQueryAll);
                poiSearchHistoryBean = null;
                setNoHistoryView();

            }
        });
        // Picking a history entry uses its title as the address and centres the map on its stored
        // coordinates. isNeedGeoSearch is cleared before the animated move finishes, so the finish
        // callback keeps the picked name instead of reverse-geocoding the new centre.
        mHistoryAdapter.setOnItemClickListener((view, result, adapterPosition) -> {
            hideListView();
            poiSearchHistoryBean = result;
            mAddress = poiSearchHistoryBean.getTitle();
            mHistoryAdapter.notifyDataSetChanged();
            if (poiSearchHistoryBean != null) {
                moveMapToPosition(new LatLng(poiSearchHistoryBean.getLat(), poiSearchHistoryBean.getLng()));
            }
            setInputAddress();
            isNeedGeoSearch = false;
            KeyboardUtils.hideKeyboard(mEtSearch);
            mEtSearch.setCursorVisible(false);
            llLeaveOrArrive.setVisibility(View.VISIBLE);
        });

        // Swipe-delete removes the row from the database, then refreshes the empty-state view from
        // the adapter's list.
        mHistoryAdapter.setonDeleteListener((position, item) -> {
            mPoiSearchDBHelper.delete(item);
            setNoHistoryView();
        });


        // Picking a nearby result works like a history pick and also stores the result as a
        // history entry with its name, address and coordinates.
        mTipAdapter.setOnItemClickListener((view, result, adapterPosition) -> {
            hideListView();
            poiInfo = result;
            mAddress = poiInfo.name;
            mTipAdapter.notifyDataSetChanged();
            setInputAddress();
            KeyboardUtils.hideKeyboard(mEtSearch);
            isNeedGeoSearch = false;
            mEtSearch.setCursorVisible(false);
            llLeaveOrArrive.setVisibility(View.VISIBLE);
            moveMapToPosition(poiInfo.location);
            PoiSearchHistoryBean bean = new PoiSearchHistoryBean();
            bean.setTitle(poiInfo.name);
            bean.setContent(poiInfo.address);
            bean.setLat(poiInfo.location.latitude);
            bean.setLng(poiInfo.location.longitude);
            saveHistory(bean);
        });

        // Each tap restarts the client; the listener stops it again after the next fix.
        mBtnLoc.setOnClickListener(view -> mLocClient.start());

        // 设置地图状态变化监听
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMapLoadedCallback(this);
    }

    /**
     * 无搜索记录
     */
    private void setNoHistoryView() {
        // Switches between the history list and the "no history" text based on the adapter's
        // current list size.
        if (mHistoryAdapter.getList().size() == 0) {
            llPoihistory.setVisibility(View.GONE);
            mTvNoHistory.setVisibility(View.VISIBLE);
        } else {
            llPoihistory.setVisibility(View.VISIBLE);
            mTvNoHistory.setVisibility(View.GONE);
        }
    }


    /**
     * 在地图中心点附近搜索关键字kw
     */
    public void searchInCityAddress(String kw) {
        // Searches up to 20000 m around the map centre, with radiusLimit off so results beyond
        // that radius may still come back. It does nothing while no centre is known, so typing
        // before the first fix gives no tips.
        if (mCenterLatLng != null) {
            mPoiSearch.searchNearby(new PoiNearbySearchOption().location(mCenterLatLng).radius(20000).radiusLimit(false).keyword(kw));
        }
    }

    /**
     * Search mode uses the search title with an empty action, shows history, and tints the search
     * bar background.
     */
    private void showSearchHistory() {
        initTitle(middleTitles[1], rightTitles[1]);
        mContainerHistory.setVisibility(View.VISIBLE);
        mLinearSearch.setBackgroundColor(getResources().getColor(R.color.color_f2));
        setNoHistoryView();
    }

    /**
     * Returns to map mode: restores the "next step" title, hides both lists, and sets
     * mHideListView so typing no longer shows the clear icon.
     */
    private void hideListView() {
        initTitle(middleTitles[0], rightTitles[0]);
        mContainerHistory.setVisibility(View.GONE);
        mContainerTip.setVisibility(View.GONE);
        mLinearSearch.setBackgroundColor(getResources().getColor(R.color.transparent));
        mHideListView = true;
        ivInputDelete.setVisibility(View.GONE);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }


    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    /**
     * The radius readout tracks every frame of a pan or zoom, except during the animation started
     * by a location fix, while isLocating is set.
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        if (!isLocating) {
            setLength(mBaiduMap.getMapStatus());
        }
    }

    /**
     * Clamps zoom so the circle stays between 100 m and 1000 m. calZoom(100) is the larger zoom
     * level (closer in) and is passed as the map's maximum. Out-of-range zoom shows a toast and
     * animates back to the limit. The settled centre then becomes mCenterLatLng and is
     * reverse-geocoded unless a search pick just suppressed it.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

        float calMinZoom = calZoom(100);
        float calMaxZoom = calZoom(1000);

        mBaiduMap.setMaxAndMinZoomLevel(calMinZoom, calMaxZoom);
        if (mapStatus.zoom > calMinZoom) {
            ToastUtil.showToast(mContext, R.string.lbs_min_radius);
            setZoom(calMinZoom);
        }
        if (mapStatus.zoom < calMaxZoom) {
            ToastUtil.showToast(mContext, R.string.lbs_max_radius);
            setZoom(calMaxZoom);
        }
        if (mapStatus.zoom == calMinZoom) {
            ToastUtil.showToast(mContext, R.string.lbs_min_radius);
        }
        if (mapStatus.zoom == calMaxZoom) {
            ToastUtil.showToast(mContext, R.string.lbs_max_radius);
        }

        setLength(mBaiduMap.getMapStatus());
        isLocating = false;
        // The map centre, not the pin of a pick, is what gets saved, so any later pan changes the
        // saved centre.
        mCenterLatLng = mapStatus.target;
        if (isNeedGeoSearch) {
            mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLatLng));
        }
        // The suppression lasts for one finished move only; the next pan geocodes again.
        isNeedGeoSearch = true;

    }

    /**
     * isSetText must be set before setText, because setText calls onTextChanged right away. The
     * cursor is placed at the end of the address.
     */
    private void setInputAddress() {
        isSetText = true;
        mEtSearch.setText(mAddress);
        mEtSearch.setSelection(mAddress.length());
    }

    /**
     * Measures the visible ground width along the middle latitude, then scales it by the overlay's
     * half-width over the map width. Example: map 1080 px wide, circle 540 px, visible width 2000
     * m gives 540*0.5/1080*2000 = 500, and +0.5 rounds it to 500 m.
     */
    private void setLength(MapStatus mapStatus) {
        LatLngBounds llb = mapStatus.bound;
        double len = DistanceUtil.getDistance(new LatLng((llb.northeast.latitude + llb.southwest.latitude) / 2,
                llb.northeast.longitude), new LatLng((llb.northeast.latitude + llb.southwest.latitude) / 2, llb.southwest.longitude));
        mRadius = (int) (mCircle.getWidth() * 0.5f / mMapView.getWidth() * len + 0.5);
        mCircle.setLength(mRadius);
    }

    /**
     * 计算圆圈半径为指定米数时的缩放级别
     */
    private float calZoom(int radius) {
        // Radius 0 means no saved circle, so a fixed close zoom of 18 is used instead of a
        // logarithm of zero.
        if (radius == 0) {
            return 18.0f;
        }
        LatLngBounds llb = mBaiduMap.getMapStatus().bound;
        float len = (float) DistanceUtil.getDistance(new LatLng((llb.northeast.latitude + llb.southwest.latitude) / 2,
                llb.northeast.longitude), new LatLng((llb.northeast.latitude + llb.southwest.latitude) / 2, llb.southwest.longitude));
        // Each zoom level halves the ground distance across the screen, so the offset is
        // log2(current radius / wanted radius). Example: current 500 m, wanted 1000 m gives
        // log2(0.5) = -1, so zooming out one level doubles the radius.
        double zoomOffset = Math.log((int) (mCircle.getWidth() * 0.5f / mMapView.getWidth() * len + 0.5) * 1.0f / radius) / Math.log(2.0);
        return (float) (mBaiduMap.getMapStatus().zoom + zoomOffset);
    }

    /**
     * Runs once the map has a real size. It zooms so the overlay shows the saved radius, then
     * reads the radius back from the map.
     */
    @Override
    public void onMapLoaded() {
        setZoom(calZoom(mRadius));
        setLength(mBaiduMap.getMapStatus());
    }

    /**
     * Receives fixes from mLocClient. Each fix replaces the centre and animates there, and
     * isLocating keeps onMapStatusChange from changing the radius during that move.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // mMapView is null after onDestroy, so a late fix is ignored.
            if (location == null || mMapView == null) {
                return;
            }

            double lat = location.getLatitude();
            double lng = location.getLongitude();
            int radius = (int) location.getRadius();
            // 更新地图中间点坐标
            mCenterLatLng = new LatLng(lat, lng);
            isLocating = true;
            moveMapToPosition(new LatLng(lat, lng));
            // Stopping after one fix makes location a one-shot recentre despite the 1000 ms scan
            // span.
            mLocClient.stop();
        }
    }

    /**
     * Changes only the target, keeping zoom; the finish callback then updates the centre, radius
     * and address.
     */
    private void moveMapToPosition(LatLng ll) {
        // 移动地图
        MapStatus.Builder maBulder = new MapStatus.Builder();
        maBulder.target(ll);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(maBulder.build()));
    }

    /**
     * Changes only the zoom and keeps the centre; used by onMapLoaded and the zoom clamp.
     */
    private void setZoom(float zoom) {
        // 缩放地图
        MapStatus.Builder zmBulder = new MapStatus.Builder();
        zmBulder.zoom(zoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(zmBulder.build()));
    }

    /**
     * Shows nearby results in the tip list, in place of history. A null result list gives a
     * zero-length flag array and an empty list. A network error hides the list and shows the error
     * text instead.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {

        List<PoiInfo> poiInfoList = poiResult.getAllPoi();

        poiResultIntFlags = new int[poiInfoList == null ? 0 : poiInfoList.size()];

        if (poiResultIntFlags.length > 0) {
            poiResultIntFlags[0] = POIINFO_SELECTED;
        }
        mTipAdapter.setSelectedFlags(poiResultIntFlags);
        mTipAdapter.setListAll(poiInfoList);

        mContainerTip.setVisibility(View.VISIBLE);
        mContainerHistory.setVisibility(View.GONE);

        if (poiResult.error == SearchResult.ERRORNO.NETWORK_ERROR) {
            mListPoiTip.setVisibility(View.GONE);
            mTvNetError.setVisibility(View.VISIBLE);
        } else {
            mListPoiTip.setVisibility(View.VISIBLE);
            mTvNetError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }

    /**
     * The returned content is the new circle's id; storing it first means cacheCircle passes it on
     * and a later save in this screen updates instead of adding again.
     */
    @Override
    public void insertMapCircleSuccess(String content) {
        this.mCircleId = content;
        cacheCircle();
    }

    @Override
    public void updateMapCircleSuccess() {
        cacheCircle();
    }

    /**
     * Forwards a condition id to the presenter's detail request; the detail itself is handled by
     * showLBSDetail.
     */
    @Override
    public void queryLbsData(int id) {
        mPresenter.getLBSDetail(id);
    }

    /**
     * Builds one list item per query parameter, sorted by parameter value string, each with a
     * default LBS instance using the first operator. When an incoming LBS condition has the same
     * queryParamId, that existing instance replaces the default, so saving edits it.
     */
    @Override
    public void showLBSDetail(ConditionDetailBean data) {
        List<ConditionDetailBean.QueryParamsBean> queryParams = data.getQueryParams();
        List<ConditionDetailBean.OperatorsBean> operators = data.getOperators();

        Collections.sort(queryParams, (queryParam1, queryParam2) -> queryParam1.getQueryParamValue().compareTo(queryParam2.getQueryParamValue()));

        for (int j = 0; j < queryParams.size(); j++) {
            ConditionBean.ConditionsBean itemBean = new ConditionBean.ConditionsBean();
            itemBean.setConditionId(data.getConditionId());
            itemBean.setConditionName(queryParams.get(j).getQueryParamName());
            itemBean.setIconResId(getIconResId("", queryParams.get(j).getQueryParamName()));
            UserConditionInstancesBean userConditionInstancesBean = new UserConditionInstancesBean();
            userConditionInstancesBean.setQueryParamId(queryParams.get(j).getQueryParamId());
            userConditionInstancesBean.setConditionTypeId(data.getConditionTypeId());
            userConditionInstancesBean.setConditionName(data.getUnitCode());
            userConditionInstancesBean.setConditionTypeKey(getString(R.string.condition_lbs_key));
            userConditionInstancesBean.setOperatorId(operators.get(0).getOperatorId());
            userConditionInstancesBean.setOperatorName(queryParams.get(0).getQueryParamName());
            userConditionInstancesBean.setConditionValue(queryParams.get(j).getQueryParamValue());
            itemBean.setUserConditionInstancesBean(userConditionInstancesBean);

            mLbsList.add(itemBean);

            for (int i = 0; i < lbsConditionList.size(); i++) {

                if (queryParams.get(j).getQueryParamId() == lbsConditionList.get(i).getQueryParamId().intValue()) {
                    mLbsList.get(j).setUserConditionInstancesBean(lbsConditionList.get(i));
                    break;
                }

            }

        }

    }

    /**
     * Fills the icon map once on first use, keyed by parameter name. The timing key returns the
     * timing icon whatever the title is; otherwise the title is looked up in the map.
     */
    private int getIconResId(String lbsIconString, String lbsTitileString) {
        if (iconMap.isEmpty()) {
            iconMap.put("\u6e29\u5ea6", R.mipmap.ic_temp);
            iconMap.put("\u6e7f\u5ea6", R.mipmap.ic_humidity);
            iconMap.put("\u5929\u6c14", R.mipmap.ic_weather);
            iconMap.put("PM2.5", R.mipmap.ic_pm);
            iconMap.put("\u5b63\u8282", R.mipmap.ic_air_quality);
            iconMap.put("\u79bb\u5f00", R.mipmap.ic_map_circle_out);
            iconMap.put("\u5230\u8fbe", R.mipmap.ic_map_circle_in);
        }
        if (mContext.getString(R.string.condition_timing_key).equals(lbsIconString)) {
            return R.mipmap.ic_timing;
        } else {
            return iconMap.get(lbsTitileString);
        }
    }


    /**
     * Writes the current centre, radius, circle id, address and operator into the instance for the
     * selected leave/arrive item. It keeps one instance per queryParamId across saves, then hands
     * all kept instances on. With an empty mLbsList nothing is updated, and an empty list is
     * passed on.
     */
    private void cacheCircle() {
        if (mLbsList != null && mLbsList.size() > 0) {
            int queryParamId = mLbsList.get(mLBSIndex).getUserConditionInstancesBean().getQueryParamId();
            int conditionId = mLbsList.get(mLBSIndex).getConditionId();
            // The first save for a parameter takes the list item's own bean; later saves reuse and
            // overwrite the same entry.
            if (!mConditionHashMapList.containsKey(queryParamId)) {
                mConditionHashMapList.put(queryParamId, mLbsList.get(mLBSIndex).getUserConditionInstancesBean());
            }
            UserConditionInstancesBean mUserConditionInstancesBean = mConditionHashMapList.get(queryParamId);
            mUserConditionInstancesBean.setConditionId(conditionId);
            mUserConditionInstancesBean.setCenterPos(mCenterLatLng);
            mUserConditionInstancesBean.setCircleId(mCircleId);
            mUserConditionInstancesBean.setRadius(mRadius);
            mUserConditionInstancesBean.setConditionOptionName(getString(R.string.lbs_circle));
            mUserConditionInstancesBean.setConditionName(getString(R.string.lbs_center));
            mUserConditionInstancesBean.setOperatorName(mLbsList.get(mLBSIndex).getConditionName());
            mUserConditionInstancesBean.setConditionValueName(mAddress);
            mUserConditionInstancesBean.setIconResId(mLbsList.get(mLBSIndex).getIconResId());
            mConditionHashMapList.put(queryParamId, mUserConditionInstancesBean);

            mLbsList.get(mLBSIndex).getUserConditionInstancesBean().setConditionValueName(mAddress);
        }

        // The list order follows HashMap value order, not the order of leave and arrive.
        ArrayList<UserConditionInstancesBean> userConditionInstancesBeanArrayList = new ArrayList<>();
        if (mConditionHashMapList.values() != null && mConditionHashMapList.values().size() > 0) {
            userConditionInstancesBeanArrayList.addAll(mConditionHashMapList.values());
        }

        // A for-result launch gets only the circle fields and finishes. Otherwise the instances go
        // back to the condition action screen with the original position, or on to the result
        // chooser.
        if (getIntent().getBooleanExtra("for_result", false)) {
            Intent data = new Intent();
            data.putExtra("timepoint", mCenterLatLng);
            data.putExtra("circle_id", mCircleId);
            data.putExtra("circle_radius", mRadius);
            data.putExtra("circle_address", mAddress);
            setResult(RESULT_OK, data);
            finish();
        } else if (mIsFromSceneConditionActionActivity) {
            SceneConditionActionActivity.startFromMapActivity(mContext, mConditionPosition, userConditionInstancesBeanArrayList);
        } else {
            SceneChooseResultActivity.startSceneChooseResultActivity(mContext,userConditionInstancesBeanArrayList, null);
        }
    }

    /**
     * Releases both searches and the location client before destroying the map. Nulling mMapView
     * makes any late location callback return early.
     */
    @Override
    protected void onDestroy() {
        mPoiSearch.destroy();
        mGeoSearch.destroy();
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backEvent();
    }

    /**
     * Back first closes the search lists and keyboard and restores the leave/arrive bar; only a
     * second back leaves the screen.
     */
    private void backEvent() {
        if (mContainerHistory.getVisibility() == View.VISIBLE || mContainerTip.getVisibility() == View.VISIBLE) {
            hideListView();
            KeyboardUtils.hideKeyboard(mEtSearch);
            llLeaveOrArrive.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Null until a saved condition or a successful insert gives an id; the save action picks add
     * or update from it.
     */
    private String mCircleId;
    /**
     * Null until a saved condition, location fix or map move sets it; saving and nearby search
     * both need it.
     */
    private LatLng mCenterLatLng;
    /**
     * Address text from a pick or reverse geocoding; sent with the circle and shown as the
     * condition value.
     */
    private String mAddress;

    private PoiSearch mPoiSearch = null;

    private GeoCoder mGeoSearch;

    private ArrayList<UserConditionInstancesBean> userConditionInstancesBeanArrayList;
    /**
     * LBS entries from the launch list, matched by condition type key; the first one seeds the
     * screen and all are matched to parameters in showLBSDetail.
     */
    private List<UserConditionInstancesBean> lbsConditionList = new ArrayList<>();
    private int mConditionPosition = -1;
    private int mLBSIndex;
    private boolean mIsFromSceneConditionActionActivity;

    private final String conditionTypeKeys = "LBS";
    private Map<String, Integer> iconMap = new HashMap<>();
    /**
     * One item per LBS query parameter, indexed by mLBSIndex when saving.
     */
    private List<ConditionBean.ConditionsBean> mLbsList = new ArrayList<>();
    /**
     * Condition instances to hand on, one per queryParamId, kept across saves in this screen.
     */
    private HashMap<Integer, UserConditionInstancesBean> mConditionHashMapList = new HashMap<>();
    /**
     * Set by a location fix and cleared when the resulting move finishes, so that move does not
     * change the radius while it animates.
     */
    private boolean isLocating;
    /**
     * Cleared by a search pick so the next finished move keeps the picked name; reset after every
     * finish.
     */
    private boolean isNeedGeoSearch = true;
    /**
     * One-shot flag telling onTextChanged that the text was written in code and should not start a
     * search.
     */
    private boolean isSetText;


    // POI 历史搜索列表
    private LinearLayout mLinearSearch;
    private RelativeLayout mContainerHistory;

    private SwipeMenuRecyclerView mListPoiHistory;
    private ConstraintLayout mConstPoiHistoryHeader;
    private IPoiSearchDBHelper mPoiSearchDBHelper;
    private PoiSearchHistoryAdapter mHistoryAdapter;
    private PoiSearchHistoryBean poiSearchHistoryBean;
    private int ITEM_FLAG = 0;


    // poi 提示搜索结果
    private RelativeLayout mContainerTip;
    private TextView mTvNetError;
    private TextView mTvNoHistory;
    private XRecyclerView mListPoiTip;
    private PoiSearchTipAdapter mTipAdapter;
    private LinearLayout llPoihistory;
    private ImageView ivDelete;
    private ImageView ivInputDelete;
    /**
     * True in map mode; the clear icon appears while typing only when the lists are open.
     */
    private boolean mHideListView = true;
    /**
     * Rows loaded when search mode opens; the clear-all button deletes exactly these rows.
     */
    private List<PoiSearchHistoryBean> poiSearchDBHelperQueryAll;

    private int[] poiResultIntFlags;
    private PoiInfo poiInfo;

    /**
     * An existing equal entry is deleted first, so picking the same place again replaces the
     * stored row instead of adding a second one.
     */
    private void saveHistory(PoiSearchHistoryBean bean) {
        if (mPoiSearchDBHelper.exists(bean)) {
            mPoiSearchDBHelper.delete(bean);
        }
        mPoiSearchDBHelper.insert2(bean);
    }

    /**
     * 地理编码返回结果
     */
    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        //获取Geo检索结果
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        //获取反向Geo检索结果
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // The name of the first nearby POI becomes the address. It is written through
            // setInputAddress so it does not start a nearby search. An empty or missing POI list
            // leaves the previous address in place.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.getPoiList() != null &&
                    reverseGeoCodeResult.getPoiList().size() != 0) {
                mAddress = reverseGeoCodeResult.getPoiList().get(0).name;
                setInputAddress();
            }
        }
    };


}
