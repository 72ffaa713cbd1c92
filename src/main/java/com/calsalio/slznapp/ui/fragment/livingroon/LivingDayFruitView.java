/*
 * Shows up to five recommended fruits in a horizontal list, with two tip lines and a member
 * setting link. getMemberList sets the first tip and fetches the dietary member for TYPE_FRUIT,
 * then chains to getFruitList. getFruitList fills the shared list and the reason text and shows
 * the link. Failures and empty item lists go to showEmptyState, which hides the link and leaves
 * one blank item. The value kept from the member call is passed to LivingRoomMemberSetActivity
 * when the link is tapped.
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
import com.calsalio.slznapp.ui.adapter.livingroom.DayFruitAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LivingDayFruitView extends BaseView
{
    /**
     * Passed as the type to both KitchenApi calls, to the adapter and to the member setting
     * screen.
     */
    public static final int TYPE_FRUIT = 10003;
    private TextView tipView1;
    private TextView tipView2;
    private TextView memberSetView;

    private DayFruitAdapter adapter;
    /**
     * Shared with the adapter from initView onward. Every update clears and refills this same
     * instance, then notifies the adapter.
     */
    private List<FruitAndTeaBean> fruits;
    /**
     * Holds the member's nickname from getDietaryMember. It stays null until a member is returned,
     * and later failed calls do not clear it.
     */
    private String memberId;

    public LivingDayFruitView(Context context)
    {
        super(context);
    }

    public LivingDayFruitView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void initView(View mView)
    {
        RecyclerView rv = findViewById(R.id.rv_fruit);
        memberSetView = findViewById(R.id.tv_member_set);
        tipView1 = findViewById(R.id.ti_tip_1);
        tipView2 = findViewById(R.id.ti_tip_2);

        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        fruits = new ArrayList<>();
        adapter = new DayFruitAdapter(fruits, mContext, TYPE_FRUIT);
        rv.setAdapter(adapter);
        // Gives the adapter a spacing of 16 and 8. The tea view passes 16 and 5 to the same call.
        adapter.setSpacingDp(16, 8);
    }

    @Override
    public void bindEvent()
    {
        memberSetView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // memberId may still be null here if no member has been returned yet.
                LivingRoomMemberSetActivity.start(mContext, memberId, TYPE_FRUIT);
            }
        });
    }

    /**
     * Entry point for loading. getFruitList is called only from the success branch below, so the
     * fruit request always waits for an ok member result.
     */
    public void getMemberList()
    {
        tipView1.setText("每日推荐水果");
        KitchenApi.getInstance().getDietaryMember(TYPE_FRUIT).subscribe(new Action1<ApiResult<LivingRoomMemberBean>>()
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
                    // Runs even when the member data is null, so recommendations still load
                    // without a member.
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
        KitchenApi.getInstance().getDietaryRecommend(TYPE_FRUIT).subscribe(new Action1<ApiResult<FruitTeaReasonBean>>()
        {
            @Override
            public void call(ApiResult<FruitTeaReasonBean> result)
            {
                // Only an ok result changes the view. Any other result leaves the current items
                // and tips as they were.
                if (result.isOk())
                {
                    // The reason and the link are updated before the items are checked. An ok
                    // result with no items still shows its reason, and showEmptyState then hides
                    // the link again.
                    tipView2.setText(result.getData().getReason());
                    memberSetView.setVisibility(View.VISIBLE);
                    List<FruitAndTeaBean> items = result.getData().getItems();
                    if (items != null && items.size() > 0)
                    {
                        fruits.clear();
                        // Caps the list at five. For eight items, only indices 0 to 4 are shown.
                        if (items.size() > 5)
                        {
                            fruits.addAll(items.subList(0, 5));
                        }
                        else
                        {
                            fruits.addAll(items);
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
     * Replaces the contents of the shared list rather than the list itself, so the adapter keeps
     * working on the same instance.
     */
    private void showEmptyState()
    {
        memberSetView.setVisibility(GONE);
        fruits.clear();
        // a single blank item stands in for the empty list
        FruitAndTeaBean f = new FruitAndTeaBean();
        fruits.add(f);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.view_living_fruit;
    }
}
