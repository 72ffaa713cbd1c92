/*
 * Backs a folder list for an image picker, with one extra row before the real folders that stands
 * for all images. Adapter position 0 is that combined row, and position k maps to folder k-1, so
 * getCount, getItem and getView all shift by one. The "all images" row adds up the image counts of
 * every folder and shows the first folder's cover. selectedIndex uses the same adapter positions,
 * so 0 selects the combined row. Changing the data or the selection triggers a list refresh.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.FeedbackImageFolder;
import com.calsalio.hetsettingsdk.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private List<FeedbackImageFolder> folders;
    private Context      context;
    /**
     * Holds an adapter position, not a folder index: 0 is the combined row, and the folder at list
     * index 1 is position 2.
     */
    private int          selectedIndex;
    /**
     * Read once as a pixel size and passed as both width and height for every cover image load.
     */
    private final int coverSize;

    public FolderAdapter(Context context) {
        folders = new ArrayList<>();
        selectedIndex = 0;
        this.context = context;
        coverSize = context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    /**
     * 计算总的图片数量
     */
    private int getTotalImageCount() {
        // Sums images.size() over all folders, giving 0 when there are none. For example, folders
        // of 3 and 5 images return 8.
        int totalCount = 0;
        if (folders == null || folders.size() <= 0) {
            return totalCount;
        }
        for (FeedbackImageFolder folder : folders) {
            totalCount += folder.images.size();
        }

        return totalCount;
    }

    @Override
    public FeedbackImageFolder getItem(int position) {
        // Position 0 is the combined row and has no folder, so callers must expect null there.
        if (position == 0) return null;
        return folders.get(position - 1);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setFolders(List<FeedbackImageFolder> folders) {
        // An empty or null list empties the current list instead of replacing it, so getCount
        // falls back to 1 and only the combined row is left.
        if(folders != null && folders.size() > 0){
            this.folders = folders;
        }else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        // Choosing the row that is already selected returns early and skips a needless redraw.
        if (selectedIndex == index) return;
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than the folder count, for the leading combined row. Three folders give four
        // rows.
        return folders.size()+1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        FolderViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_picture_folder, null);
            holder = new FolderViewHolder(convertView);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        // If a recycled view carries no holder tag, it is returned as it is, without binding.
        if(holder == null){
            return convertView;
        }

        //判断是否是显示所有图片的适配器item，即position=0的情况
        if (position == 0){
            holder.name.setText(context.getResources().getString(R.string.all_image));
            holder.size.setText(getTotalImageCount()+"张");
            // The combined row borrows the first folder's cover. With no folders, that load is
            // skipped.
            if(folders.size()> 0) {
                FeedbackImageFolder folder = folders.get(0);
                FrescoUtils.loadFile(holder.cover, folder.cover.path, coverSize, coverSize);
            }
        } else {
            FeedbackImageFolder folder = getItem(position);
            holder.name.setText(folder.name);
            holder.size.setText(folder.images.size() + context.getString(R.string.common_picture_unit));
            FrescoUtils.loadFile(holder.cover, folder.cover.path, coverSize, coverSize);
        }
        // Both visibility states are set on every bind because rows are recycled and may still
        // show an old indicator.
        if (selectedIndex == position) holder.indicator.setVisibility(View.VISIBLE);
        else holder.indicator.setVisibility(View.INVISIBLE);
        return convertView;
    }

    private static class FolderViewHolder {
        SimpleDraweeView cover;
        TextView    name;
        TextView    size;
        ImageView   indicator;

        FolderViewHolder(View view) {
            cover = (SimpleDraweeView) view.findViewById(R.id.iv_folder_cover);
            name = (TextView) view.findViewById(R.id.tv_folder_name);
            size = (TextView) view.findViewById(R.id.tv_folder_size);
            indicator = (ImageView) view.findViewById(R.id.iv_select_indicator);
            view.setTag(this);
        }
    }
}
