/*
 * Hosts the clock, challenge and record tabs as three cached fragments that a RadioGroup switches
 * between, and keeps the title bar in step with the current tab. The first tab comes from the
 * Key.IntentKey.TAB extra and defaults to TAB_CLOCK. currentTab and editMode are the shared state.
 * Edit mode changes the right-hand title text and the clock fragment's taskAdapter, and it can be
 * switched by the title button, by a ClockFragment callback, or on resume and back. initEvent sets
 * the tab listener before updateTitle(null) checks a radio button, so that check reaches
 * onTabChanged and adds the first fragment whenever it changes the selection.
 */
package com.calsalio.slznapp.ui.activity.health;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.ui.activity.health.challenge.MyChallengeActivity;
import com.calsalio.slznapp.ui.fragment.health.ChallengeFragment;
import com.calsalio.slznapp.ui.fragment.health.ClockFragment;
import com.calsalio.slznapp.ui.fragment.health.RecordFragment;

@Deprecated
public class HealthMainActivity extends BaseTortaNexActivity {

    /**
     * These tab values differ from the radio button ids. onTabChanged maps each button id to one
     * of them.
     */
    public static final int TAB_CLOCK     = 1;
    public static final int TAB_CHALLENGE = 2;
    public static final int TAB_RECORD    = 3;

    /**
     * 编辑状态切换接口，由{@link ClockFragment}回调通知Activity
     */
    public interface IEditStatusListener {
        /**
         * 对编辑状态取反
         */
        void onEditRequested();

        /**
         * 尝试改变右上角按钮的可见状态
         *
         * @param visibilityState 被切换的可见性：{@link View#VISIBLE}, {@link View#INVISIBLE}, {@link View#GONE}
         */
        void onRightVisibilityChanged(int visibilityState);
    }


