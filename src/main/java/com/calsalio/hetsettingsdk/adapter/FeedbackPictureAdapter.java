/*
 * Shows feedback pictures in a grid, where each path gets one tile. The path "add_picture" is a
 * marker for the tile that adds a picture: it shows a bundled icon and has no delete button. In
 * detail mode (fromDetail), each path is turned into a URL by TencentManager before it is shown,
 * and delete buttons are hidden. Otherwise the path is loaded directly through FrescoUtils and can
 * be removed after a confirm dialog. Removing a picture edits the list the adapter was given and
 * adds the marker tile back when fewer than three entries remain.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.utils.FrescoUtils;
import com.calsalio.tencentsdk.TencentManager;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallback;

import java.util.List;

import rx.Subscriber;

/**
 * Des: 意见反馈图片适配器
 */

public class FeedbackPictureAdapter extends BaseAdapter {
    private Context context;
    private List<String> picPaths;
    private PictureClickListener pictureListener;
    /**
     * Picks between resolving paths through TencentManager with no delete button (true) and
     * loading paths directly with a delete button (false). It can only be set through the
     * three-argument constructor.
     */
    private boolean fromDetail = false;
    /**
     * Width and height in pixels for Fresco loads, taken from the feedback_picture_width
     * dimension. Tiles are always square.
     */
    private final int pictureWidth;

    public FeedbackPictureAdapter(Context context) {
        this.context = context;
        pictureWidth = context.getResources().getDimensionPixelOffset(R.dimen.feedback_picture_width);
    }

    public FeedbackPictureAdapter(Context context, List<String> picPaths, boolean fromDetail) {
        this.context = context;
        pictureWidth = context.getResources().getDimensionPixelOffset(R.dimen.feedback_picture_width);
        this.picPaths = picPaths;
        this.fromDetail = fromDetail;
    }

    /**
     * Keeps the caller's list itself, so later deletions in showDeleteDialog change that same
     * list.
     */
    public void setPicPaths(List<String> paths) {
        picPaths = paths;
        notifyDataSetChanged();
    }

    public void setPictureListener(PictureClickListener listener) {
        pictureListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row before paths are set.
        if (picPaths != null) {
            return picPaths.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (picPaths != null) {
            return picPaths.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View convertView1;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView1 = View.inflate(context, R.layout.item_feedback_picture, null);
            holder.deleteView = (ImageView) convertView1.findViewById(R.id.iv_delete);
            holder.pictureView = (SimpleDraweeView) convertView1.findViewById(R.id.feedback_picture);
            convertView1.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            convertView1 = convertView;
        }
        final String path = picPaths.get(position);
        // The path is stored as a tag on the image view. A recycled view can then tell whether a
        // late URL callback still belongs to the row it now shows.
        holder.pictureView.setTag(path);
        if ("add_picture".equals(path)) {
            holder.deleteView.setVisibility(View.GONE);
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.mipmap.ic_add_feedback_picture))
                    .build();
            holder.pictureView.setImageURI(uri);
        } else if (fromDetail) {
            holder.deleteView.setVisibility(View.GONE);
            TencentManager manager = TencentManager.getInstance(context);
            final ViewHolder captured = holder;
            manager.getFileUrl(context, path, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onNext(String value) {
                    // The URL arrives later. It is applied only if this view still shows the same
                    // path, so a recycled view does not get another row's picture.
                    if (path.equals(captured.pictureView.getTag())) {
                        captured.pictureView.setImageURI(Uri.parse(value));
                    }
                }
            });
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            FrescoUtils.loadUrl(holder.pictureView, path, pictureWidth, pictureWidth);
        }
        // This listener is attached to the marker tile as well, but there its delete button is
        // hidden.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(position);
            }
        });
        holder.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureListener != null) {
                    pictureListener.onPictureClick(v, path, position);
                }
            }
        });
        return convertView1;
    }


    /**
     * On confirm, the entry at this position is removed. If fewer than three entries remain and no
     * marker is present, the marker is appended. For example, [a, b, c] with a deleted becomes [b,
     * c, add_picture]. [a, add_picture] with a deleted becomes [add_picture].
     */
    private void showDeleteDialog(final int position) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setDialogType(CommonDialog.DialogType.OnlyMes);
        dialog.setCancleText(context.getString(R.string.common_setting_cancel));
        dialog.setConfirmText(context.getString(R.string.common_setting_sure));
        dialog.setMessage(context.getString(R.string.common_confirm_to_delete));
        dialog.setStyle(1);
        dialog.setDialogListener(new DialogCallback.OnButtonClickListener() {
            @Override
            public void onConfirmClick(String... args) {
                picPaths.remove(position);
                if (picPaths.size() < 3 && !picPaths.contains("add_picture")) {
                    picPaths.add("add_picture");
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

    private static class ViewHolder {
        SimpleDraweeView pictureView;
        ImageView deleteView;
    }

    public interface PictureClickListener {
        public void onPictureClick(View view, String path, int position);
    }
}
