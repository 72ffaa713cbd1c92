/*
 * Builds a bottom sheet from up to eight text rows and an optional cancel row, all in one inflated
 * layout. Each row's tag carries its position, and the cancel row carries a reserved tag, so one
 * click handler tells them apart, reports to the listener and then dismisses the sheet. setItems
 * and setCancelText can be called again to rebuild the rows.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonSheetDialog extends CommonBottomDialog implements View.OnClickListener {

    /**
     * Lists longer than this are rejected outright and show no items.
     */
    private final int maxItems = 8;
    /**
     * Sentinel tag for the cancel row, outside the item positions 0 to 7.
     */
    private final int cancelTag = 999;

    private LinearLayout contentLayout;
    private LayoutInflater inflater;
    private View sheetView;
    private OnSheetItemClick itemClickListener;

    public CommonSheetDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        sheetView = inflater.inflate(R.layout.common_dialog_sheet, null, false);
        setViewContent(sheetView);
        contentLayout = (LinearLayout) sheetView.findViewById(R.id.common_dialog_sheet_content);
    }

    @Override
    public void onClick(View v) {
        // Every clickable view here is tagged with an Integer, so the unboxing cast holds; the
        // sheet dismisses after any click, with or without a listener.
        int p = (int) v.getTag();
        if (itemClickListener != null) {
            if (cancelTag == p) {
                itemClickListener.onCancelClick();
            } else {
                itemClickListener.onItemClick(p);
            }
        }
        dismiss();
    }

    /**
     * 设置Item点击监听,包含onItemClick和onCancelClick
     *
     * @param listener 点击监听
     */
    public void setOnSheetItemClickListener(OnSheetItemClick listener) {
        itemClickListener = listener;
    }

    public void setItems(String... items) {
        buildItems(items);
    }

    public void setCancelText(String cancelText) {
        configureCancel(cancelText);
    }

    private void buildItems(String... items) {
        // Old rows are always removed first, so a null, empty or oversized list leaves the sheet
        // with no rows.
        contentLayout.removeAllViews();
        if (items == null || items.length == 0 || items.length > maxItems) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            View child = inflater.inflate(R.layout.common_dialog_sheet_item, null, false);
            // The tag is the item's 0-based position, which onItemClick later receives.
            child.setTag(i);
            child.setOnClickListener(this);
            TextView tview = (TextView) child.findViewById(R.id.common_dialog_sheet_text);
            tview.setText(items[i]);
            this.contentLayout.addView(child, i);
        }
    }

    private void configureCancel(String cancelText) {
        TextView cancelView = (TextView) sheetView.findViewById(R.id.common_dialog_sheet_cancel);
        View line = sheetView.findViewById(R.id.common_dialog_sheet_cancel_line);
        // An empty or null text hides both the cancel row and its divider line.
        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
            cancelView.setTag(cancelTag);
            cancelView.setOnClickListener(this);
        }

    }

    public interface OnSheetItemClick {
        void onItemClick(int i);

        void onCancelClick();
    }

}