    /**
     * @param context
     * @param tab see{@link #TAB_CHALLENGE} {@link #TAB_CLOCK} {@link #TAB_RECORD}
     */
    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, HealthMainActivity.class);
        // Key.IntentKey.TAB is read in initData. A missing extra leaves the clock tab.
        intent.putExtra(Key.IntentKey.TAB, tab);
        context.startActivity(intent);
    }


    /**
     * 清除栈上的其他activity并启动;
     *
     * @param context
     * @param tab     see{@link #TAB_CHALLENGE} {@link #TAB_CLOCK} {@link #TAB_RECORD}
     */
    public static void startClearTop(Context context, int tab) {
        Intent intent = new Intent(context, HealthMainActivity.class);
        intent.putExtra(Key.IntentKey.TAB, tab);
        // With FLAG_ACTIVITY_CLEAR_TOP, if an instance is already in the task, the activities
        // above it are closed instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    private RadioGroup                 tabGroup;
    private SparseArray<BaseTortaNexFragment> fragments;         // 缓存的fragment，不需要每次新建fragment
    private BaseTortaNexFragment              currentFragment;   // 当前显示的fragment

    private ClockFragment clockFragment;

    private int     currentTab = TAB_CLOCK; // 当前的tab，在start()时传入，确定初始时的tab
    private boolean editMode   = false;     // 标记当前编辑模式的状态

    public void selectTab(int currentTab) {
        tabGroup.check(currentTab);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = (View) View.inflate(this, R.layout.activity_health_main, null);

        tabGroup = (RadioGroup) mView.findViewById(R.id.rdg_tab);
        // 缓存fragment
        initFragments();
        return mView;
    }

    private void initFragments() {
        // Sized for the three fragments, keyed by their radio button ids, so onTabChanged can look
        // them up by the checked id.
        fragments = new SparseArray<>(3);
        // The clock fragment is also kept in its own field, because edit mode works directly on
        // its taskAdapter.
        clockFragment = ClockFragment.newInstance(new IEditStatusListener() {
                public void onEditRequested() {
                    HealthMainActivity.this.toggleEditMode();
                }

            /**
             * {@link ClockFragment}切换了右上角的可见状态
             * @param visibilityState   {@link View#VISIBLE}, {@link View#INVISIBLE}, {@link View#GONE}
             */
                public void onRightVisibilityChanged(int visibilityState) {
                    //如果用户已经切换到其他的tab页，却由于初始化或其他原因让此fragment更改了按钮可见性时，忽略这次修改
                    if (HealthMainActivity.this.currentTab == TAB_CLOCK) {
                        HealthMainActivity.this.mTitleView.getTvRightView()
                                .setVisibility(visibilityState);
                    }
                }
            }
        );
        fragments.put(R.id.rdo_clock, clockFragment);

        ChallengeFragment challengeFragment = new ChallengeFragment();
        fragments.put(R.id.rdo_challenge, challengeFragment);

        RecordFragment recordFragment = new RecordFragment();
        fragments.put(R.id.rdo_record, recordFragment);
    }

    @Override
    protected void initData() {
        super.initData();
        // 读取初始tab
        Intent intent = getIntent();
        // The tab falls back to TAB_CLOCK both through the field's initial value and through the
        // getIntExtra default.
        if (null != intent && intent.hasExtra(Key.IntentKey.TAB)) {
            currentTab = intent.getIntExtra
                    (Key.IntentKey.TAB, TAB_CLOCK);
        }
        // The title is always set for the clock tab first. updateTitle corrects it in initEvent
        // for the other tabs.
        initTitle();
    }

    private void initTitle() {
        mTitleView.setLeftText(getString(R.string.tab_find));
        mTitleView.setTitleText(getString(R.string.clock));
        mTitleView.setRightResId(R.mipmap.ic_challenge_my);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The listener must be in place before updateTitle(null) below, or the check it makes
        // would not switch any fragment in.
        tabGroup.setOnCheckedChangeListener((rg, id) -> onTabChanged(rg, id));
        // A null argument tells updateTitle to check the button for currentTab. For example, with
        // TAB_RECORD it checks rdo_record, which calls onTabChanged(rdo_record), which calls
        // updateTitle with that id and so does not check again.
        updateTitle(null);
    }

    private void onTabChanged(RadioGroup rg, int id) {
        // 更新显示fragment
        switch (id) {
            case R.id.rdo_challenge:
                currentTab = TAB_CHALLENGE;
                break;
            case R.id.rdo_clock:
                currentTab = TAB_CLOCK;
                break;
            case R.id.rdo_record:
                currentTab = TAB_RECORD;
                break;
            default:
                break;
        }

        // Passing the non-null id stops updateTitle from checking the button again and firing this
        // listener once more.
        updateTitle(id);

        //显示相应的fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        BaseTortaNexFragment newFragment = fragments.get(id);
        // The first switch only adds a fragment. Later switches hide the current one and then
        // either show the next or add it if it was never added. Fragments are hidden, never
        // removed, so each keeps its state.
        if (null == currentFragment) {
            currentFragment = newFragment; // 记录上次显示的fragment
            ft.add(R.id.layout_content, newFragment);
        } else if (newFragment.isAdded()) {
            ft.hide(currentFragment); // 隐藏当前页面
            currentFragment = newFragment;

            ft.show(newFragment);
        } else {
            // 隐藏，然后添加新的fragment
            ft.hide(currentFragment);
            currentFragment = newFragment;

            ft.add(R.id.layout_content, newFragment);
        }

        // Runs the transaction at once, and does not throw if the activity's state has already
        // been saved.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * 根据切换的tab更新标题栏
     *
     * @param id 可能为空，为空表示不需要设置tabgroup的选中
     */
    private void updateTitle(Integer id) {
        switch (currentTab) {
            case TAB_CLOCK:
                mTitleView.setTitleText(getString(R.string.clock));
                if (null == id) {
                    tabGroup.check(R.id.rdo_clock);
                }
                // On the clock tab the right-hand text is labelled from editMode and wired to
                // onRightButtonClick.
                updateRightButton();
                break;
            case TAB_CHALLENGE:
                mTitleView.setTitleText(getString(R.string.challenge));
                // On the challenge tab the right-hand text is hidden, and the right icon is shown
                // and opens MyChallengeActivity.
                mTitleView.getTvRightView().setVisibility(View.GONE);

                mTitleView.setRightVisible(View.VISIBLE);
                mTitleView.setRightOnClickListener((v) -> openMyChallenge(v));
                if (null == id) {
                    tabGroup.check(R.id.rdo_challenge);
                }

                break;
            case TAB_RECORD:
                mTitleView.setTitleText(getString(R.string.record));
                // The record tab hides every right-hand control.
                mTitleView.setAllRightVisible(View.GONE);
                if (null == id) {
                    tabGroup.check(R.id.rdo_record);
                }
                break;
            default:
                break;
        }

    }

    private void openMyChallenge(View view) {
        MyChallengeActivity.start(mContext);
    }

    /**
     * 刷新右上角的按钮
     */
    private void updateRightButton() {
        // The label follows editMode: "complete" while editing, "edit" otherwise.
        mTitleView.setRightText(editMode ? getString(R.string.btn_complete) : getString(R.string.edit_text)
                , (View v) -> onRightButtonClick(v));
    }

    /**
     * With no clock fragment, no adapter or no tasks, the press is ignored, so edit mode never
     * turns on for an empty list.
     */
    private void onRightButtonClick(View view) {
        // 只有在存在任务时才可以编辑
        if (clockFragment == null || clockFragment.taskAdapter == null ||
                clockFragment.taskAdapter.getItemCount() <= 0)
            return;
        //变换编辑状态
        editMode = !editMode;
        // Both branches pass the new editMode to the adapter. They differ only in the label they
        // set.
        if (editMode) {
            mTitleView.getTvRightView().setText(getString(R.string.btn_complete));
            clockFragment.taskAdapter.setEditMode(editMode);
        } else {
            mTitleView.getTvRightView().setText(getString(R.string.edit_text));
            clockFragment.taskAdapter.setEditMode(editMode);
        }
    }

    /**
     * 切换任务的编辑状态
     */
    private void toggleEditMode() {
        // Only acts on the clock tab. On other tabs the call changes nothing.
        if (currentTab == TAB_CLOCK) {
            editMode = !editMode;

            mTitleView.getTvRightView().setText(
                    getString(editMode ? R.string.btn_complete : R.string.edit_text)
            );
            clockFragment.taskAdapter.setEditMode(editMode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果处于编辑状态时退出了Activity，
        // 则恢复正常状态
        if (editMode) {
            // Leaving the page while editing ends edit mode on return, through the same path as
            // the title button.
            toggleEditMode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放缓存
        if (clockFragment != null) {
            // Runs after super.onDestroy() and lets the clock fragment free what it has cached.
            clockFragment.clearCache();
        }
    }

    /**
     * 处理返回键，退出当前编辑状态
     */
    @Override
    public void onBackPressed() {
        // On the clock tab, back first leaves edit mode; only a second press closes the page.
        if (editMode && currentTab == TAB_CLOCK) {
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }
}
