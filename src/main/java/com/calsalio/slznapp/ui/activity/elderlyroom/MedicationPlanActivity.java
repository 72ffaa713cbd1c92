/*
 * Shows a paged list of medication plans for one family member, whose id comes in as an intent
 * extra, and lets the user add, open, delete and switch plans on or off. The shared counter
 * pageNumber drives every load. Refresh, onResume, a successful delete and a toggle all reset it
 * to 1 before calling loadPlans. Load more raises it by one, and a failed load steps it back. On
 * page 1 loadPlans replaces the adapter's contents, and on later pages it appends to them.
 * initEvent uses the planAdapter that initData creates, and both use the planListView set up in
 * initView.
 */
package com.calsalio.slznapp.ui.activity.elderlyroom;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetsettingsdk.bean.PagerBean;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.MedicinalManagerApi;
import com.calsalio.slznapp.model.elderlyroom.ListPageBean;
import com.calsalio.slznapp.model.elderlyroom.MedicamentBean;
import com.calsalio.slznapp.ui.adapter.elderlyroom.MedicationPlanAdapter;
import com.calsalio.slznapp.ui.widget.elderlyroom.CommonDialog;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 *
 * Description :服药计划列表页面
 */
public class MedicationPlanActivity extends BaseTortaNexActivity {

    /**
     * Key for the family member id in the launching intent. Each handler reads the id back from
     * getIntent() when it runs instead of keeping it in a field.
     */
    public static final String FAMILY_MEMBER_USER_ID_ARG = "ARG_FamilyMamberUserId";
    private SwipeMenuRecyclerView planListView;

    private MedicationPlanAdapter planAdapter;

    /**
     * 1-based page index sent with each query. It is set to 1 for a full reload and raised by one
     * for load more.
     */
    private int pageNumber = 1;

