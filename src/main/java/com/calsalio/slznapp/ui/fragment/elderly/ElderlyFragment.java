/*
 * Builds a room page made of five sections: member banner, rest and sleep status, hypertension
 * assessment, medication, and scenes and devices. These sections are reloaded together. initView
 * finds the sections and wires pull-to-refresh, initData reads roomInfo from the arguments, and
 * initEvent connects each section's listener. refresh runs on every onResume and every pull: it
 * loads the room cache and asks each section to reload, and the spinner stops when the scene and
 * device section reports completion. sleepReports and familyMembers arrive from the member
 * section. Two maps keyed by device id combine live sleep events with those reports to feed
 * memberRestView.
 */
package com.calsalio.slznapp.ui.fragment.elderly;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.sticky.StickyNestedScrollView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.DeviceControlRouterManager;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.bedroom.SleepReportBean;
import com.calsalio.slznapp.model.bedroom.SleepStatusBean;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.elderlyroom.MedicamentBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.activity.elderlyroom.MedicationAddActivity;
import com.calsalio.slznapp.ui.activity.elderlyroom.MedicationPlanActivity;
import com.calsalio.slznapp.ui.activity.elderlyroom.MedicationTabooActivity;
import com.calsalio.slznapp.ui.activity.myhome.SelectMemberActivity;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;
import com.calsalio.slznapp.ui.widget.bedroom.MemberRestView;
import com.calsalio.slznapp.ui.widget.elderlyroom.ElderlyMedicamentDataView;
import com.calsalio.slznapp.ui.widget.elderlyroom.ElderlyMemberDataView;
import com.calsalio.slznapp.ui.widget.elderlyroom.HighPressureAssessView;
import com.calsalio.slznapp.ui.widget.myhome.SceneAndDeviceView;
import com.calsalio.slznapp.utils.CollectionUtils;
import com.calsalio.slznapp.utils.DbUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElderlyFragment extends BaseTortaNexFragment {

    private PullToRefreshNestedScrollView refreshScrollView;

    /**
     * This is read in initData and used by refresh and several listeners through getRoomId(), so
     * those paths need it to be non-null.
     */
    private RoomInfoBean roomInfo;
    /**
     * This comes from the member section. null means no reports, and sleep events are only matched
     * against a non-empty list.
     */
    private List<SleepReportBean> sleepReports;
    /**
     * The banner position indexes into this list to pick the user shown in the medication and
     * hypertension sections.
     */
    private List<FamilyMemberNewBean> familyMembers;
    private MemberRestView memberRestView;
    private HighPressureAssessView highPressureView;
    /**
     * 用户成员
     */
    private ElderlyMemberDataView memberDataView;
    /**
     * 睡眠状态，key为设备号，是否在睡眠中
     */
    private Map<String, Boolean> deviceSleepFlags = new HashMap<>();
    /**
     * 设备号与睡眠状态的对应
     */
    private Map<String, SleepStatusBean> sleepStatusMap = new HashMap<>();
    /**
     * 用药情况
     */
    private ElderlyMedicamentDataView medicamentDataView;
    /**
     * 设备
     */
    private SceneAndDeviceView sceneDeviceView;

    /**
     * The room is stored under "roomInfo", the key initData reads back.
     */
    public static ElderlyFragment newInstance(RoomInfoBean bean) {
        ElderlyFragment fragment = new ElderlyFragment();
        Bundle args = new Bundle();
        args.putSerializable("roomInfo", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_elderly, null);
        memberDataView = view.findViewById(R.id.view_member_data);
        memberDataView.setFragment(this);
        memberRestView = view.findViewById(R.id.view_member_rest);
        highPressureView = view.findViewById(R.id.high_pressure_view);
        medicamentDataView = view.findViewById(R.id.view_medicament);
        sceneDeviceView = view.findViewById(R.id.view_scene_device);
        refreshScrollView = view.findViewById(R.id.scroll_container);
        // A pull gesture runs refresh(true).
        refreshScrollView.setOnRefreshListener(base -> onPullRefresh(base));
        // Posting the call defers it until after the current layout pass. It assumes the
        // refreshable view already has at least one child, which it makes visible.
        refreshScrollView.post(() -> showScrollContent());
        return view;
    }

    private void onPullRefresh(PullToRefreshBase base) {
        refresh(true);
    }

    private void showScrollContent() {
        refreshScrollView.getRefreshableView()
                .getChildAt(0).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        // Without arguments roomInfo stays null, so refresh and the member-selection paths would
        // then throw.
        if (null != getArguments()) {
            roomInfo = (RoomInfoBean) getArguments().getSerializable("roomInfo");
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        memberDataView.setOnMemberOperaListener(new ElderlyMemberDataView.OnMemberOperaListener() {
            @Override
            public void onManageMembers() {
                // Opens member selection for this room, sliding in from the bottom.
                SelectMemberActivity.start(mActivity, roomInfo.getRoomId());
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.push_style_out);
            }

            @Override
            public void onSleepReportsLoaded(List<SleepReportBean> sleepReports) {
                // Only a null list resets the displayed sleep status. A non-null list leaves the
                // current status in place until the next sleep event arrives.
                ElderlyFragment.this.sleepReports = sleepReports;
                if (null == ElderlyFragment.this.sleepReports) {
                    sleepStatusMap.clear();
                    memberRestView.setSleepStatus(sleepStatusMap);
                }
            }

            @Override
            public void onMembersLoaded(List<FamilyMemberNewBean> familyMembers) {
                ElderlyFragment.this.familyMembers = familyMembers;
                // When members arrive, the banner's current position is applied again so the
                // medication and hypertension sections follow the member on screen.
                updateSelectedMember(memberDataView.getBannerIndicator().getPosition());
            }

            @Override
            public void onPageSelected(int position) {
                updateSelectedMember(position);
            }
        });
        memberRestView.setOnRestItemClickListener(deviceId -> {
            openDeviceControl(deviceId);
        });
        sceneDeviceView.setOnMqttSleepStatusListener(new SceneAndDeviceView.OnMqttSleepStatusListener() {
            @Override
            public void onSleepStatusChanged(String userId, String deviceId, boolean isSleep) {
                Logc.info("--userId--" + userId + "--deviceId--" + deviceId + "-----" + isSleep);
                if (null != sleepReports && !sleepReports.isEmpty()) {
                    // A repeated state for the same device is dropped. For example, a second "d1
                    // sleeping" event returns here, but a later "d1 awake" event goes through. The
                    // flag is stored before matching. The entry is built from the first report
                    // whose getReportDate() equals userId, and if none matches, the flag is still
                    // kept but no entry is added.
                    if (null != deviceSleepFlags.get(deviceId) && deviceSleepFlags.get(deviceId) == isSleep) {
                        return;
                    }
                    deviceSleepFlags.put(deviceId, isSleep);
                    for (SleepReportBean sleepBean : sleepReports) {
                        if (sleepBean.getReportDate().equals(userId)) {
                            sleepStatusMap.put(deviceId, new SleepStatusBean(sleepBean.getReportDate(), sleepBean.getStartTime(), deviceId, isSleep));
                            break;
                        }
                    }
                    memberRestView.setSleepStatus(sleepStatusMap);
                } else {
                    // Without reports every shown status is cleared. The event's flag is not
                    // recorded in this branch.
                    sleepStatusMap.clear();
                    memberRestView.setSleepStatus(sleepStatusMap);
                }
            }

            @Override
            public void onDeviceUserMapChanged(Map<String, String> deviceUserMap) {
                // Rebuilds the status map from scratch. For each device with a recorded flag, the
                // user id that deviceUserMap gives for it is compared with each report's
                // getReportDate(). A device missing from the map yields null, matches nothing and
                // gets no entry. Every match is put, so the last matching report wins.
                sleepStatusMap.clear();
                if (null != sleepReports && sleepReports.size() > 0) {
                    for (String devId : deviceSleepFlags.keySet()) {
                        for (SleepReportBean sleepBean : sleepReports) {
                            if (sleepBean.getReportDate().equals(deviceUserMap.get(devId))) {
                                sleepStatusMap.put(devId, new SleepStatusBean(sleepBean.getReportDate(), sleepBean.getStartTime(), devId, deviceSleepFlags.get(devId)));
                            }
                        }
                    }
                }
                memberRestView.setSleepStatus(sleepStatusMap);
            }
        });
        medicamentDataView.setOnAddMedicamentListener(new ElderlyMedicamentDataView.OnAddMedicamentListener() {
            @Override
            public void onAddMedicament(String roomId) {
                // With no members yet, the add button leads to member selection instead of the add
                // page. The transition animation runs in both cases.
                if (CollectionUtils.isEmpty(familyMembers)) {
                    SelectMemberActivity.start(mActivity, roomInfo.getRoomId());
                } else {
                    MedicationAddActivity.startWithScene(getActivity(), roomId);
                }

                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.push_style_out);
            }

            @Override
            public void onTabooClick(String userId) {
                MedicationTabooActivity.start(getActivity(), userId);
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.push_style_out);
            }

            @Override
            public void onDetailClick(String userId) {
                MedicationPlanActivity.start(getActivity(), userId);
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.push_style_out);
            }

            @Override
            public void onMedicamentClick(MedicamentBean medicamentBean, String userId) {
                // Opens the add page with the tapped medicine's unit and name and the given user.
                MedicationAddActivity.launch(getActivity(), medicamentBean.getUnit(), userId, medicamentBean.getName(), false);
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.push_style_out);
            }
        });
        highPressureView.setOnHypertensionOperaListener(new HighPressureAssessView.OnHypertensionOperaListener() {
            @Override
            public void onGoHypertension(String selectedId) {
                // This follows the same rule as adding medication: with no members, the user goes
                // to member selection.
                if (CollectionUtils.isEmpty(familyMembers)) {
                    SelectMemberActivity.start(mActivity, roomInfo.getRoomId());
                } else {
                    // selectedId is inserted unencoded. For example, "123" gives
                    // /chome/elderly/?tortanexUserId=123#/valuation/hypertension.
                    String url = String.format("/chome/elderly/?tortanexUserId=%s#/valuation/hypertension", selectedId);
                    CommonH5Activity.start(getActivity(), HostManager.getInstance().getH5Url(url));
                }
            }

            @Override
            public void onHypertensionDetail(String selectedId) {
                // Opens the result page whether or not members exist. When no member is selected,
                // updateSelectedMember has set the id to "", giving tortanexUserId= with an empty
                // value.
                String url = String.format("/chome/elderly/?tortanexUserId=%s#/valuation/result/hypertension", selectedId);
                CommonH5Activity.start(getActivity(), HostManager.getInstance().getH5Url(url));
            }
        });
    }

    private void openDeviceControl(String deviceid) {
        // The device is looked up in sceneDeviceView's id map. If the map is missing or the id is
        // not in it, nothing happens.
        if (null == sceneDeviceView.getDeviceBeanByDeviceIdMap() ||
                null == sceneDeviceView.getDeviceBeanByDeviceIdMap().get(deviceid)) {
            return;
        }
        DeviceControlRouterManager.getInstance().openDevice(getActivity(), sceneDeviceView.getDeviceBeanByDeviceIdMap().get(deviceid));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads every section without showing the pull animation.
        refresh(false);
    }

    @Override
    public void refresh(boolean withAnim) {
        if (withAnim) {
            refreshScrollView.setRefreshing();
        }
        // When logged out, the spinner is stopped and nothing is loaded.
        if (!TokenManager.getInstance().isLogin()) {
            refreshScrollView.onRefreshComplete();
            return;
        }
        // The cached room data is shared by the member section and the scene and device section.
        // The spinner stops only in the scene and device section's completion callback, so the
        // member section may still be loading when it stops.
        RoomDataCacheBean roomDataCacheBean = DbUtils.getRoomDataCache(roomInfo.getRoomId());
        memberRestView.reloadCurrent();
        memberDataView.loadData(roomDataCacheBean, roomInfo);
        sceneDeviceView.bindRoom(this, roomDataCacheBean, roomInfo, () -> {
            stopRefreshing();
        });
    }

    private void stopRefreshing() {
        refreshScrollView.onRefreshComplete();
    }

    /**
     * 根据轮播的成员的选中位置，拿到用户id
     */
    private void updateSelectedMember(int position) {
        // 选中id
        if (CollectionUtils.isEmpty(familyMembers) || position >= familyMembers.size()) {
            // An empty list, or a position past the end (for example, position 2 with 2 members),
            // clears both sections with "".
            medicamentDataView.setUserId("");
            highPressureView.setSelectedId("");
        } else {
            String userId = familyMembers.get(position).getUserId();
            medicamentDataView.setUserId(userId);
            highPressureView.setSelectedId(userId);
        }
    }
}
