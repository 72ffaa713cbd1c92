/*
 * Shows a vertical list of recommended reading for a bedroom (room type 3) or a children's room
 * (room type 4). loadKnowledge stores the type and asks the matching API. Children's room results
 * are turned into the same SleepKnowledgeItemModel the adapter shows for bedroom articles. The
 * stored type also decides where a tap leads, both for an item and for the "more" link. A failed
 * request, an error, or an ok response with no data hides the view.
 */
package com.calsalio.slznapp.ui.widget.bedroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.BedroomApi;
import com.calsalio.slznapp.api.ChildrenRoomApi;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.childroom.ChildRecommendNewsBean;
import com.calsalio.slznapp.model.sleep.SleepKnowledgeItemModel;
import com.calsalio.slznapp.ui.activity.bedroom.MoreSleepKnowledgeActivity;
import com.calsalio.slznapp.ui.activity.childroom.ChildMoreArticleActivity;
import com.calsalio.slznapp.ui.activity.common.NewsDetailActivity;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.bedroom.SleepKnowlodgeAdapter;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendReadView extends BaseView {
    private TextView moreTextView;
    private RecyclerView recyclerView;

    private SleepKnowlodgeAdapter adapter;
    private List<SleepKnowledgeItemModel> knowledgeList;
    /**
     * Set only by loadKnowledge and 0 before it. With any value other than 3 or 4, item and "more"
     * taps do nothing.
     */
    private int roomType;

    public RecommendReadView(Context context) {
        super(context);
    }

    public RecommendReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendReadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_recommend_read;
    }

    @Override
    public void initView(View contentView) {
        moreTextView = (TextView) findViewById(R.id.tv_read_more);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recommend_read);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The divider color is transparent, so dividers only add spacing, inset by 24dp.
        // showLastDivider adds that spacing after the final item as well.
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.transparent))
                .margin(DensityUtil.dip2px(mContext, 24))
                .showLastDivider()
                .build();
        recyclerView.addItemDecoration(dividerItemDecoration);

        knowledgeList = new ArrayList<>();
        adapter = new SleepKnowlodgeAdapter(knowledgeList, mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, item, position) -> {
            SleepKnowledgeItemModel model = (SleepKnowledgeItemModel) item;
            if (roomType == 3) {
                HashMap<String, String> headers = new HashMap<>();
                if (TokenManager.getInstance().isLogin()) {
                    headers.put("getLoginState", "1");
                } else {
                    headers.put("getLoginState", "0");
                }
                headers.put("getAppId", "YOUR_APP_ID");
                headers.put("sources", "2");
                // The article id is appended to a hash-route path that HostManager resolves into a
                // full H5 URL, which CommonH5Activity opens.
                String sleepDetailUrl = HostManager.getInstance().getH5Url("/manages/mobile/zalriVia/sleepApp/page/#/article?articleId=" + model.getId());
                CommonH5Activity.start(mContext, sleepDetailUrl);
            } else if (roomType == 4) {
                // For type 4 the item id, which toKnowledgeItems fills from newsId, is passed as a
                // string.
                NewsDetailActivity.start(mContext, String.valueOf(model.getId()));
            }
        });
    }

    @Override
    public void bindEvent() {
        // Opens the full bedroom article list for type 3, or the children's article list for type
        // 4.
        moreTextView.setOnClickListener(view -> {
            if (roomType == 3) {
                mContext.startActivity(new Intent(mContext, MoreSleepKnowledgeActivity.class));
            } else if (roomType == 4) {
                mContext.startActivity(new Intent(mContext, ChildMoreArticleActivity.class));
            }
        });
    }

    /**
     * Stores the type before requesting, so taps use the new type even while the request is still
     * pending.
     */
    public void loadKnowledge(String roomId, int roomTypeId) {
        roomType = roomTypeId;
        if (roomType == 3) {
            //请求卧室推荐睡眠知识
            requestBedroomKnowledge(roomId);
        } else if (roomType == 4) {
            //儿童房获取运营资讯
            requestChildrenKnowledge(roomId);
        }
    }

    /**
     * 请求卧室推荐的睡眠资讯
     *
     * @param roomId
     */
    private void requestBedroomKnowledge(String roomId) {
        BedroomApi.getInstance().getRecommendArticles(roomId).subscribe(result -> {
            if (result.isOk()) {
                // The list is cleared before the empty check, so an empty ok response also drops
                // the previous items. The adapter is notified in both cases.
                knowledgeList.clear();
                // The result data is used as a raw List, so its elements are assumed to already be
                // SleepKnowledgeItemModel.
                if (result.getData() != null && ((List) result.getData()).size() > 0) {
                    knowledgeList.addAll((List) result.getData());
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }

                adapter.notifyDataSetChanged();
            } else {
                setVisibility(GONE);
            }
        }, (throwable) -> {
            throwable.printStackTrace();
            setVisibility(GONE);
        });
    }

    /**
     * 请求儿童房推荐的知识资讯
     *
     * @param roomId 儿童房id
     */
    private void requestChildrenKnowledge(String roomId) {
        ChildrenRoomApi.getInstance().getRecommendInfos(roomId).subscribe(result -> {
            if (result.isOk()) {
                knowledgeList.clear();
                List<ChildRecommendNewsBean> childRecommendNewsBeans = result.getData();
                if (childRecommendNewsBeans != null && childRecommendNewsBeans.size() > 0) {
                    // Each news bean is converted, in order, before it is appended.
                    knowledgeList.addAll(toKnowledgeItems(childRecommendNewsBeans));
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
                adapter.notifyDataSetChanged();
            } else {
                setVisibility(GONE);
            }
        }, (throwable) -> {
            throwable.printStackTrace();
            setVisibility(GONE);
        });
    }

    /**
     * Returns a new list with one model per bean, in input order. An empty input gives an empty
     * list.
     */
    private List<SleepKnowledgeItemModel> toKnowledgeItems(List<ChildRecommendNewsBean> recommendNewsBeans) {
        List<SleepKnowledgeItemModel> sleepKnowledgeItems = new ArrayList<>();
        for (ChildRecommendNewsBean childRecommendNewsBean : recommendNewsBeans) {
            SleepKnowledgeItemModel sleepKnowledgeItemModel = new SleepKnowledgeItemModel();
            sleepKnowledgeItemModel.setId(childRecommendNewsBean.getNewsId());
            sleepKnowledgeItemModel.setCover(childRecommendNewsBean.getNewsSummary());
            sleepKnowledgeItemModel.setSummary(childRecommendNewsBean.getNewsUrl());
            sleepKnowledgeItemModel.setTitle(childRecommendNewsBean.getNewsTitle());
            sleepKnowledgeItems.add(sleepKnowledgeItemModel);
        }
        return sleepKnowledgeItems;
    }
}
