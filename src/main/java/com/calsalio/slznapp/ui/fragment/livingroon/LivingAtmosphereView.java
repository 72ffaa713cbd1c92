/*
 * A home-screen card that shows up to six atmosphere scenes in a two-row horizontal grid, with a
 * "more" link. getAtmosphereList fetches the list. handleResult then refills the list shared with
 * the adapter, or hides the whole card on failure or empty data. limitAndArrange trims and
 * reorders the items so the grid's column-by-column fill reads in order along each row. The room
 * id from setRoomId sets the adapter type and is passed to the more screen.
 */
package com.calsalio.slznapp.ui.fragment.livingroon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.model.livingroom.LivingAtmosphereBean;
import com.calsalio.slznapp.ui.adapter.livingroom.LivingAtmosphereAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class LivingAtmosphereView extends BaseView
{

    private LivingAtmosphereAdapter adapter;
    /**
     * The same list instance the adapter was built with. It is cleared and refilled in place so
     * notifyDataSetChanged shows the new items.
     */
    private List<LivingAtmosphereBean> atmospheres;
    private int roomId;

    public LivingAtmosphereView(Context context)
    {
        super(context);
    }

    public LivingAtmosphereView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Call this before getAtmosphereList results arrive and before the more link is tapped,
     * because both read this field.
     */
    public void setRoomId(int roomId)
    {
        this.roomId = roomId;
    }

    private ConstraintLayout root;

    @Override
    public void initView(View mView)
    {
        root = findViewById(R.id.con_root);
        RecyclerView rv = findViewById(R.id.rv_atmosphere);
        atmospheres = new ArrayList<>();
        // In a horizontal grid with two spans, each column fills top then bottom before the next
        // column starts.
        rv.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false));
        adapter = new LivingAtmosphereAdapter(atmospheres, this);
        rv.setAdapter(adapter);
    }

    @Override
    public void bindEvent()
    {
        findViewById(R.id.tv_more).setOnClickListener(view -> onMoreClick(view));
    }

    private void onMoreClick(View view)
    {
        AtmosphereMoreActivity.launch(mContext, roomId);
    }

    public void getAtmosphereList()
    {
        KitchenApi.getInstance().getAtmosphereList().
                subscribe(result -> handleResult(result), new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        root.setVisibility(GONE);
                    }
                });
    }

    private void handleResult(ApiResult<List<LivingAtmosphereBean>> result)
    {
        if (result.isOk())
        {
            if (result.getData() != null && result.getData().size() > 0)
            {
                root.setVisibility(VISIBLE);
                // The list is cleared only on success with data. On failure or empty data the old
                // items stay, but the card is hidden.
                atmospheres.clear();
                atmospheres.addAll(limitAndArrange(result.getData()));
                adapter.setAdaptType(roomId);
                adapter.notifyDataSetChanged();
            }
            else
            {
                root.setVisibility(GONE);
            }
        }
        else
        {
            root.setVisibility(GONE);
        }
    }

    private List<LivingAtmosphereBean> limitAndArrange(List<LivingAtmosphereBean> originList)
    {
        List<LivingAtmosphereBean> list = originList;
        //限制大小为6个
        if (list.size() > 6)
        {
            // subList is a view of the original list, so the swaps below also reorder the first
            // six entries of the response list.
            list = originList.subList(0, 6);
        }
        //位置改变
        if (list.size() == 6)
        {
            //将下标为1的item移到2的位置
            Collections.swap(list, 1, 2);
            //将下标为1的item移到4的位置
            Collections.swap(list, 1, 4);
            Collections.swap(list, 1, 3);
        }
        // Tracing the swaps on a, b, c, d, e, f gives a, d, b, e, c, f. Filled column by column
        // into two rows, this reads a, b, c on top and d, e, f below. Lists shorter than six come
        // back unchanged.
        return list;
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.view_living_room_atmosphere;
    }
}
