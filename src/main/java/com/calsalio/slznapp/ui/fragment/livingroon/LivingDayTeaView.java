/*
 * Shows up to five recommended health teas in a horizontal list, with two tip lines and a member
 * setting link. It reuses the fruit card's layout. getMemberList sets the first tip, asks
 * KitchenApi for the dietary member of TYPE_TEA, then chains to getFruitList, which loads the tea
 * recommendations. A failed call or an empty item list goes to showEmptyState, which hides the
 * link and shows one blank item. The member value from the first call is passed to
 * LivingRoomMemberSetActivity when the link is tapped.
 */
package com.calsalio.slznapp.ui.fragment.livingroon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.model.livingroom.FruitAndTeaBean;
import com.calsalio.slznapp.model.livingroom.FruitTeaReasonBean;
import com.calsalio.slznapp.model.livingroom.LivingRoomMemberBean;
import com.calsalio.slznapp.ui.adapter.livingroom.DayTeaAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LivingDayTeaView extends BaseView
{
    /**
     * Sent as the type in both KitchenApi requests, to the adapter and to the member setting
     * screen.
     */
    public static final int TYPE_TEA = 10002;
    private TextView tipView1;
    private TextView tipView2;
    private TextView memberSetView;

    private DayTeaAdapter adapter;
    /**
     * The list handed to the adapter in initView. It is cleared and refilled in place, never
     * replaced.
     */
    private List<FruitAndTeaBean> teas;
    /**
     * Set from the member's nickname after a successful member call. It stays null until then and
     * keeps its last value if a later call fails.
     */
    private String memberId;

    public LivingDayTeaView(Context context)
    {
        super(context);
    }

    public LivingDayTeaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void initView(View mView)
    {
        // Uses the same view ids as the fruit card, because getLayoutID returns the same fruit
        // layout. Only the adapter type differs.
        RecyclerView rv = findViewById(R.id.rv_fruit);
        memberSetView = findViewById(R.id.tv_member_set);
        tipView1 = findViewById(R.id.ti_tip_1);
        tipView2 = findViewById(R.id.ti_tip_2);

        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        teas = new ArrayList<>();
        adapter = new DayTeaAdapter(teas, mContext, TYPE_TEA);
        rv.setAdapter(adapter);
        // Spacing values 16 and 5, against 16 and 8 in the fruit view.
        adapter.setSpacingDp(16, 5);
    }

    @Override
    public void bindEvent()
    {
        memberSetView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Can pass a null memberId when no member has been returned yet.
                LivingRoomMemberSetActivity.start(mContext, memberId, TYPE_TEA);
            }
        });
    }

    /**
     * The recommendation request runs only from the success branch of this call, so teas load
     * after the member step.
     */
    public void getMemberList()
    {
        tipView1.setText("每日推荐养生茶");
        KitchenApi.getInstance().getDietaryMember(TYPE_TEA).subscribe(new Action1<ApiResult<LivingRoomMemberBean>>()
        {
            @Override
            public void call(ApiResult<LivingRoomMemberBean> result)
            {
                if (result.isOk())
                {
                    LivingRoomMemberBean member = result.getData();
                    if (member != null)
                    {
                        memberId = member.getNickname();
                    }
                    // Despite its name, getFruitList here requests tea recommendations, since it
                    // passes TYPE_TEA. It also runs when no member came back.
                    getFruitList();
                }
                else
                {
                    showEmptyState();
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                showEmptyState();
            }
        });
    }

    private void getFruitList()
    {
        KitchenApi.getInstance().getDietaryRecommend(TYPE_TEA).subscribe(new Action1<ApiResult<FruitTeaReasonBean>>()
        {
            @Override
            public void call(ApiResult<FruitTeaReasonBean> result)
            {
                // A non-ok result changes nothing, so the previous teas and tip text stay on
                // screen.
                if (result.isOk())
                {
                    // The reason and the link are set before the items are checked, so an empty
                    // item list still leaves the new reason visible while showEmptyState hides the
                    // link.
                    tipView2.setText(result.getData().getReason());
                    memberSetView.setVisibility(View.VISIBLE);
                    List<FruitAndTeaBean> items = result.getData().getItems();
                    if (items != null && items.size() > 0)
                    {
                        teas.clear();
                        // Only the first five items are kept. For seven items, indices 0 to 4 are
                        // shown.
                        if (items.size() > 5)
                        {
                            teas.addAll(items.subList(0, 5));
                        }
                        else
                        {
                            teas.addAll(items);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        showEmptyState();
                    }
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                showEmptyState();
            }
        });
    }

    /**
     * Refills the same list instance with one blank bean and notifies the adapter, so the view is
     * never left with zero items after a failure.
     */
    private void showEmptyState()
    {
        memberSetView.setVisibility(GONE);
        teas.clear();
        // a single blank item stands in for the empty list
        FruitAndTeaBean f = new FruitAndTeaBean();
        teas.add(f);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.view_living_fruit;
    }
}
