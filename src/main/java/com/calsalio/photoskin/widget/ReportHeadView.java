/*
 * Shows a report header: a head image chosen by gender with optional overlay images on top, a
 * circular user avatar, a score that counts up, and one DashedLineView callout per report label.
 * bindReport rebuilds the overlays and callout views and schedules each callout on taskQueue 400
 * ms after the previous one. Each scheduled task turns its label type into box, stub and target
 * coordinates taken from two fixed point tables filled by initPoints. release marks the view
 * inactive, empties the queue and drops the tables, so any task that still runs returns before
 * reading them.
 */
package com.calsalio.photoskin.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.photoskin.R;
import com.calsalio.photoskin.bean.AnalysisReportLabelModel;
import com.calsalio.photoskin.bean.BaseAnalysisReportModel;
import com.calsalio.photoskin.bean.PointModel;
import com.calsalio.photoskin.common.AppFileUtils;
import com.calsalio.photoskin.common.DelayedHandler;

import java.util.ArrayList;
import java.util.List;

public class ReportHeadView extends BaseView {
    private RelativeLayout headLayout;
    private RelativeLayout overlayLayout;
    private SimpleDraweeView userHeadView;
    private ImageView headImage;
    private TextView scoreText;
    private TextView scorePointText;
    private String userHeadUrl;
    private ControllerListener imageListener;
    /**
     * Runs the delayed callout tasks; release empties it.
     */
    private DelayedHandler taskQueue = new DelayedHandler();
    //所有长亮点都在这里
    private List<PointModel> headPoints;
    //所有位置区域
    private List<PointModel> outlinePoints;
    /**
     * Cleared by release; every scheduled callout task checks it before touching the point tables.
     */
    private boolean active;
    private boolean running = true;
    private int screenWidth;
    private String gender;
    /**
     * Copy of the options list from the latest bindReport call, refilled on each call.
     */
    private List<BaseAnalysisReportModel> reportModels;

    /**
     * Each constructor calls initPoints after the base constructor, since initPoints reads context
     * and the display width.
     */
    public ReportHeadView(Context context) {
        super(context);
        initPoints();
    }

