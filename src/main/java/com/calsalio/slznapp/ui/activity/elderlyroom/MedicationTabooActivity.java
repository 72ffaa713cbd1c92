/*
 * Shows the medication taboos as tags and the cautions as one block of text for a family member,
 * whose id comes in as an intent extra. The data is reloaded every time the page resumes.
 * loadTaboos keeps at most one query alive in tabooSubscription: it unsubscribes the previous
 * query before starting a new one, and onDestroy unsubscribes the last. contentAnimator shows its
 * child at index 1 as the empty view when there is no data or the query fails. The add-plan link
 * opens MedicationAddActivity through RxActivityResult and closes this page when that screen
 * returns RESULT_OK.
 */
package com.calsalio.slznapp.ui.activity.elderlyroom;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.MedicinalManagerApi;
import com.calsalio.slznapp.model.elderlyroom.TaboosBean;
import com.calsalio.slznapp.utils.CollectionUtils;
import com.calsalio.slznapp.utils.SysRes;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

/**
 *
 * Description :服药禁忌页面
 */
public class MedicationTabooActivity extends BaseTortaNexActivity {
    private TagFlowLayout tagLayout;  //列表不注意事项标签
    private TextView  matterView;  //注意事项

    /**
     * Switches between the content and the empty view, which is child index 1.
     */
    private ViewAnimator contentAnimator;

    private TextView addPlanView;

    /**
     * The current query. It is kept so that a new load or onDestroy can unsubscribe it.
     */
    private Subscription tabooSubscription;

    /**
     * Key for the family member id. loadTaboos and the add-plan click read it back from the
     * intent.
     */
    public static final String FAMILY_MEMBER_USER_ID_ARG = "ARG_FamilyMamberUserId";

    public static void start(Context context, String familyMemberValue) {
        Intent starter = new Intent(context, MedicationTabooActivity.class);
        starter.putExtra(FAMILY_MEMBER_USER_ID_ARG, familyMemberValue);
        context.startActivity(starter);
    }
    /**
     * Builds a new TagAdapter on each call, so every load replaces the tags shown.
     */
    private void setTagList(ArrayList<String> titles) {
        // 标签
        TagAdapter<String> tagStrAdapter = new TagAdapter<String>(titles) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // The local tagLayout hides the field of the same name, so the field is reached
                // through MedicationTabooActivity.this. The view is inflated against it for layout
                // params but not attached.
                LinearLayout tagLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                        R.layout.item_flow_layout, MedicationTabooActivity.this.tagLayout, false);
                TextView tvTagName = (TextView) tagLayout.findViewById(R.id.tag_name_tv);
                tvTagName.setText(s);
                return tagLayout;
            }
        };
        tagLayout.setAdapter(tagStrAdapter);
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_medication_taboo, null);
        contentAnimator = (ViewAnimator) view.findViewById(R.id.viewAnimation);
        tagLayout = (TagFlowLayout) view.findViewById(R.id.tag_layout);
        matterView = (TextView) view.findViewById(R.id.tv_matter);
        addPlanView = (TextView) view.findViewById(R.id.tv_add_plan);
        return view;
    }


    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.app_home_medication_taboo));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        addPlanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String familyMamberUserId = getIntent().getStringExtra(FAMILY_MEMBER_USER_ID_ARG);
                // RxActivityResult starts the add screen and hands its result to the consumer
                // below.
                RxActivityResult.on(MedicationTabooActivity.this)
                        .startIntent(MedicationAddActivity.buildIntent(MedicationTabooActivity.this,
                                familyMamberUserId))
                        .subscribe(new Consumer<Result<MedicationTabooActivity>>() {
                            @Override
                            public void accept(Result<MedicationTabooActivity> o) throws Exception {
                                handleResult(o);
                            }

                            public void handleResult(Result<MedicationTabooActivity> result)
                                    throws Exception {
                                // Finishes this page only when result.resultCode() equals RESULT_OK. Any
                                // other value keeps it open.
                                if (result.resultCode() == RESULT_OK) {
                                    MedicationTabooActivity.this.finish();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume means the content is fetched again each time the page comes back
        // to the front.
        loadTaboos();
    }

    @Override
    protected void onDestroy() {
        // Null when no load has started yet.
        if (tabooSubscription != null) {
            tabooSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void loadTaboos() {
        final String familyMemberUserId = getIntent().getStringExtra(FAMILY_MEMBER_USER_ID_ARG);
        showDialog();
        // Unsubscribing stops the earlier query's callbacks, so an older response cannot overwrite
        // a newer one.
        if (tabooSubscription != null) {
            tabooSubscription.unsubscribe();
        }
        tabooSubscription = MedicinalManagerApi.getInstance().queryTaboos(
                familyMemberUserId)
                .subscribe(new Action1<TaboosBean>() {
                    @Override
                    public void call(TaboosBean taboosBean) {
                        showTaboos(taboosBean);
                    }

                    public void showTaboos(TaboosBean taboosBean) {
                        // Runs before any setDisplayedChild(1) below, so choosing the empty view
                        // happens after this setup.
                        SysRes.setupViewAnimator(contentAnimator, true);
                        hideDialog();
                        // A null bean goes straight to the empty view.
                        if (taboosBean != null) {
                            ArrayList<String> taboos = taboosBean.getTaboos();
                            // Tags are set even when this list is empty, which clears the tags
                            // from any earlier load.
                            setTagList(taboos);
                            ArrayList<String> mattersList = taboosBean.getCautions();
                            // Cautions are joined with no separator, so ["A", "B"] shows as "AB".
                            // When the list is null, matterView keeps whatever text it had.
                            if (mattersList != null) {
                                StringBuffer sbMatters = new StringBuffer();
                                for (String matter : mattersList) {
                                    sbMatters.append(matter);
                                }
                                matterView.setText(sbMatters.toString());
                            }

                            // The empty view is shown only when both lists are empty. If either
                            // one has items, the content stays visible.
                            if (CollectionUtils.isEmpty(taboos) &&
                                    CollectionUtils.isEmpty(mattersList)) {
                                  contentAnimator.setDisplayedChild(1);//显示空视图
                            }
                        } else {
                                contentAnimator.setDisplayedChild(1);//显示空视图

                        }

                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleLoadError(throwable);
                    }

                    public void handleLoadError(Throwable throwable) {
                        // A failed query also ends on the empty view, after the dialog is hidden.
                        throwable.printStackTrace();
                        hideDialog();
                        SysRes.setupViewAnimator(contentAnimator, true);
                        contentAnimator.setDisplayedChild(1); //显示空视图

                    }

                });
    }
}