    public static void start(Context context, String familyMamberUserId) {
        Intent starter = new Intent(context, MedicationPlanActivity.class);
        starter.putExtra(FAMILY_MEMBER_USER_ID_ARG, familyMamberUserId);
        context.startActivity(starter);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.app_home_medication_plan));

        // Final so the title-bar click listener below can capture it.
        final String familyMamberUserId = getIntent().getStringExtra(FAMILY_MEMBER_USER_ID_ARG);
        //初始化右上角服药计划
        mTitleView.setRightTextWithListener(getString(R.string.app_home_medication_add_plan), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddPlanClick(familyMamberUserId, v);
            }
        });

        // The adapter starts empty and is filled only by the success callback in loadPlans.
        planAdapter = new MedicationPlanAdapter(new ArrayList(), MedicationPlanActivity.this,
                R.layout.layout_medicament_plan_swipemenu);
        planListView.setAdapter(planAdapter);
        loadPlans();
    }

    private void onAddPlanClick(String familyMamberUserId, View v) {
        MedicationAddActivity.startWithScene(MedicationPlanActivity.this, familyMamberUserId);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        planListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes loadSuccess replace the whole list instead of appending to it.
                pageNumber = 1;
                loadPlans();
            }

            @Override
            public void onLoadMore() {
                // If this load fails, loadFailure lowers the counter again, so the same page is
                // asked for on the next try.
                pageNumber = pageNumber + 1;
                loadPlans();
            }
        });

        planAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                // The cast relies on the adapter holding only MedicamentBean items, which
                // loadPlans puts there.
                MedicamentBean bean = (MedicamentBean) o;
                String familyMamberUserId = getIntent().getStringExtra(FAMILY_MEMBER_USER_ID_ARG);
                // Opens MedicationAddActivity for the tapped plan's unit and name, together with
                // the member id taken from the intent.
                MedicationAddActivity.launch(MedicationPlanActivity.this, bean.getUnit(), familyMamberUserId,
                        bean.getName(), false);
            }
        });

        planAdapter.setMenuClickListener(new MedicationPlanAdapter.OnMenuBtnClickLintener() {
            @Override
            public void onDeleteClick(View view, final String planId, final String memberId) {
                // Only the delete button reacts. A callback from any other view id is ignored.
                if (view.getId() == R.id.btDelete){
                    // Nothing is deleted until the user confirms. Cancel leaves the list
                    // unchanged.
                    CommonDialog commonDialog = new CommonDialog(MedicationPlanActivity.this,"",getString(R.string.confirm_delete_succ));
                    commonDialog.setListener(new CommonDialog.OnBtnClickListener() {
                        @Override
                        public void onConfirm() {
                            deletePlan(planId,memberId);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    commonDialog.show();

                }
            }

            @Override
            public void onDefaultAction() {
                //恢复初始状态
                planListView.refresh();
            }

            // Does the same as the title-bar add button, so both entry points open the same screen
            // with the same member id.
            @Override
            public void onAddPlanClick() {
                //添加服药计划，传入familyMemberUserId
                String familyMamberUserId = getIntent().getStringExtra(FAMILY_MEMBER_USER_ID_ARG);
                MedicationAddActivity.startWithScene(MedicationPlanActivity.this, familyMamberUserId);
            }
        });

        planAdapter.setToggleListener(new MedicationPlanAdapter.OnToggleChangedLintener() {
            @Override
            public void onToggleChanged(String planId, String memberId,boolean isOn) {
                // Sends the new state to the server. The callbacks in updatePlanStatus then reload
                // the list from page 1, so the switch shows the stored state.
                updatePlanStatus(planId,memberId,isOn);
            }
        });
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_medication_plan, null);
        //初始化控件
        planListView = (SwipeMenuRecyclerView) view.findViewById(R.id.xRecyclerView);
        // Enabled at first. After each successful load, loadSuccess sets it from the pager's
        // hasNextPage.
        planListView.setLoadingMoreEnabled(true);
        planListView.setPullRefreshEnabled(true);
        // The refresh header comes from the shared RefreshLoadingManager instance instead of being
        // built here.
        BaseRefreshHeader header = (BaseRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this);
        planListView.setRefreshHeader(header);
        LinearLayoutManager xLayoutManager = new LinearLayoutManager(this);
        xLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        planListView.setLayoutManager(xLayoutManager);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the page comes to the front, e.g. after
        // adding a plan in MedicationAddActivity.
        pageNumber = 1;
        loadPlans();
    }

    public void loadPlans() {
        // Both the success and failure callbacks hide this dialog again.
        showDialog();
        //获取服药计划列表
        final String familyMemberId = getIntent().getStringExtra(FAMILY_MEMBER_USER_ID_ARG);

        MedicinalManagerApi.getInstance().queryMedicinalList(
                pageNumber, familyMemberId)
                .subscribe(new Action1<ListPageBean<MedicamentBean>>() {
                    @Override
                    public void call(ListPageBean<MedicamentBean> bean) {
                        loadSuccess(bean);
                    }

                    public void loadSuccess(ListPageBean<MedicamentBean> bean) {
                        hideDialog();
                        // The pager decides whether pull-up loading stays on. For example,
                        // hasNextPage false on the last page turns load more off.
                        PagerBean pagerBean = bean.getPager();
                        planListView.setLoadingMoreEnabled(pagerBean.isHasNextPage());
                        // On page 1 the list is replaced, and on later pages it is appended to.
                        // For example, a refresh after three pages leaves only the new page 1.
                        if (pageNumber == 1) {
                            planAdapter.setListAll(bean.getItems());
                        } else {
                            planAdapter.addItemsToLast(bean.getItems());
                        }
                        // Both complete calls are made because the load may have come from either
                        // gesture, and each indicator must stop.
                        planListView.loadMoreComplete();
                        planListView.refreshComplete();

                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadFailure(throwable);
                    }

                    public void loadFailure(Throwable throwable) {
                        throwable.printStackTrace();
                        // Rolls back the page that failed. For example, at page 2 a failed load of
                        // page 3 takes pageNumber from 3 back to 2, so the next load more asks for
                        // page 3 again. Page 1 never goes below 1.
                        if (pageNumber > 1) {
                            pageNumber = pageNumber - 1;
                        }
                        hideDialog();
                        planListView.loadMoreComplete();
                        planListView.refreshComplete();
                    }

                });
    }

    /**
     * Unlike loadPlans, no loading dialog is shown while deleting.
     */
    public void deletePlan(String planId,String memberId) {
        MedicinalManagerApi.getInstance().deleteMedicinal(planId,memberId)
                .subscribe(result -> onDeleteSuccess(result),throwable -> onDeleteFailure(throwable));
    }

    /**
     * Reloads from page 1 so the deleted plan drops out, then shows the success toast.
     */
    private void onDeleteSuccess(ApiResult result){
        pageNumber = 1;
        loadPlans();
        ToastUtil.showToast(this,getString(R.string.app_delete_succ));
    }

    /**
     * On failure the list is not reloaded, so the plan stays on screen.
     */
    private void onDeleteFailure(Throwable e){
        e.printStackTrace();
        ToastUtil.showToast(this,getString(R.string.app_delete_fail));
    }

    /**
     * Sends both the member id from the toggled item and the id from the launching intent. The
     * list is reloaded on success; on failure the error is printed and the list is reloaded from
     * page 1 so the toggle shows the stored state again.
     */
    public void updatePlanStatus(String medicalId, String familyMemberUserId, boolean isOpen) {
        // The member id from the intent is sent along with the member id that the toggled item
        // reported.
        final String uId =getIntent().getStringExtra(FAMILY_MEMBER_USER_ID_ARG);
        MedicinalManagerApi.getInstance().switchMedicinal(medicalId, familyMemberUserId, isOpen,uId)
                .subscribe(result -> refreshAfterUpdate(result),throwable -> {
                    logError(throwable);
                    pageNumber = 1;
                    loadPlans();
                });
    }

    /**
     * The result body is not read. Success just triggers a full reload from page 1.
     */
    private void refreshAfterUpdate(ApiResult result){
        pageNumber = 1;
        loadPlans();
    }

    private static void logError(Throwable nullPointerException) {
        nullPointerException.printStackTrace();
    }

}
