/*
 * Shows a blood-pressure assessment for the selected id by switching a ViewAnimator between an
 * empty child (0) and a result child (1). setSelectedId stores the id and refreshes the view. An
 * empty id clears the cache and shows child 0. Any other id shows its cached bean at once, if
 * there is one, and then always sends a request through ElderlyRoomHealthApi. Replies are cached
 * per id but drawn only if that id is still selected when they arrive. initView must run before
 * bindEvent and setSelectedId, because both use the views it finds.
 */
package com.calsalio.slznapp.ui.widget.elderlyroom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.ElderlyRoomHealthApi;
import com.calsalio.slznapp.model.elderlyroom.HighPressureResultBean;

import java.util.LinkedHashMap;

import rx.functions.Action1;

/**
 * 高压评估
 */
public class HighPressureAssessView extends BaseView {
    private ViewAnimator viewAnimator;
    private TextView resultText;
    private TextView morbidityText;
    private TextView detailText;
    private TextView goHypertensionText;
    private View goHypertensionLayout;
    private View hypertensionDetailLayout;

    /**
     * Optional. Every click handler checks it for null, so taps before a listener is set do
     * nothing.
     */
    private OnHypertensionOperaListener listener;

    /**
     * Holds the last good reply for each id. The whole map is cleared when the selection becomes
     * empty.
     */
    private LinkedHashMap<String, HighPressureResultBean> resultCache;

    /**
     * Read at tap time and at reply time, so it always holds the latest setSelectedId value, not
     * the id a request was made for.
     */
    private String selectedId;


    public HighPressureAssessView(Context context) {
        super(context);
    }

    public HighPressureAssessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighPressureAssessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnHypertensionOperaListener(OnHypertensionOperaListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(View view) {
        viewAnimator = view.findViewById(R.id.viewAnimation);
        resultText = view.findViewById(R.id.tv_resultstr);
        morbidityText = view.findViewById(R.id.tv_morbidity);
        goHypertensionText = view.findViewById(R.id.tv_go_hypertension);
        detailText = view.findViewById(R.id.tv_hypertension_detail);

        goHypertensionLayout = view.findViewById(R.id.ll_go_hypertension);
        hypertensionDetailLayout = view.findViewById(R.id.ll_hypertension_detail);

        resultCache = new LinkedHashMap<>();
    }

    @Override
    public void bindEvent() {
        // The text and the layout of each action share one handler body, so a tap on either sends
        // the same callback with the id selected at that moment, which may be null.
        goHypertensionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoHypertension(selectedId);
                }
            }
        });

        goHypertensionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoHypertension(selectedId);
                }
            }
        });

        detailText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHypertensionDetail(selectedId);
                }
            }
        });

        hypertensionDetailLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHypertensionDetail(selectedId);
                }
            }
        });
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;

        getHighPresureResultData();
    }

    private void getHighPresureResultData() {
        if (TextUtils.isEmpty(selectedId)) {
            resultCache.clear();
            viewAnimator.setDisplayedChild(0);
            return;
        }

        // A cache hit gives an instant display while the request is in flight. On a miss,
        // whichever child is showing stays until the reply arrives.
        HighPressureResultBean cacheObj = resultCache.get(selectedId);
        if (cacheObj != null) {
            String diatolicStr = cacheObj.getDiastolic();
            String systolicStr = cacheObj.getSystolic();
            // Both values are needed. If either is empty, the empty child is shown, the same as
            // for a missing record; for example, diastolic "80" with systolic "" gives child 0.
            if (TextUtils.isEmpty(diatolicStr) || TextUtils.isEmpty(systolicStr)) {
                viewAnimator.setDisplayedChild(0);
            } else {
                viewAnimator.setDisplayedChild(1);
                resultText.setText(diatolicStr);
                // The systolic value gets a literal percent sign, because %% in the format prints
                // %; for example, "12" becomes "12%".
                morbidityText.setText(String.format("%s%%", systolicStr));
            }
        }

        // The final local keeps the id this request was for. Example: a request is sent for "A",
        // the user switches to "B", and the reply for "A" then updates only the cache.
        final String requestId = selectedId;
        ElderlyRoomHealthApi.getInstance().getHighPressureResult(requestId).subscribe(new Action1<HighPressureResultBean>() {
            @Override
            public void call(HighPressureResultBean bean) {
                if (bean != null) {
                    String diatolicStr = bean.getDiastolic();
                    String systolicStr = bean.getSystolic();
                    if (!requestId.equals(selectedId)) {
                        // The selection changed meanwhile; the reply is only cached.
                    } else if (TextUtils.isEmpty(diatolicStr) || TextUtils.isEmpty(systolicStr)) {
                        viewAnimator.setDisplayedChild(0);
                    } else {
                        viewAnimator.setDisplayedChild(1);
                        resultText.setText(diatolicStr);
                        morbidityText.setText(String.format("%s%%", systolicStr));
                    }

                    // The cache is updated even when the reply belongs to an id that is no longer
                    // selected, so selecting that id again shows this data at once.
                    resultCache.put(requestId, bean);
                } else {
                    // A null reply counts as no data. The old entry is dropped so that selecting
                    // the id again doesn't show stale values.
                    resultCache.remove(requestId);

                    if (requestId.equals(selectedId)) {
                        viewAnimator.setDisplayedChild(0);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();

                // On failure the cache entry is dropped, and child 0 is shown if the id is still
                // selected and nothing was shown for it from the cache.
                resultCache.remove(requestId);
                if (requestId.equals(selectedId) && cacheObj == null) {
                    viewAnimator.setDisplayedChild(0);
                }
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_elderly_high_pressure_assess;
    }

    /**
     * Both callbacks receive selectedId as it was at the tap; here the parameter is named userId.
     */
    public interface OnHypertensionOperaListener {
        void onGoHypertension(String userId);

        void onHypertensionDetail(String userId);
    }
}
