/*
 * Binds the user's scenes into a draggable list of cards, each sized from the screen width and
 * showing the scene picture, name and a run-state icon. Taps on the state icon and on the edit
 * icon are passed to the hosting AllSceneActivity, so the context given to the constructor must be
 * that activity. setIsEdit switches every card between the state icon and the edit icon by
 * rebinding all rows. The edit icon opens a bottom dialog whose delete action depends on whether
 * the scene is running.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.model.scene.UserSceneBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.ui.activity.AllSceneActivity;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

public class AllSceneAdapter extends HelpRecyclerViewDragAdapter<UserSceneBean> {
    /**
     * Read once in the constructor; every card size is derived from its widthPixels.
     */
    private DisplayMetrics displayMetrics;
    private Context context;
    /**
     * Edit mode flag; it stays false until setIsEdit is called.
     */
    private boolean mIsEdit;

    public AllSceneAdapter(List<UserSceneBean> data, Context mContext) {
        super(data, mContext, R.layout.item_all_scene);
        this.context = mContext;
        displayMetrics = mContext.getResources().getDisplayMetrics();
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, final int position, final UserSceneBean itemBean) {
        RelativeLayout rl = helperHolder.getView(R.id.cv_root);
        RelativeLayout.LayoutParams itemLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Screen width minus three 18dp gaps and 2dp, shared by two cards per row. For example, at
        // 1080px wide with 18dp as 54px and 2dp as 6px, this gives 912, so each card is 456px
        // wide.
        int allSonWidth = displayMetrics.widthPixels - DensityUtils.dp2px(context, 18) * 3 - DensityUtils.dp2px(context, 2);
        itemLp.width = allSonWidth / 2;
        itemLp.leftMargin = DensityUtils.dp2px(context, 18);
        itemLp.rightMargin = DensityUtils.dp2px(context, 18);
        itemLp.bottomMargin = DensityUtils.dp2px(context, 8);
        rl.setLayoutParams(itemLp);

        SimpleDraweeView mIvScene = helperHolder.getView(R.id.iv_scene);
        RelativeLayout.LayoutParams cardLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLp.width = allSonWidth / 2;
        // Keeps the picture at a 134:105 ratio; for a 456px width, 456 * 105 / 134 truncates to
        // 357px.
        cardLp.height = cardLp.width * 105 / 134;
        mIvScene.setLayoutParams(cardLp);

        if (! TextUtils.isEmpty(itemBean.getPictureUrl())) {
            mIvScene.setImageURI(Uri.parse(itemBean.getPictureUrl()));
        } else {
            // Cleared explicitly so a recycled row does not keep the previous scene's picture.
            mIvScene.setImageURI((Uri) null);
        }

        helperHolder.setText(R.id.tv_scene_name, itemBean.getSceneName());
        ImageView mIvSceneState = helperHolder.getView(R.id.iv_scene_state);
        TextView mTvStateUnfinish = helperHolder.getView(R.id.tv_state_unFinish);
        // Both state views are reset on every bind, and the edit-mode check below may then hide
        // the state icon again.
        mTvStateUnfinish.setVisibility(View.GONE);
        mIvSceneState.setVisibility(View.VISIBLE);
        if (itemBean.getRunStatus() == 1) {
            mIvSceneState.setImageResource(R.mipmap.ic_scene_open);
        } else {
            mIvSceneState.setImageResource(R.mipmap.ic_scene_close);
        }

        mIvSceneState.setOnClickListener(v -> {
            // Only a validity of 1 lets the tap act. A scene with runStatus 1 is asked to stop by
            // passing false, and any other status asks to start by passing true, using the
            // position captured at bind time.
            if (itemBean.getValidity() == 1) {
                if (itemBean.getRunStatus() == 1) {
                    ((AllSceneActivity) mContext).sceneOpenOrStop(false, position);
                } else {
                    ((AllSceneActivity) mContext).sceneOpenOrStop(true, position);
                }

            } else {
                CommonToast.showToast(mContext, mContext.getString(R.string.start_scene_failed));
            }
        });

        ImageView mIvCanEdit = helperHolder.getView(R.id.iv_can_edit);
        if (mIsEdit) {
            mIvCanEdit.setVisibility(View.VISIBLE);
            mIvSceneState.setVisibility(View.GONE);
        } else {
            mIvCanEdit.setVisibility(View.GONE);
            mIvSceneState.setVisibility(View.VISIBLE);
        }

        // The dialog acts on the bean and position from the row's most recent bind.
        mIvCanEdit.setOnClickListener(v -> showConfirmDialog(context, itemBean, position));

    }

    /**
     * The dialog is shown before its buttons are wired, and both buttons dismiss it after acting.
     * Delete calls closeSceneAndDeleteScene for a scene with runStatus 1 and deleteScene
     * otherwise.
     */
    private void showConfirmDialog(Context mContext, final UserSceneBean itemBean, final int position) {
        final CommonBottomDialog dialog = new CommonBottomDialog(mContext);
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.layout_dialog, null);
        dialog.setViewContent(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }

        TextView tvDelete, tvCancel;
        tvDelete = view.findViewById(R.id.tv_delete);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvDelete.setOnClickListener(v -> {
            if (itemBean.getRunStatus() == 1) {
                ((AllSceneActivity) this.mContext).closeSceneAndDeleteScene(position);
            } else {
                ((AllSceneActivity) this.mContext).deleteScene(position);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }


    public void setIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
        // Rebinds every row so each card swaps its state icon and edit icon at once.
        notifyDataSetChanged();
    }
}