    public ReportHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPoints();
    }

    public ReportHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPoints();
    }

    @Override
    public int getLayoutID() {
        return R.layout.skin_test_report_head_view;
    }

    @Override
    public void bindViews(View view) {
        // bindViews must run before bindReport or the score methods, which use these views.
        scoreText = (TextView) findView(R.id.analysis_score_tv);
        scorePointText = (TextView) findView(R.id.analysis_score_point_tv);
        scoreText.setTypeface(AppFileUtils.getTypeface(context));
        headImage = (ImageView) findView(R.id.analysis_head_view);
        overlayLayout = (RelativeLayout) findView(R.id.analysis_head_overlay);
        headLayout = (RelativeLayout) findView(R.id.analysis_head_view_layout);
        userHeadView = (SimpleDraweeView) findView(R.id.analysis_user_head_view);
        // The avatar stays disabled until its final image is set, which the listener in
        // onViewReady handles.
        userHeadView.setEnabled(false);
    }

    @Override
    public void onViewReady() {

        // Enables the avatar once the final image arrives; intermediate images and failures only
        // pass through to the base listener.
        imageListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                onFinalImage(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
                onIntermediateImage(id, (ImageInfo) imageInfo);
            }

            public void onFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                userHeadView.setEnabled(true);
            }

            public void onIntermediateImage(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }
        };


    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * headPoints holds the face points that leader lines aim at, and outlinePoints holds the text
     * box corners, indexed by label type minus one. All Y values are dp and are converted where
     * they are used. X values are dp too, except the headPoints entries built from screenWidth /
     * 2, which are already pixels. Entries are appended, so their index positions depend on this
     * order.
     */
    private void initPoints() {
        this.active = true;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (headPoints == null) {
            headPoints = new ArrayList<>();
        }
        if (outlinePoints == null) {
            outlinePoints = new ArrayList<>();
        }

        headPoints.add(new PointModel(125, 165));
        headPoints.add(new PointModel(screenWidth / 2 - dpToPx(9.3f), 116));
        headPoints.add(new PointModel(screenWidth / 2 - dpToPx(16.6f), 189));
        headPoints.add(new PointModel(screenWidth / 2 - dpToPx(28.3f), 170));
        headPoints.add(new PointModel(screenWidth / 2 - dpToPx(31.3f), 191));
        headPoints.add(new PointModel(162, 219));
        headPoints.add(new PointModel(screenWidth / 2 - dpToPx(5.3f), 185));
        headPoints.add(new PointModel(118, 140));
        headPoints.add(new PointModel(screenWidth / 2 - dpToPx(32.6f), 168));
        headPoints.add(new PointModel(141, 194));
        headPoints.add(new PointModel(screenWidth / 2 - dpToPx(29.3f), 186));

        // One entry for each label type from 1 to 8; types 5 to 8 measure their X from the right
        // edge of the screen.
        outlinePoints.add(new PointModel(65, 44));
        outlinePoints.add(new PointModel(20, 98));
        outlinePoints.add(new PointModel(8, 152));
        outlinePoints.add(new PointModel(45, 206));
        outlinePoints.add(new PointModel(129, 73));
        outlinePoints.add(new PointModel(100, 127));
        outlinePoints.add(new PointModel(121, 181));
        outlinePoints.add(new PointModel(150, 30));
    }

    public void bindReport(String gender, int score, String scorePoint, List<String> headImages, final List<AnalysisReportLabelModel> report, List<BaseAnalysisReportModel> anaROptions) {
        if (reportModels == null) {
            reportModels = new ArrayList<>();

        }
        // Copies the caller's list so later changes to it don't affect this view.
        reportModels.clear();
        reportModels.addAll(anaROptions);
        // Clears the callouts and overlays of an earlier bind so repeated calls don't stack them.
        headLayout.removeAllViews();
        overlayLayout.removeAllViews();
        this.gender = gender;
        // Gender "1" picks the male head image; any other value, including null, picks the
        // default.
        if (!TextUtils.isEmpty(this.gender) && "1".equals(this.gender)) {
            headImage.setImageResource(R.mipmap.icon_analysis_report_head_man);
        } else {
            headImage.setImageResource(R.mipmap.icon_analysis_report_head);
        }

        if (headImages != null && headImages.size() > 0) {
            // Each URL becomes a full-size image layered over the head, with later ones drawn on
            // top.
            for (int i = 0; i < headImages.size(); ++i) {
                SimpleDraweeView otherImageView = new SimpleDraweeView(context);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT);
                otherImageView.setLayoutParams(lp);
                otherImageView.setImageURI(Uri.parse(headImages.get(i)));
                overlayLayout.addView(otherImageView);
            }
        }
        int i = 0;
        for (final AnalysisReportLabelModel label : report) {
            final int index = i++;
            // The callout view is added at once so its place in headLayout is fixed; its content
            // appears only when the delayed task calls showText.
            final DashedLineView lineView = new DashedLineView(context);
            headLayout.addView(lineView);
            // Label n, counted from 0, shows after n * 400 + 400 ms: the first after 400 ms, the
            // second after 800 ms, and so on. Types outside 1 to 8 leave their callout empty.
            taskQueue.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // release may have run while this task waited, and the point tables are null
                    // by then.
                    if (!active) {
                        return;
                    }
                    // Types 1, 2, 5 and 8 pass zero targets, so only the text box appears, with no
                    // leader line.
                    if (label.getType() == 1 || label.getType() == 2) {
                        lineView.showText(0, 0, 0, 0,
                                dpToPx(outlinePoints.get(label.getType() - 1).getX()),
                                dpToPx(outlinePoints.get(label.getType() - 1).getY()),
                                label.getDesc());

                    } else if (label.getType() == 3) {
                        // The target is the headPoints entry chosen by getLines, which must be an
                        // index from 0 to 10, with its X converted by headPointXPx. The stub's Y
                        // and the side test come from entry 0.
                        lineView.showText(headPointXPx(label.getLines()),
                                dpToPx(headPoints.get(label.getLines()).getY()),
                                dpToPx(headPoints.get(0).getX()),
                                dpToPx(headPoints.get(0).getY()),
                                dpToPx(outlinePoints.get(label.getType() - 1).getX()),
                                dpToPx(outlinePoints.get(label.getType() - 1).getY()),
                                label.getDesc());

                    } else if (label.getType() == 4) {
                        // Entry 6 is already in pixels, so its X is used unconverted.
                        lineView.showText(headPoints.get(6).getX(),
                                dpToPx(headPoints.get(6).getY()),
                                dpToPx(headPoints.get(5).getX()),
                                dpToPx(headPoints.get(5).getY()),
                                dpToPx(outlinePoints.get(label.getType() - 1).getX()),
                                dpToPx(outlinePoints.get(label.getType() - 1).getY()),
                                label.getDesc());

                    } else if (label.getType() == 5) {
                        // Right-side types subtract from screenWidth to mirror the dp offsets from
                        // the left.
                        lineView.showText(0, 0, 0, 0,
                                screenWidth - dpToPx(outlinePoints.get(label.getType() - 1).getX()),
                                dpToPx(outlinePoints.get(label.getType() - 1).getY()),
                                label.getDesc());
                    } else if (label.getType() == 6) {
                        // Entries 8 and 10 are pixel offsets left of the screen centre, and
                        // screenWidth minus them mirrors them into the right half: entry 8 becomes
                        // screenWidth minus (screenWidth / 2 - 32.6 dp), which is about
                        // screenWidth / 2 + 32.6 dp.
                        lineView.showText(screenWidth - headPoints.get(8).getX(),
                                dpToPx(headPoints.get(8).getY()),
                                screenWidth - dpToPx(headPoints.get(7).getX()),
                                dpToPx(headPoints.get(7).getY()),
                                screenWidth - dpToPx(outlinePoints.get(label.getType() - 1).getX()),
                                dpToPx(outlinePoints.get(label.getType() - 1).getY()),
                                label.getDesc());
                    } else if (label.getType() == 7) {
                        lineView.showText(screenWidth - headPoints.get(10).getX(),
                                dpToPx(headPoints.get(10).getY()),
                                screenWidth - dpToPx(headPoints.get(9).getX()),
                                dpToPx(headPoints.get(9).getY()),
                                screenWidth - dpToPx(outlinePoints.get(label.getType() - 1).getX()),
                                dpToPx(outlinePoints.get(label.getType() - 1).getY()),
                                label.getDesc());
                    } else if (label.getType() == 8) {
                        lineView.showText(0, 0, 0, 0,
                                screenWidth - dpToPx(outlinePoints.get(label.getType() - 1).getX()),
                                dpToPx(outlinePoints.get(label.getType() - 1).getY()),
                                label.getDesc());
                    }
                }

            }, index * 400 + 400);
        }
        //显示总评分-带动画
        animateScore(score);


    }

    /**
     * An empty URL leaves the current avatar unchanged. The rounding params are switched to a
     * circle after the load call.
     */
    public void setUserView(String userHeadUrl) {
        if (!TextUtils.isEmpty(userHeadUrl)) {
            this.userHeadUrl = userHeadUrl;
            AppFileUtils.loadImage(context, imageListener, Uri.parse(userHeadUrl), userHeadView);
            RoundingParams roundingParams = userHeadView.getHierarchy().getRoundingParams();
            //设置圆形
            roundingParams.setRoundAsCircle(true);
            userHeadView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    private void animateScore(int score) {
        // Counts the score text from 0 to score over 1.5 s at an even rate; a negative score
        // counts downward.
        ValueAnimator animatorScore = ValueAnimator.ofInt(0, score);
        animatorScore.setDuration(1500);
        animatorScore.setInterpolator(new LinearInterpolator());
        animatorScore.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int curScore = (Integer) valueAnimator.getAnimatedValue();
                scoreText.setText(curScore + "");
            }
        });
        animatorScore.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorScore.start();
    }

    public void setScoreTvSize(float dpSize) {
        // TextView.setTextSize(float) reads the value in sp units.
        scoreText.setTextSize(dpSize);
    }

    public void setScoreTvAlpha(float cur) {
        // Fades the score and its point text together.
        scoreText.setAlpha(cur);
        scorePointText.setAlpha(cur);
    }

    private int dpToPx(float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /**
     * Entries 0, 5, 7 and 9 of headPoints hold dp X values; the others are already pixels.
     */
    private int headPointXPx(int index) {
        PointModel point = headPoints.get(index);
        if (index == 0 || index == 5 || index == 7 || index == 9) {
            return dpToPx(point.getX());
        }
        return point.getX();
    }

    public void release() {
        // active is cleared first so a task that still runs skips its work. Then every queued task
        // is removed, and the listener and tables are dropped.
        this.active = false;
        this.running = false;
        taskQueue.removeCallbacksAndMessages((Object) null);
        imageListener = null;
        if (headPoints != null) {
            headPoints.clear();
            headPoints = null;
        }
        if (outlinePoints != null) {
            outlinePoints.clear();
            outlinePoints = null;
        }

        if (reportModels != null) {
            reportModels.clear();
            reportModels = null;
        }
    }


}
