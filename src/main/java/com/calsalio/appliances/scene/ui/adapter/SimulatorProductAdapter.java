/*
 * Fills each product row with a Fresco icon, an optional brand label, the product name and the
 * product code, all taken from a SimulatorProductBean.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.adapter.BaseAdapter;
import com.calsalio.appliances.common.base.adapter.BaseViewHolder;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.simulator.SimulatorProductBean;

import java.util.List;

public class SimulatorProductAdapter extends BaseAdapter<SimulatorProductBean> {

  public SimulatorProductAdapter(List<SimulatorProductBean> dataList, Context mContext, int layoutId) {
    super(dataList, mContext, layoutId);
  }

  @Override
  public <BH extends BaseViewHolder> void convert(BH bh, int position, SimulatorProductBean item) {
    SimpleDraweeView sdvIcon = (SimpleDraweeView) bh.getView(R.id.bind_brand_img_icon);
    TextView tvBrand = (TextView) bh.getView(R.id.bind_brand_text_label);
    TextView tvName = (TextView) bh.getView(R.id.bind_brand_text_name);
    TextView tvMode = (TextView) bh.getView(R.id.bind_brand_text_mode);

    // An empty or null icon address falls back to the bundled placeholder. Fresco loads it through
    // its local resource scheme, with the resource id as the path.
    if (TextUtils.isEmpty(item.getProductIcon())) {
      Uri uri = new Uri.Builder()
          .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
          .path(String.valueOf(R.mipmap.placeholder_img27))
          .build();
      sdvIcon.setImageURI(uri);
    } else {
      sdvIcon.setImageURI(Uri.parse(item.getProductIcon()));
    }
    // Both branches set visibility because rows are recycled. A row that hid the brand for one
    // item must show it again for the next item.
    if (TextUtils.isEmpty(item.getBrandName())) {
      tvBrand.setVisibility(View.GONE);
    } else {
      tvBrand.setVisibility(View.VISIBLE);
      tvBrand.setText(item.getBrandName());
    }

    tvName.setText(item.getProductName());
    tvMode.setText(item.getProductCode());
  }
}
