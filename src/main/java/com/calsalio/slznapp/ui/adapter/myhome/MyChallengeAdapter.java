/*
 * Binds challenge cards. setItemMargins must run before binding, because bindChallenge reads the
 * pixel margins it computes, and the first and last items get the wider outer margin. Each card
 * shows the name, status text, description, point pool, cycle, progress and cover image of a
 * NewChallengeModelBean.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.NewChallengeModelBean;

//#注释 首页我的挑战子Item
public class MyChallengeAdapter extends HelperRecyclerViewAdapter {
    ///两侧留空值
    private int edgeMargin;
    //两侧留空值
    private int itemMargin;
    //上下间距
    private int verticalMargin;

    //挑战状态描述
    private final String[] joinStatusTexts = {"未加入", "已加入", "挑战成功", "挑战失败"};

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, Object o) {
        bindChallenge(helperRecyclerViewHolder, i, (NewChallengeModelBean) o);
    }

    public MyChallengeAdapter(Context context) {
        super(context, R.layout.item_home_challenge_mine);
    }

    /**
     * 设置边距
     *
     * @param edgeMarginDp
     * @param itemMarginDp
     */
    public void setItemMargins(int edgeMarginDp, int itemMarginDp) {
        edgeMargin = DensityUtils.dip2px(mContext, edgeMarginDp);
        itemMargin = DensityUtils.dip2px(mContext, itemMarginDp);
        // The vertical margin is fixed at 4 dp whatever the arguments are.
        verticalMargin = DensityUtils.dip2px(mContext, 4.0F);
    }

    /**
     * 绑定挑战Item数据
     *
     * @param holder
     * @param position
     * @param bean
     */
    protected void bindChallenge(HelperRecyclerViewHolder holder, int position, NewChallengeModelBean bean) {
        //重设两端留空
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // With a single item, position 0 takes the first branch, so only its left side gets the
        // edge margin; e.g. edge 16 dp and item 4 dp give left 16 and right 4, before px
        // conversion.
        if (position == 0) {
            params.setMargins(edgeMargin, verticalMargin, itemMargin, verticalMargin);
        } else if (position == getItemCount() - 1) {
            params.setMargins(itemMargin, verticalMargin, edgeMargin, verticalMargin);
        } else {
            params.setMargins(itemMargin, verticalMargin, itemMargin, verticalMargin);
        }

        holder.itemView.setLayoutParams(params);

        // 挑战名称
        if (!TextUtils.isEmpty(bean.getChallengeName())) {
            // An empty name skips setText, so a recycled holder keeps the previous challenge's
            // name in this view.
            holder.setText(R.id.tv_challenge_name, bean.getChallengeName());
        }

        // 挑战状态
        if (!TextUtils.isEmpty("" + bean.getJoinStatus())) {
            // getJoinStatus indexes the four status texts directly, so it must be 0 to 3 (0 not
            // joined, 1 joined, 2 succeeded, 3 failed); any other value throws
            // ArrayIndexOutOfBoundsException.
            holder.setText(R.id.tv_joinStatus, joinStatusTexts[bean.getJoinStatus()]);
        }

        // 挑战描述
        if (!TextUtils.isEmpty(bean.getDescripe())) {
            holder.setText(R.id.tv_descripe, bean.getDescripe());
        }

        // 挑战活力值
        if (!TextUtils.isEmpty("" + bean.getPointPool())) {
            holder.setText(R.id.tv_pointPool, bean.getPointPool() + "");
        }

        // 挑战周期
        if (!TextUtils.isEmpty("" + bean.getCycle())) {
            holder.setText(R.id.tv_cycle, bean.getCycle() + "");
        }

        // 挑战步数
        if (!TextUtils.isEmpty("" + bean.getCycle())) {
            String challengeStep = mContext.getString(R.string.challenge_step);
            String day = mContext.getString(R.string.day);
            // Shows progress as continuity over cycle between two string resources; e.g.
            // continuity 3 and cycle 7 give the challenge_step text, then 3/7, then the day text.
            holder.setText(R.id.tv_challenge_step, challengeStep + bean.getContinuity() + "/" + bean.getCycle() + day);
        }

        SimpleDraweeView sdvChallengeBg = (SimpleDraweeView) holder.getView(R.id.sdv_challenge_bg);
        //挑战封面
        if (!TextUtils.isEmpty(bean.getHomeIcon())) {
            // With no cover URL, the view keeps whatever image it last showed.
            sdvChallengeBg.setImageURI(Uri.parse(bean.getHomeIcon()));
        }
    }
}
