/*
 * Supplies the home screen's room pages to a ViewPager and builds a custom tab view for each room.
 * The fragment list sets the page count and the page content, while the room list, matched by
 * index, supplies each tab's name, id and room type. A tab shows a check mark for the room whose
 * music is playing, and a NEW mark when the stored time for its room type passes
 * TimeUtil.isWithinPeriod. The stored times are reloaded from per-user preferences on construction
 * and on every updateData, which then rebuilds all pages.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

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
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.widget.music.MusicGlobalConfig;
import com.calsalio.slznapp.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//#注释 首页房间Pager
public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /// Fragment管理器
    private FragmentManager fragmentManager;

    /// 房间列表
    private List<RoomInfoBean> rooms;
    /// 对应房间的Fragment
    private List<BaseTortaNexFragment> fragments;

    /// 上下文
    private Context context;

    /// home首页动态升级的房间类型得Id，列表
    private Map<String, String> upgradeTimes = new HashMap<>();
    /// 当前登录用户信息
    private HetUserInfoBean userInfo;

    ///两侧留空值
    private int edgeMargin;
    //两侧留空值
    private int itemMargin;

    /**
     * 构造Pager
     *
     * @param fm
     * @param context
     * @param rooms
     * @param fragments
     */
    public HomePagerAdapter(@NonNull FragmentManager fm, Context context, List<RoomInfoBean> rooms, List<BaseTortaNexFragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.rooms = rooms;
        this.fragments = fragments;

        // Margins are converted from dp to px only here; updateData replaces the context but does
        // not recompute them.
        edgeMargin = DensityUtils.dip2px(this.context, 15.0F);
        itemMargin = DensityUtils.dip2px(this.context, 2.0F);

        // Must run after context is assigned, because the preference lookup reads through it.
        loadUpgradeTimes();
    }

    /**
     * 加载动态升级的时间
     */
    private void loadUpgradeTimes() {
        //加载用户信息
        userInfo = HetUserManager.getInstance().getUserInfo();

        // With no logged-in user the map is left as it was, so the first load keeps the empty map
        // from the field initializer and a later load keeps the previous values.
        if (userInfo != null) {
            upgradeTimes = new HashMap<>();
            // The key is per user, e.g. user id 42 reads "upgrade_time_str42"; the stored JSON
            // object maps a room type id to a time value.
            String dataStr = SharePreferencesUtil.getString(context, "upgrade_time_str" + userInfo.getUserId());
            if (!TextUtils.isEmpty(dataStr)) {
                // A missing or empty string leaves the freshly created empty map, so no tab shows
                // NEW.
                upgradeTimes = new Gson().fromJson(dataStr, HashMap.class);
            }
        }
    }

    /**
     * 更新数据
     *
     * @param context
     * @param rooms
     * @param fragments
     */
    public void updateData(Context context, List<RoomInfoBean> rooms, List<BaseTortaNexFragment> fragments) {
        this.context = context;
        this.rooms = rooms;
        this.fragments = fragments;

        loadUpgradeTimes();

        // Paired with getItemPosition returning POSITION_NONE, this makes the pager drop and
        // rebuild every page from the new fragment list.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from fragments alone; rooms must hold at least as many entries, since
        // createTabView reads rooms.get(position).
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every old page as gone forces recreation on each data change instead of reuse
        // by position.
        return POSITION_NONE;
    }

    /**
     * 生成Tab自定义View
     *
     * @param position
     * @return
     */
    public View createTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_tab, null);

        TextView tvRoomName = view.findViewById(R.id.tv_room_name);

        //NEW标示
        TextView tvNewTip = view.findViewById(R.id.tv_new_tip);
        //对勾
        ImageView ivIcon = view.findViewById(R.id.iv_icon);

        //重设两端留空
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvRoomName.getLayoutParams();
        // Every tab starts with the small itemMargin on both sides, and only the outer sides then
        // widen to edgeMargin. With a single tab, position 0 takes the first branch, so only its
        // start side widens.
        params.setMarginStart(itemMargin);
        params.setMarginEnd(itemMargin);

        if (position == 0) {
            params.setMarginStart(edgeMargin);
        } else if (position == getCount() - 1) {
            params.setMarginEnd(edgeMargin);
        }

        tvRoomName.setLayoutParams(params);

        //房间数据
        RoomInfoBean roomItem = rooms.get(position);
        //房间名称
        tvRoomName.setText(roomItem.getRoomName());

        //显示音乐对号
        MusicModel currentMusic = MusicGlobalConfig.getInstance().getCurrentMusic();
        // The check mark shows only when current music exists, its status is PLAYING and the
        // pending index equals this room's id; every other case hides it.
        if (currentMusic != null) {
            //音乐状态
            MusicStatus status = currentMusic.getProgress();
            //显示对号
            if (MusicStatus.PLAYING == status) {
                //房间Id,若正在播放，对应为房间Id
                int roomId = MusicGlobalConfig.getInstance().getPendingIndex();
                if (roomItem.getRoomId() == roomId) {
                    ivIcon.setVisibility(View.VISIBLE);
                } else {
                    ivIcon.setVisibility(View.GONE);
                }
            } else {
                ivIcon.setVisibility(View.GONE);
            }
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        //房间类型Id
        String roomTypeIdStr = String.valueOf(roomItem.getRoomTypeId());

        //是否需要显示动态升级标志
        String ut = upgradeTimes.get(roomTypeIdStr);

        // A stored value must parse as a long, or parseLong throws; e.g. "1000" becomes 1000L and
        // is passed with System.currentTimeMillis() to isWithinPeriod, and NEW shows only while
        // that returns true.
        if (!TextUtils.isEmpty(ut)) {
            long ignoreUpgradeTime = Long.parseLong(ut);
            boolean isShowDynamicUpgrade = TimeUtil.isWithinPeriod(ignoreUpgradeTime, System.currentTimeMillis());

            //动态升级提示显示
            if (isShowDynamicUpgrade) {
                tvNewTip.setVisibility(View.VISIBLE);
            } else {
                tvNewTip.setVisibility(View.GONE);
            }
        } else {
            tvNewTip.setVisibility(View.GONE);
        }

        return view;
    }
}
