/*
 * Shows each app id entry in the clink_appid_list_item layout as two text lines: the app name with
 * its id, and its secret.
 */
package com.meltezo.common.ui.adpter;

import android.content.Context;

import com.meltezo.common.R;
import com.meltezo.common.ui.AppIdBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public  class AppIdListAdpter extends HelperRecyclerViewAdapter<AppIdBean> {

    public AppIdListAdpter(Context context) {
        super(context, R.layout.clink_appid_list_item);
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, int position, AppIdBean item) {
        // The run of spaces only pads the app name from the id label on the same line.
        helperHolder.setText(R.id.appid,item.getAppname()+"     "+"AppId：" + item.getAppId());
        helperHolder.setText(R.id.appsecret,"AppSecret：" + item.getAppSecret());
    }

}
