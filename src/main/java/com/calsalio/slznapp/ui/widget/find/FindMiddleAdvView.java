/*
 * Fills two ad slots from a list of AdvContentBean. Each slot shows either a video player or an
 * image, chosen by that ad's data type. images and videoPlayers hold the slot views in order, so
 * slot i takes ad i. setAdvList must be called after initView with a non-null list. A tap on a
 * slot passes the matching ad from the last setAdvList call to OperationsHelper.onAdvClick.
 */
package com.calsalio.slznapp.ui.widget.find;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.appliances.pv.JZDataSource;
import com.calsalio.appliances.pv.JzvdStd;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.helper.OperationsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面广告栏目中间
 */
public class FindMiddleAdvView extends BaseView implements View.OnClickListener {
    /**
     * Only the first two ads are used. The second slot and the divider appear only when the list
     * has at least two entries.
     */
    private final static int MAX_ADV_COUNT = 2;

    private RelativeLayout scene1Layout;
    private SimpleDraweeView scene1Image;
    private RelativeLayout scene2Layout;
    private SimpleDraweeView scene2Image;
    private JzvdStd scene1Video;
    private JzvdStd scene2Video;
    private View divider;

    /**
     * Index 0 is slot 1 and index 1 is slot 2; setAdvList relies on this order.
     */
    private List<SimpleDraweeView> images;
    private List<JzvdStd> videoPlayers;

    private List<AdvContentBean> advList;


    public FindMiddleAdvView(Context context) {
        super(context);
    }

    public FindMiddleAdvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindMiddleAdvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(View view) {
        scene1Layout = (RelativeLayout) view.findViewById(R.id.rl_scene_1);
        scene1Image = (SimpleDraweeView) view.findViewById(R.id.iv_scene_img_1);
        scene1Video = (JzvdStd) view.findViewById(R.id.video_player_1);

        divider = view.findViewById(R.id.view);

        scene2Layout = (RelativeLayout) view.findViewById(R.id.rl_scene_2);
        scene2Image = (SimpleDraweeView) view.findViewById(R.id.iv_scene_img_2);
        scene2Video = (JzvdStd) view.findViewById(R.id.video_player_2);

        images = new ArrayList<>();
        images.add(scene1Image);
        images.add(scene2Image);

        videoPlayers = new ArrayList<>();
        videoPlayers.add(scene1Video);
        videoPlayers.add(scene2Video);
    }

    @Override
    public void bindEvent() {
        scene1Layout.setOnClickListener(this);
        scene2Layout.setOnClickListener(this);
    }

    public void setAdvList(List<AdvContentBean> advList) {
        this.advList = advList;

        // Example: with one ad, slot 2 and the divider are hidden; with three ads, both slots show
        // and the third ad is ignored.
        if (this.advList.size() < MAX_ADV_COUNT) {
            scene2Layout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            scene2Layout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < this.advList.size(); i++) {
            AdvContentBean advContentBean = this.advList.get(i);

            // The loop stops after index 1 because there are only two slot views; without the
            // break, get(2) would run past both lists.
            if (i >= MAX_ADV_COUNT) {
                break;
            }

            // Data type 3 selects the video player, and any other type shows the image. The slot's
            // other view is hidden so only one of the two is visible.
            if (advContentBean.getDataType() == 3) {
                videoPlayers.get(i).setVisibility(View.VISIBLE);
                images.get(i).setVisibility(View.GONE);

                if (advContentBean.getContent() != null
                        && advContentBean.getContent().getList() != null
                        && advContentBean.getContent().getList().size() > 0) {
                    // 取第一个有地址的视频
                    for (AdvContentBean.ContentBean.MediaBean mediaBean : advContentBean
                            .getContent().getList()) {
                        // Media entries with empty URLs are skipped. If no entry has a URL, setUp
                        // is not called and the player keeps any source it was given before.
                        if (!TextUtils.isEmpty(mediaBean.getMediaUrl())) {
                            videoPlayers.get(i).setUp(new JZDataSource(mediaBean.getMediaUrl(), "", true), 0);

                            break;
                        }
                    }
                }

                // Appending "" turns a null cover into the string "null", so Uri.parse is never
                // given null. The cover is used as the video's thumbnail.
                videoPlayers.get(i).thumbImageView.setImageURI(Uri.parse(advContentBean.getAdvCover() + ""));
            } else {
                videoPlayers.get(i).setVisibility(View.GONE);
                images.get(i).setVisibility(View.VISIBLE);
                images.get(i).setImageURI(Uri.parse(advList.get(i).getAdvCover() + ""));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Slot 1 maps to advList index 0 and slot 2 to index 1. Slot 2 is visible only when the
        // list has a second entry.
        switch (v.getId()) {
            case R.id.rl_scene_1:
                OperationsHelper.getInstance().onAdvClick(mContext, advList.get(0));
                break;
            case R.id.rl_scene_2:
                OperationsHelper.getInstance().onAdvClick(mContext, advList.get(1));
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_find_middle_adv;
    }
}
