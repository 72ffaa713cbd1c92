/*
 * Shows at most five medicines of the selected member in a vertical list. The add,
 * empty-placeholder, detail and taboo taps go to OnAddMedicamentListener along with the current
 * user id. setUserId drives the view: it stores the id and runs getMedicationData. That method
 * first paints any cached list for the id, then requests page 1 from MedicinalManagerApi and
 * replaces the list and cache if the reply still matches the current id. The listener must be set
 * before any tap, since every handler calls it directly.
 */
package com.calsalio.slznapp.ui.widget.elderlyroom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.MedicinalManagerApi;
import com.calsalio.slznapp.model.elderlyroom.ListPageBean;
import com.calsalio.slznapp.model.elderlyroom.MedicamentBean;
import com.calsalio.slznapp.ui.adapter.elderlyroom.ElderlyMedicamentDataAdapter;
import com.calsalio.slznapp.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ElderlyMedicamentDataView extends BaseView {

    private TextView detailView;
    private TextView tabooView;
    private Group dataGroup;
    private XRecyclerView recyclerView;
    private ElderlyMedicamentDataAdapter adapter;
    private OnAddMedicamentListener addMedicamentListener;
    private String userId;
    private Group noMemberGroup;
    private TextView addMedicamentButton;
    /**
     * Last fetched page per user id, in insertion order. It is only filled in handleMedicamentPage
     * and is emptied whenever an empty id arrives.
     */
    private LinkedHashMap<String, List<MedicamentBean>> medicamentCache;
    private View emptyView;

    public ElderlyMedicamentDataView(Context context) {
        super(context);
    }

    public ElderlyMedicamentDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderlyMedicamentDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(View view) {
        dataGroup = (Group) findViewById(R.id.data_group);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_member_data);
        detailView = (TextView) findViewById(R.id.tv_medicament_detial);
        tabooView = (TextView) findViewById(R.id.tv_medicament_taboo);
        noMemberGroup = (Group) findViewById(R.id.no_member_group);
        addMedicamentButton = (TextView) findViewById(R.id.tv_add_medicament);
        emptyView = findViewById(R.id.ll_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Pull-refresh and load-more are off, and only page 1 is ever requested, so the list never
        // paginates.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        adapter = new ElderlyMedicamentDataAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view1, item, index) -> onItemClick(view1, item, index));

        medicamentCache = new LinkedHashMap<>();

    }

    private void onItemClick(View view, Object item, int index) {
        addMedicamentListener.onMedicamentClick((MedicamentBean) item, userId);
    }

    private void onDetailClicked(View view) {
        addMedicamentListener.onDetailClick(userId);
    }

    @Override
    public void bindEvent() {
        detailView.setOnClickListener(view -> onDetailClicked(view));
        addMedicamentButton.setOnClickListener(view -> onAddClicked(view));
        emptyView.setOnClickListener(view -> onEmptyClicked(view));
        tabooView.setOnClickListener(view -> onTabooClicked(view));
    }

    private void onAddClicked(View view) {
        addMedicamentListener.onAddMedicament(userId);
    }

    /**
     * Tapping the empty placeholder does the same as the add button.
     */
    private void onEmptyClicked(View view) {
        addMedicamentListener.onAddMedicament(userId);
    }

    private void onTabooClicked(View view) {
        addMedicamentListener.onTabooClick(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        getMedicationData();
    }

    private void getMedicationData() {

        // A null or empty id means no member is selected. The whole cache is dropped and the
        // no-member state is shown without a request.
        if (TextUtils.isEmpty(userId)) {
            medicamentCache.clear();
            noMemberGroup.setVisibility(View.VISIBLE);
            dataGroup.setVisibility(View.GONE);
            tabooView.setVisibility(View.GONE);
            return;
        }

        List<MedicamentBean> medicamentCacheBeans = medicamentCache.get(userId);

        // A cached list is shown at once, before the request returns. It uses the same five-item
        // cap as handleMedicamentPage, so 7 cached items show items 0 to 4.
        if (!CollectionUtils.isEmpty(medicamentCacheBeans)) {
            if (medicamentCacheBeans.size() >= 5) {
                adapter.setListAll(medicamentCacheBeans.subList(0, 5));
            } else {
                adapter.setListAll(medicamentCacheBeans);
            }

        }

        // The id is captured so that a reply for a member who is no longer selected is dropped.
        // For example, if the user switches from A to B before A's reply arrives, A's list is
        // ignored.
        final String requestUserId = userId;
        MedicinalManagerApi.getInstance().queryMedicinalList(1, requestUserId)
                .subscribe(o -> {
                            if (TextUtils.equals(requestUserId, userId)) {
                                handleMedicamentPage(o);
                            }
                        },
                        o -> handleMedicamentError(o));

    }

    private void handleMedicamentPage(ListPageBean<MedicamentBean> listPageBean) {
        List<MedicamentBean> items = listPageBean.getItems();
        // A null item list becomes an empty list, and the cache gets its own list object rather
        // than the response's.
        List<MedicamentBean> medicamentBeans = new ArrayList<>();
        if (items != null) {
            medicamentBeans.addAll(items);
        }
        if (medicamentBeans.size() >= 5) {
            adapter.setListAll(medicamentBeans.subList(0, 5));
        } else {
            adapter.setListAll(medicamentBeans);
        }
        // The full page is cached, not the five-item slice. The key equals requestUserId because
        // of the check in getMedicationData.
        medicamentCache.put(userId, medicamentBeans);

        // An empty page shows the no-member group and hides both the data group and the taboo
        // link.
        if (items != null && items.size() > 0) {
            noMemberGroup.setVisibility(View.GONE);
            tabooView.setVisibility(View.VISIBLE);
            dataGroup.setVisibility(View.VISIBLE);
        } else {
            noMemberGroup.setVisibility(View.VISIBLE);
            dataGroup.setVisibility(View.GONE);
            tabooView.setVisibility(View.GONE);
        }
    }

    /**
     * A failure only prints the stack trace. The list keeps whatever the cache step showed.
     */
    private void handleMedicamentError(Throwable throwable) {
        throwable.printStackTrace();
    }

    public void setOnAddMedicamentListener(OnAddMedicamentListener addMedicamentListener) {
        this.addMedicamentListener = addMedicamentListener;
    }

    public interface OnAddMedicamentListener {
        void onMedicamentClick(MedicamentBean model, String userId);

        void onAddMedicament(String userId);

        void onTabooClick(String userId);

        void onDetailClick(String userId);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_elderly_medicament;
    }
}
