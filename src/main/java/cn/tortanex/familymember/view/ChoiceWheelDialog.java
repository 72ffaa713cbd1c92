/*
 * Shows a one-column wheel picker over a list of strings and hands the chosen string to a
 * listener. The constructor stores the list, the optional label and the default, sets the title
 * and then fills the wheel. Confirm maps the wheel's current index back into the same list, so the
 * list must keep its contents while the dialog is open.
 */
package cn.tortanex.familymember.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.tortanex.familymember.R;

import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;

import java.util.List;

public class ChoiceWheelDialog extends BaseWheelViewDialog {
    List<String> choices;
    String label;
    String defaultValue;
    ChoiceListener listener;

    public ChoiceWheelDialog(@NonNull Context context, @NonNull List<String> choices, String label, String defaultValue, @NonNull ChoiceListener listener) {
        super(context);

        this.choices = choices;
        this.label = label;
        this.defaultValue = defaultValue;
        this.listener = listener;

        titleView.setText(R.string.family_value);

        setupWheel();
    }

    /**
     * A null or empty label hides the label view. The default is preselected only if indexOf finds
     * it; for example "B" in ["A","B"] selects item 1, while a missing default gives -1 and leaves
     * the wheel where it is.
     */
    void setupWheel() {
        if (TextUtils.isEmpty(label)) {
            wheelViewText1.setVisibility(View.GONE);
        } else {
            wheelViewText1.setText(label);
            wheelViewText1.setVisibility(View.VISIBLE);
        }

        ListWheelAdapter wheelViewAdapter = new ListWheelAdapter(getContext(), wheelView1, choices, "#333336");
        wheelView1.setViewAdapter(wheelViewAdapter);
        final int defaultItem = choices.indexOf(defaultValue);
        if (defaultItem >= 0) {
            wheelView1.setCurrentItem(defaultItem);
        }
    }

    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.ONE);
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        // The choice is read from the wheel before dismissing, and the listener runs after the
        // dialog is dismissed.
        final String choice = choices.get(wheelView1.getCurrentItem());
        dismiss();
        listener.onChoiceSelected(choice);
    }

    @Override
    protected void onEveryDayClick() {

    }

    @Override
    protected void onRepeatClick() {

    }

    public interface ChoiceListener {
        void onChoiceSelected(@NonNull String choice);
    }
}
