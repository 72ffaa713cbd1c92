/*
 * Feeds a ViewPager with room fragments and builds a custom tab view for each room. The
 * constructor and updateData both store the room and fragment lists, then reload the per-user
 * upgrade-time map from shared preferences. createTabView reads that map to decide whether a
 * room's tab shows the new tip. Page count comes from the fragment list while tab labels come from
 * the room list, so the two lists must be index-aligned and of equal length.
 */
package com.calsalio.slznapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.Gson;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private Context context;
    private List<BaseTortaNexFragment> fragmentList;
    private List<RoomInfoBean> roomInfoList;

    /**
     * Keys are room type ids as strings and values are epoch milliseconds as strings;
     * loadUpgradeTimes replaces the whole map on each reload.
     */
    private Map<String, String> upgradeTimeMap = new HashMap<>();

    private HetUserInfoBean userInfo;

    /**
     * Pixel values converted once in the constructor from 15dp (edge) and 2dp (between tabs).
     */
    private int edgeMargin, itemMargin;

    public HomePagerAdapter(@NonNull FragmentManager fm, Context context, List<RoomInfoBean> roomInfoList, List<BaseTortaNexFragment> fragmentList) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
        this.roomInfoList = roomInfoList;
        this.fragmentList = fragmentList;

        edgeMargin = DensityUtils.dip2px(context, 15.0F);
        itemMargin = DensityUtils.dip2px(this.context, 2.0F);

        loadUpgradeTimes();
    }

    /**
     * Upgrade times are stored per user under "upgrade_time_str" plus the user id. If there is no
     * current user or nothing is stored, the map is left empty.
     */
    private void loadUpgradeTimes() {
        userInfo = HetUserManager.getInstance().getCurrentUser();
        upgradeTimeMap = new HashMap<>();
        if (userInfo != null) {
            String upgradeTimeJson = SharePreferencesUtil.getString(context, "upgrade_time_str" + userInfo.getUserId());
            if (!TextUtils.isEmpty(upgradeTimeJson)) {
                // The JSON is parsed into a raw HashMap, so createTabView needs each stored value
                // to be a string that Long.parseLong accepts.
                upgradeTimeMap = new Gson().fromJson(upgradeTimeJson, HashMap.class);
            }
        }
    }

    /**
     * Inflates one tab view for the given page for the caller to attach to the tab strip; the
     * position must be valid in roomInfoList as well as in fragmentList.
     */
    public View createTabView(int position) {

        View v = LayoutInflater.from(context).inflate(R.layout.view_home_tab, null);
        TextView tvRoomName = v.findViewById(R.id.tv_room_name);
        TextView tvNewTip = v.findViewById(R.id.tv_new_tip);
        ImageView ivIcon = v.findViewById(R.id.iv_icon);


        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvRoomName.getLayoutParams();
        params.setMarginStart(itemMargin);
        params.setMarginEnd(itemMargin);
        // The first tab gets the 15dp edge margin at its start and the last tab at its end, while
        // every other side keeps 2dp. Because of the else-if, a lone tab (position 0 of 1) gets
        // the edge margin only at its start.
        if (position == 0) {
            params.setMarginStart(edgeMargin);
        } else if (position == getCount() - 1) {
            params.setMarginEnd(edgeMargin);
        }
        tvRoomName.setLayoutParams(params);

        RoomInfoBean roomInfoBean = roomInfoList.get(position);
        tvRoomName.setText(roomInfoBean.getRoomName());

        String lastTimeStr = upgradeTimeMap.get(String.valueOf(roomInfoBean.getRoomTypeId()));
        // The tip shows only when this room type has a stored time that TimeUtil judges to be
        // within 24 hours of now; a missing or empty entry hides it.
        if (!TextUtils.isEmpty(lastTimeStr) && TimeUtil.isWithin24Hours(Long.parseLong(lastTimeStr), System.currentTimeMillis())) {
            tvNewTip.setVisibility(View.VISIBLE);
        } else {
            tvNewTip.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Swaps in new lists and rereads the upgrade times, so tabs built after this call reflect the
     * current user and any newly stored upgrade times.
     */
    public void updateData(Context context, List<RoomInfoBean> roomInfoList, List<BaseTortaNexFragment> fragmentList) {
        this.context = context;
        this.roomInfoList = roomInfoList;
        this.fragmentList = fragmentList;
        loadUpgradeTimes();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null fragment list counts as zero pages.
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes the pager drop and rebuild all pages on
        // notifyDataSetChanged, which updateData relies on to show the new fragments.
        return POSITION_NONE;
    }
}
