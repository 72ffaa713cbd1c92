/*
 * Shows a single-choice list of skin-related options from a list of OptionBean objects. The row at
 * position 0 works as a title: it has no check icon and ignores taps. Tapping any other row clears
 * every checked flag, checks that row's option and redraws the list. getCheckedPosition reports
 * the first checked index, or -1 when nothing is checked.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.OptionBean;

import java.util.List;

/**
 * 选择皮肤问题的问题列表的Adapter
 */

public class FeedbackSkinAdapter extends BaseAdapter {
    private List<OptionBean> options;
    private Context context;

    public FeedbackSkinAdapter(Context context, List<OptionBean> option) {
        this.context = context;
        options = option;
    }

    /**
     * Scans from the top and stops at the first checked option. If nothing is checked it returns
     * -1, so callers must handle that case.
     */
    public int getCheckedPosition() {
        int position = -1;
        for (int i = 0, count = options.size(); i < count; i++) {
            if (options.get(i).isChecked()) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Only the flags on the beans change. The list is not redrawn until notifyDataSetChanged runs.
     */
    public void clearChecked() {
        for (int i = 0, count = options.size(); i < count; i++) {
            options.get(i).setChecked(false);
        }
    }

    /**
     * Replaces the list reference without notifying the view, so the caller has to trigger the
     * refresh.
     */
    public void setOptions(List<OptionBean> option) {
        options = option;
    }

    @Override
    public int getCount() {
        if (options != null) {
            return options.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (options != null) {
            return options.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OptionBean option = options.get(position);
        ViewHolder holder;
        final View convertView1;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView1 = View.inflate(context, R.layout.view_skin_item, null);
            holder.titleView = (TextView) convertView1.findViewById(R.id.textView);
            holder.iconView = (ImageView) convertView1.findViewById(R.id.imageView);
            convertView1.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            convertView1 = convertView;
        }
        // Visibility is set in both branches because holders are reused. A holder that showed row
        // 0 must get its icon back for later rows.
        if (position == 0) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(option.getOptionDescribe());
        convertView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title row at position 0 ignores taps. On any other row, the checks are
                // cleared before the new one is set, so at most one option ends up checked. For
                // example, tapping position 2 while position 1 is checked leaves only position 2
                // checked.
                if (position != 0) {
                    clearChecked();
                    option.setChecked(true);
                    notifyDataSetChanged();
                }
            }
        });
        // The icon reflects the option's current checked flag, so it stays correct when a reused
        // row is bound to a different option.
        if (option.isChecked()) {
            holder.iconView.setImageResource(R.mipmap.item_checked);
        } else {
            holder.iconView.setImageResource(R.mipmap.item_normal);
        }
        return convertView1;
    }

    private static class ViewHolder {
        ImageView iconView;
        TextView titleView;
    }
}
