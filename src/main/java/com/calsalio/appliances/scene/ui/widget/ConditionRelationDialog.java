/*
 * A two-option dialog for choosing how conditions relate, plus a cancel button. Tapping an option
 * stores its relation index (0 or 1), calls the matching listener method and closes the dialog,
 * while cancel only closes it. setOnSelectListener must be called before an option is tapped,
 * because both click handlers call the listener directly.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.widget.CommonSceneDialog;
import com.calsalio.appliances.scene.R;

/**
 * 描述：选择条件关系
 */
public class ConditionRelationDialog extends CommonSceneDialog {

    private TextView cancelView;
    private RelativeLayout huoView;
    private RelativeLayout qieView;

    private final int RELATION_huo = 0;
    private final int RELATION_qie = 1;

    private int mConditionIndex;

    private onSelectListener mListener;

    public ConditionRelationDialog(Context context) {
        super(context);
        setContentView(R.layout.dialg_condition_relation);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        huoView = (RelativeLayout) findViewById(R.id.rel_huo);
        qieView = (RelativeLayout) findViewById(R.id.rel_qie);
        // Index 0 pairs with onSelectSignal and index 1 with onSelectAll; the listener gets no
        // argument, so the choice is known only by which method runs.
        huoView.setOnClickListener(view -> {
            mConditionIndex = RELATION_huo;
            mListener.onSelectSignal();
            dismiss();
        });
        qieView.setOnClickListener(view -> {
            mConditionIndex = RELATION_qie;
            mListener.onSelectAll();
            dismiss();
        });
        cancelView.setOnClickListener(view -> dismiss());
    }

    public void setConditionIndex(int conditionIndex) {
        mConditionIndex = conditionIndex;
    }

    @Override
    public void show() {
        super.show();
    }

    public void setOnSelectListener(onSelectListener selectListener) {
        mListener = selectListener;
    }

    public interface onSelectListener {
        void onSelectSignal();

        void onSelectAll();
    }

}
