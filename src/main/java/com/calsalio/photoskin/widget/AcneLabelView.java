/*
 * Draws acne report labels as dashed callout lines over a fixed layout. showLabels groups the
 * incoming label models by type and merges each group's descriptions into one model. It then adds
 * one DashedLineView per group and schedules each to draw after a staggered delay. The anchor
 * coordinates come from two lists built once in initPoints from the screen width and dp offsets,
 * and are looked up by type 1 to 5. The active flag and release work together: after release,
 * queued tasks return without touching the cleared point lists.
 */
package com.calsalio.photoskin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.photoskin.R;
import com.calsalio.photoskin.bean.AnalysisReportLabelModel;
import com.calsalio.photoskin.bean.PointModel;
import com.calsalio.photoskin.common.DelayedHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AcneLabelView extends BaseView {
    private RelativeLayout labelLayout;

    private DelayedHandler taskRunner;
    /**
     * Set true in initPoints during construction and false in release; nothing sets it back, so
     * after release this view never draws labels again.
     */
    private boolean active; // whether delayed tasks may still draw

    private int screenWidth; // screen width
    /**
     * Ten points, two per label type: for type t, index 2t-1 is passed as the line start and index
     * 2t-2 as the next point, e.g. type 3 uses index 5 and then index 4.
     */
    private List<PointModel> linePoints; // calculation for line position
    /**
     * Five points, one per type, read at index type - 1.
     */
    private List<PointModel> labelPoints; // calculation for label position

    public AcneLabelView(Context context) {
        super(context);
        // taskRunner and the points are created only after super returns, and BaseView's
        // constructor has already run bindViews and onViewReady by then, so those callbacks must
        // not use these fields.
        taskRunner = new DelayedHandler();
        initPoints();
    }

    public AcneLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        taskRunner = new DelayedHandler();
        initPoints();
    }

    public AcneLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        taskRunner = new DelayedHandler();
        initPoints();
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_acne_label;
    }

    @Override
    public void bindViews(View view) {
        labelLayout = (RelativeLayout) view.findViewById(R.id.acne_label);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onViewReady() {

    }

    /**
     * display label view
     */
    public void showLabels(List<AnalysisReportLabelModel> labels) {
        // labelLayout is set by bindViews during construction and stays null only if the inflated
        // layout has no acne_label view; in that case nothing is drawn.
        if (labelLayout == null) {
            return;
        }

        // Clears the line views from any earlier call, so each call shows only the current labels.
        labelLayout.removeAllViews();
        List<AnalysisReportLabelModel> newLabels = new ArrayList<>();
        // A null list yields an empty map, so the layout is just cleared.
        Map<Integer, List<AnalysisReportLabelModel>> gmap = groupByType(labels);
        // HashMap iteration order decides which group gets the shortest delay, and it need not
        // match the order of the input list.
        Iterator<Map.Entry<Integer, List<AnalysisReportLabelModel>>> iterator = gmap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<AnalysisReportLabelModel>> entry = iterator.next();
            List<AnalysisReportLabelModel> ls = entry.getValue();
            List<String> desc = new ArrayList<>();
            for (AnalysisReportLabelModel model : ls) {
                desc.add(model.getDesc());
            }
            // Each merged model carries the group's type and all of its descriptions, e.g. three
            // type-2 inputs become one type-2 model with three strings, and so a single line view.
            newLabels.add(new AnalysisReportLabelModel(entry.getKey(), desc));
        }

        for (int i = 0; i < newLabels.size(); i++) {
            final AnalysisReportLabelModel label = newLabels.get(i);
            // The view is added now, still empty, and gets its coordinates only when its task
            // runs.
            final DashedLineView lineView = new DashedLineView(context);
            labelLayout.addView(lineView);

            // The delay is (i + 1) * 400, so the groups appear one after another at 400, 800, 1200
            // and so on, and never immediately.
            taskRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // release may run before this delay ends and null the point lists, so the task
                    // checks the flag before any lookup.
                    if (!active) {
                        return;
                    }

                    // Types outside 1 to 5 match no branch, so their line view stays added but is
                    // never drawn.
                    if (label.getType() == 1) {
                        // Arguments are the line start, the next line point, the label anchor and
                        // the texts; each later branch repeats this with its own index pair.
                        lineView.showLabels(linePoints.get(1).getX(), linePoints.get(1).getY(),
                                linePoints.get(0).getX(), linePoints.get(0).getY(),
                                labelPoints.get(label.getType() - 1).getX(), labelPoints.get(label.getType() - 1).getY(),
                                label.getDescList());

                    } else if (label.getType() == 2) {
                        lineView.showLabels(linePoints.get(3).getX(), linePoints.get(3).getY(),
                                linePoints.get(2).getX(), linePoints.get(2).getY(),
                                labelPoints.get(label.getType() - 1).getX(), labelPoints.get(label.getType() - 1).getY(),
                                label.getDescList());

                    } else if (label.getType() == 3) {
                        lineView.showLabels(linePoints.get(5).getX(), linePoints.get(5).getY(),
                                linePoints.get(4).getX(), linePoints.get(4).getY(),
                                labelPoints.get(label.getType() - 1).getX(), labelPoints.get(label.getType() - 1).getY(),
                                label.getDescList());

                    } else if (label.getType() == 4) {
                        lineView.showLabels(linePoints.get(7).getX(), linePoints.get(7).getY(),
                                linePoints.get(6).getX(), linePoints.get(6).getY(),
                                labelPoints.get(label.getType() - 1).getX(), labelPoints.get(label.getType() - 1).getY(),
                                label.getDescList());

                    } else if (label.getType() == 5) {
                        lineView.showLabels(linePoints.get(9).getX(), linePoints.get(9).getY(),
                                linePoints.get(8).getX(), linePoints.get(8).getY(),
                                labelPoints.get(label.getType() - 1).getX(), labelPoints.get(label.getType() - 1).getY(),
                                label.getDescList());

                    }
                }
            }, (i + 1) * 400); // staggered delay per label
        }
    }

    /**
     * calculation for line and label position
     */
    private void initPoints() {
        // Runs once per instance from the constructor; the add calls below append, so the lists
        // hold exactly ten and five points only because they start empty here.
        active = true;
        // The display width is used, not the view's own width, and screenWidth / 2 is integer
        // division; on a 1080 px screen, type 1 starts at x 540, then passes x 540 + dpToPx(50),
        // with its label at x 540 + dpToPx(100).
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (linePoints == null) {
            linePoints = new ArrayList<>();
        }

        if (labelPoints == null) {
            labelPoints = new ArrayList<>();
        }

        // one pair of line points per label type
        linePoints.add(new PointModel(screenWidth / 2 + dpToPx(50), dpToPx(40)));
        linePoints.add(new PointModel(screenWidth / 2, dpToPx(60)));
        linePoints.add(new PointModel(screenWidth / 2 - dpToPx(50), dpToPx(180)));
        linePoints.add(new PointModel(screenWidth / 2, dpToPx(150)));
        linePoints.add(new PointModel(screenWidth / 2 + dpToPx(80), dpToPx(100)));
        linePoints.add(new PointModel(screenWidth / 2 + dpToPx(60), dpToPx(150)));
        linePoints.add(new PointModel(screenWidth / 2 - dpToPx(140), dpToPx(110)));
        linePoints.add(new PointModel(screenWidth / 2 - dpToPx(60), dpToPx(150)));
        linePoints.add(new PointModel(screenWidth / 2 + dpToPx(60), dpToPx(180)));
        linePoints.add(new PointModel(screenWidth / 2, dpToPx(200)));

        // one label point per label type
        labelPoints.add(new PointModel(screenWidth/2 + dpToPx(100), dpToPx(30)));
        labelPoints.add(new PointModel(screenWidth/2 - dpToPx(120), dpToPx(170)));
        labelPoints.add(new PointModel(screenWidth/2 + dpToPx(110), dpToPx(90)));
        labelPoints.add(new PointModel(screenWidth/2 - dpToPx(170), dpToPx(100)));
        labelPoints.add(new PointModel(screenWidth/2 + dpToPx(80), dpToPx(170)));
    }

    /**
     * group by label type
     */
    private Map<Integer, List<AnalysisReportLabelModel>> groupByType(List<AnalysisReportLabelModel> labels) {
        Map<Integer, List<AnalysisReportLabelModel>> gmap;
        // Null gives an empty map, and an empty list gives an empty map as well.
        if (labels == null) {
            gmap = new HashMap<>(0);
            return gmap;
        }
        gmap = new HashMap<>(labels.size());
        for (AnalysisReportLabelModel temp : labels) {
            // Keys are the boxed type values, so equal types share one list, and each list keeps
            // the input order.
            List<AnalysisReportLabelModel> subList = gmap.get(temp.getType());
            if (subList == null) {
                List<AnalysisReportLabelModel> init = new ArrayList<>();
                init.add(temp);
                gmap.put(temp.getType(), init);
            } else {
                subList.add(temp);
            }
        }
        return gmap;
    }

    /**
     * 转换dp为px
     */
    private int dpToPx(float dp) {
        // DensityUtils returns whole pixels, so every point coordinate is an int.
        return DensityUtils.dp2px(context, dp);
    }

    /**
     * Call when the view is discarded. It clears active, removes queued tasks and drops both point
     * lists; a later showLabels only adds undrawn line views, because each task returns at the
     * active check.
     */
    public void release() {
        active = false;
        taskRunner.removeCallbacksAndMessages(null);
        if (linePoints != null) {
            linePoints.clear();
            linePoints = null;
        }
        if (labelPoints != null) {
            labelPoints.clear();
            labelPoints = null;
        }
    }
}
