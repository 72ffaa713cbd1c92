/*
 * Feeds a four-column grid of image thumbnails and tracks which of them the user has selected. The
 * images list supplies the cells, and selectedImages holds the ImageItem objects currently
 * checked. Each cell's holder reads both lists, together with showCheckBox, when it binds, so any
 * change followed by notifyDataSetChanged redraws the checkmarks and masks. Selection can be set
 * one item at a time with toggleSelection, or rebuilt from file paths with selectByPaths, which
 * looks each path up in the current images.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.ImageItem;
import com.calsalio.hetsettingsdk.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends BaseAdapter {


    private boolean              showCheckBox;
    private List<ImageItem>      images;
    /**
     * Holds items drawn from images. Membership checks go through List.contains, so they follow
     * ImageItem's equals.
     */
    private List<ImageItem>      selectedImages;
    private Context              context;
    private final int            itemSize;
    private final FrameLayout.LayoutParams layoutParams;

    public ImagePickerAdapter(Context context) {
        showCheckBox = true;
        images = new ArrayList<>();
        selectedImages = new ArrayList<>();
        this.context = context;
        // Square cell size: screen width minus a 6dp margin, split into four. For example, a 1080
        // px width with 6dp coming to 18 px gives (1080-18)/4 = 265 after integer division.
        itemSize = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(context, 6f)) / 4;
        layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
    }

    /**
     * Returns the first image whose path matches, ignoring case, or null when nothing matches or
     * the list is empty.
     */
    private ImageItem findImage(String path) {
        if (images == null || images.size() <= 0) {
            return null;
        }
        for (ImageItem item : images) {
            if (item.path.equalsIgnoreCase(path)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    public void toggleSelection(ImageItem item) {
        // Flips one item's membership. An item already present is removed and any other is
        // appended, and then the grid redraws.
        if (selectedImages.contains(item)) {
            selectedImages.remove(item);
        } else {
            selectedImages.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_image, null);
            holder = new ImageViewHolder(convertView);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // The holder is created and tagged once per inflated view, and recycled views reuse it
        // through getTag.
        holder.bind(getItem(position));
        return convertView;
    }


    /**
     * 设置图片数据，并清空已选中的图片
     *
     * @param images
     */
    public void setImages(List<ImageItem> images) {
        // The old selection is cleared first because it refers to items from the previous image
        // list.
        selectedImages.clear();
        if (images != null && images.size() > 0) {
            this.images = images;
        } else {
            this.images.clear();
        }
        notifyDataSetChanged();//刷新视图
    }

    /**
     * Rebuilds the selection from paths. Paths with no matching image in the current list are
     * skipped without error.
     */
    public void selectByPaths(ArrayList<String> paths) {
        selectedImages.clear();
        for (String path : paths) {
            ImageItem imageItem = findImage(path);
            if (imageItem != null) {
                selectedImages.add(imageItem);
            }
        }
        notifyDataSetChanged();
    }

    public void setShowCheckBox(boolean showCheckBox) {
        // No refresh happens here. The new value shows on the next bind, for example after
        // notifyDataSetChanged.
        this.showCheckBox = showCheckBox;
    }

    /**
     * A non-static inner class, so that bind can read the adapter's showCheckBox, selectedImages
     * and itemSize directly.
     */
    private class ImageViewHolder {
        SimpleDraweeView image;
        ImageView checkBox;
        View     mask;

        ImageViewHolder(View view) {
            image = (SimpleDraweeView) view.findViewById(R.id.iv_picture);
            // Every cell shares the one itemSize-by-itemSize LayoutParams instance built in the
            // constructor.
            image.setLayoutParams(layoutParams);
            checkBox = (ImageView) view.findViewById(R.id.iv_check);
            mask = view.findViewById(R.id.mask);
            view.setTag(this);
        }

        void bind(final ImageItem imageItem) {
            if(imageItem == null){
                return;
            }
            // A selected item shows the selected icon plus the mask overlay. When checkboxes are
            // hidden, the mask is hidden too, whatever the selection.
            if (showCheckBox) {
                checkBox.setVisibility(View.VISIBLE);
                if (selectedImages.contains(imageItem)) {
                    checkBox.setImageResource(R.mipmap.btn_selected);
                    mask.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setImageResource(R.mipmap.btn_unselected);
                    mask.setVisibility(View.GONE);
                }
            } else {
                checkBox.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            }

            FrescoUtils.loadFile(image, imageItem.path, itemSize, itemSize);

        }
    }

}
