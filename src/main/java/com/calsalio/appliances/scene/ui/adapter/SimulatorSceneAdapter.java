/*
 * Lists saved simulator scenes in swipeable rows, each showing one of twelve bundled background
 * images and the scene name. Taps on the row content and on the delete button are forwarded to the
 * ISimulatorSceneListener given through setISimulatorSceneListener. That listener must be set
 * before any row is tapped, since both handlers call it directly.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.simulator.SimulatorSceneItemBean;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class SimulatorSceneAdapter extends HelperRecyclerViewAdapter<SimulatorSceneItemBean> {
  private ISimulatorSceneListener mListener;

  /**
   * Indexed by the scene's picture value: index 0 maps to scene_bg_00, and so on up to index 11
   * for scene_bg_11.
   */
  private int[] mIconArr = {R.mipmap.scene_bg_00, R.mipmap.scene_bg_01, R.mipmap.scene_bg_02
      , R.mipmap.scene_bg_03, R.mipmap.scene_bg_04, R.mipmap.scene_bg_05
      , R.mipmap.scene_bg_06, R.mipmap.scene_bg_07, R.mipmap.scene_bg_08
      , R.mipmap.scene_bg_09, R.mipmap.scene_bg_10, R.mipmap.scene_bg_11};

  public SimulatorSceneAdapter(Context mContext, int layoutId) {
    super(mContext, layoutId);
  }

  public void setISimulatorSceneListener(ISimulatorSceneListener listener) {
    this.mListener = listener;
  }

  @Override
  protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final SimulatorSceneItemBean item) {
    SimulatorSceneAdapter adapter = this;
    // The row layout's root must be a SwipeMenuLayout, since the cast happens on every bind and
    // the delete handler closes its menu.
    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) viewHolder.itemView;
    // getPictureUrl must hold a decimal index from 0 to 11. For example, "3" selects scene_bg_03.
    // Non-numeric text throws NumberFormatException, and numbers outside 0 to 11 fall outside the
    // array.
    Uri uri = new Uri.Builder()
        .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
        .path(String.valueOf(mIconArr[Integer.valueOf(item.getPictureUrl())]))
        .build();
    SimpleDraweeView sdvIcon = viewHolder.getView(R.id.sdv_scene_skin);
    sdvIcon.setImageURI(uri);

    if (!TextUtils.isEmpty(item.getSceneName())) {
      viewHolder.setText(R.id.tv_scene_name, item.getSceneName());
    } else {
      // An empty string clears the text a recycled row may still show from its previous scene.
      viewHolder.setText(R.id.tv_scene_name, "");
    }
    TextView tvDelete = viewHolder.getView(R.id.tv_delete);

    viewHolder.setOnClickListener(R.id.smContentView, v -> adapter.mListener.onItemClick(v, item, position));
    tvDelete.setOnClickListener(view -> {
      // An open swipe menu is closed before the listener is told, so the row does not stay swiped
      // open.
      if (swipeMenuLayout.isMenuOpen()) {
        swipeMenuLayout.smoothCloseMenu();
      }
      adapter.mListener.onDeleteBtnCilck(item, position);
    });
  }

  public interface ISimulatorSceneListener {
    void onItemClick(View view, SimulatorSceneItemBean item, int position);

    void onDeleteBtnCilck(SimulatorSceneItemBean item, int position);
  }
}
