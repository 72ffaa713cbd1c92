/*
 * Lets the user choose family members for a room and saves the choice through
 * SelectMemberPresenter. start passes the room id under "currentRoomId", and onResume asks the
 * presenter to load members. The presenter calls back showMembers or onLoadFailed, and both end in
 * showLoadState, which sets the title bar and picks the ViewAnimator child to show. The selection
 * loaded from the server is kept in lastSelection, so Complete calls addMember only when the
 * selected id string has changed and otherwise just closes. Both add links open the member-add web
 * page, and finish always plays a bottom-out exit animation.
 */
package com.calsalio.slznapp.ui.activity.myhome;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.myhome.SelectMemberBean;
import com.calsalio.slznapp.presenter.bedroom.SelectMemberContract;
import com.calsalio.slznapp.presenter.bedroom.SelectMemberPresenter;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.bedroom.SelectMemberAdapter;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择家庭成员
 */
public class SelectMemberActivity extends BaseTortaNexActivity<SelectMemberPresenter> implements SelectMemberContract.View {

    private RecyclerView memberList;
    private Group addMemberGroup;
    private TextView addMemberView;
    private TextView addMemberEmptyView;
    private SelectMemberAdapter memberAdapter;
    /**
     * Set from the adapter after each successful load and compared with the current selection in
     * onCompleteClick. Until a load succeeds it stays empty.
     */
    private String lastSelection = "";
    private PageStateHolder pageStateHolder;
    private int roomId;
    private ViewAnimator viewAnimator;

    public static void start(Context context, int roomId) {
        Intent intent = new Intent(context, SelectMemberActivity.class);
        intent.putExtra("currentRoomId", roomId);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_select_member, null);
        memberList = view.findViewById(R.id.rv_member);
        addMemberGroup = view.findViewById(R.id.add_member_group);
        addMemberView = view.findViewById(R.id.tv_add_member);
        addMemberEmptyView = view.findViewById(R.id.tv_add_member_empty);

        return view;

    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra gives room id 0.
        this.roomId = getIntent().getIntExtra("currentRoomId", 0);
        viewAnimator = mView.findViewById(R.id.viewAnimator);
        // Child 0 of the animator holds the member list and child 1 is shown when there are no
        // members.
        pageStateHolder = new PageStateHolder(viewAnimator);
        memberList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        memberList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_e2))
                .size(1)
                .showLastDivider()
                .build());
        memberAdapter = new SelectMemberAdapter(mContext);
        memberList.setAdapter(memberAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        addMemberView.setOnClickListener(this::onAddMemberClick);
        addMemberEmptyView.setOnClickListener(this::onEmptyAddClick);
    }

    /**
     * Opens the same page as onEmptyAddClick, through HostManager's web URL for the current host.
     */
    private void onAddMemberClick(View v) {
        CommonH5Activity.start(mContext, HostManager.getInstance().getWebUrl("/chome/smarthome/#/member/add"));
    }

    private void onEmptyAddClick(View v) {
        CommonH5Activity.start(mContext, HostManager.getInstance().getWebUrl("/chome/smarthome/#/member/add"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so the list reflects changes made while the screen was away,
        // such as in the add page.
        mPresenter.loadMembers(roomId);
    }

    private void showLoadState(PageStateHolder.LoadState state) {
        // On error, a back arrow replaces the Cancel text, the right actions and the add group are
        // hidden, and retry loads again. On success, Cancel text replaces the icon, and Complete
        // appears only when there are members.
        if (state == PageStateHolder.LoadState.ERROR) {
            mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
            mTitleView.getTvLeftView().setVisibility(View.GONE);
            mTitleView.setAllRightVisible(View.GONE);
            addMemberGroup.setVisibility(View.GONE);
            pageStateHolder.setErrorButtonClickListener(this::reloadMembers);
        } else {
            mTitleView.setLeftText(getString(R.string.cancel));
            mTitleView.setLeftTextColor(getResources().getColor(R.color.color_91));
            mTitleView.setLeftImageView(0);
            if (memberAdapter.getItemCount() > 0) {
                viewAnimator.setDisplayedChild(0);
                mTitleView.setRightTextWithListener(getString(R.string.complete), this::onCompleteClick);
            } else {
                viewAnimator.setDisplayedChild(1);
                mTitleView.setRightTextVisible(View.GONE);
            }
            addMemberGroup.setVisibility(View.VISIBLE);
        }
        // The page state is set last, after the title bar and the animator child are arranged.
        pageStateHolder.setLoadState(state);
    }

    private void reloadMembers(View v) {
        mPresenter.loadMembers(roomId);
    }

    private void onCompleteClick(View v) {
        String currentSelection = memberAdapter.getSelectedIds();
        // An equal string means nothing changed, so the screen finishes without a request. A
        // changed string is saved, and onAddSuccess then closes the screen.
        if (!currentSelection.equals(lastSelection)) {
            mPresenter.addMember(currentSelection, roomId);
        } else {
            finish();
        }
    }

    @Override
    public void showMembers(List<SelectMemberBean> members) {
        if (members != null && members.size() > 0) {
            viewAnimator.setDisplayedChild(0);
            memberAdapter.setListAll(members);
            //根据屏幕高度设置recyclerview的显示高度
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // The cap is screen height minus status bar minus 108dp, with rows taken as 52dp each.
            // For example, at a density of 3 on a 2000px screen with a 60px status bar, the cap is
            // 2000 - 60 - 324 = 1616px. Twelve members need 1872px and are capped, while eight
            // members need 1248px and keep WRAP_CONTENT.
            int expectHeight = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext) - DensityUtils.dip2px(mContext, 108);
            int realHeight = members.size() * DensityUtils.dip2px(mContext, 52);
            if (realHeight > expectHeight) {
                params.height = expectHeight;
            }
            memberList.setLayoutParams(params);
            // Recorded after setListAll, so it holds the members the server already marked as
            // selected.
            lastSelection = memberAdapter.getSelectedIds();
        } else {
            viewAnimator.setDisplayedChild(1);
            // The adapter is still cleared, so getItemCount returns 0 and showLoadState hides
            // Complete.
            memberAdapter.setListAll(new ArrayList<>());
        }
        showLoadState(PageStateHolder.LoadState.SUCCESS);
    }

    @Override
    public void onLoadFailed() {
        showLoadState(PageStateHolder.LoadState.ERROR);
    }

    @Override
    public void onAddSuccess() {
        CommonToast.showToast(mContext, mContext.getString(R.string.select_member_success));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every call to finish, from this class or from any other caller.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }
}
