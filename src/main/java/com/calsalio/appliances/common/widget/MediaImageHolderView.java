/*
 * Binds one banner item to a view that holds both a Fresco image and a video player, and shows
 * only one of them per item. createView must run first, because it inflates the layout and keeps
 * both views that updateUI and autoPlay later use. updateUI chooses the visible view from the
 * item's data type. autoPlay starts playback only for type 3 items while on Wi-Fi.
 */
package com.calsalio.appliances.common.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.convenientbanner.holder.Holder;
import com.calsalio.appliances.common.R;
import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.appliances.pv.JzvdStd;
import com.calsalio.appliances.pv.MediaSource;
import com.calsalio.basic.utils.NetworkUtil;

public class MediaImageHolderView implements Holder<AdvContentBean> {
    private SimpleDraweeView imageView;
    private JzvdStd videoPlayer;


    @Override
    public View createView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_media_image, null);
        imageView = inflate.findViewById(R.id.sdv_image);
        videoPlayer = inflate.findViewById(R.id.video_player);
        return inflate;
    }

    @Override
    public void autoPlay(Context context, AdvContentBean data) {
        // Playback starts only when the item is type 3 and NetworkUtil.isWifi returns true.
        // seekTo(0) after startVideo rewinds each automatic play to position 0.
        if (data !=null && data.getDataType() == 3 && NetworkUtil.isWifi(context)) {
            videoPlayer.startVideo();
            videoPlayer.seekTo(0);
        }
    }

    @Override
    public void updateUI( Context context,int position, AdvContentBean data) {
        if (data.getDataType() == 0) {
            // For type 0 the cover is used as the path of a res scheme URI rather than parsed, so
            // it has to be a resource path and not a full URL.
            imageView.setImageURI(new Uri.Builder().scheme("res").path(data.getAdvCover()).build());
            imageView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
        } else if (data.getDataType() == 3) {
            imageView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            if (data.getContent() != null && data.getContent().getList() != null && data.getContent().getList().size() > 0) {
                // use the first media entry that has a URL
                for (AdvContentBean.ContentBean.MediaBean mediaBean : data.getContent().getList()) {
                    if (!TextUtils.isEmpty(mediaBean.getMediaUrl())) {
                        videoPlayer.setUp(
                                new MediaSource(mediaBean.getMediaUrl(), "", true), 0);
                        break;
                    }
                }
            }
            // The thumbnail is set even when no media entry had a URL, so the player still shows
            // the cover.
            videoPlayer.thumbImageView.setImageURI(Uri.parse(data.getAdvCover()));
        } else {
            // Every other type parses the cover as a complete URI for the image view.
            imageView.setImageURI( Uri.parse(data.getAdvCover()));
            imageView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
        }
    }


}
