/*
 * Callback for a tap on a list item, carrying its view and position.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.view.View;

//点击监听接口
public interface ItemClickListener {
     void onItemClick(View view, int position);
}
