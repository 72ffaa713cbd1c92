/*
 * Wraps a bottom-sheet options picker from the pickerview library in a custom layout that holds
 * finish and cancel buttons, two tip labels and a unit label. The constructor builds the picker at
 * once. Callers then fill the wheels through one of the setOptions methods and open the sheet with
 * show, showWithTips or showAt. Tapping finish makes the picker return its current wheel indexes.
 * These are stored as the selected options and then passed to the listener from setSelectListener,
 * so that listener must be set before the user can confirm.
 */
package com.calsalio.slznapp.ui.widget.elderlyroom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.SysRes;

import java.util.List;

public class BottomSelectView<T> {

    private Context context;
    private TextView firstTipView;
    private TextView secondTipView;
    private TextView unitView;
    private OnOptionsSelectListener selectListener;
    /**
     * When true, all three wheels wrap from the last item back to the first. It can only be set
     * through the two-argument constructor, because the builder reads it once in initPicker.
     */
    private boolean cyclic = false;
    private OptionsPickerView<T> pickerView;
    /**
     * Wheel indexes from the last confirmed selection. They stay 0 until finish has been tapped
     * once.
     */
    private int selectedOption1;
    private int selectedOption2;
    private int selectedOption3;

    public BottomSelectView(Context context) {
        this.context = context;
        initPicker();
    }

    public BottomSelectView(Context context, boolean cyclic) {
        this.context = context;
        this.cyclic = cyclic;
        initPicker();
    }

    public int getSelectedOption1() {
        return selectedOption1;
    }

    public int getSelectedOption2() {
        return selectedOption2;
    }

    public int getSelectedOption3() {
        return selectedOption3;
    }

    public void setSelectListener(OnOptionsSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private void initPicker() {

        pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The indexes are stored before the listener runs, so the listener can already
                // read them back through the getters.
                BottomSelectView.this.selectedOption1 = options1;
                BottomSelectView.this.selectedOption2 = options2;
                BottomSelectView.this.selectedOption3 = options3;
                selectListener.onOptionsSelect(options1, options2, options3, v);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_buttom_select_view, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

                        // These views are kept in fields so showWithTips can reveal the tips after
                        // the layout has been inflated.
                        firstTipView = (TextView) v.findViewById(R.id.tv_first_tip);
                        secondTipView = (TextView) v.findViewById(R.id.tv_second_tip);
                        unitView = (TextView) v.findViewById(R.id.tv_four_unit);

                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData reads the current wheel positions and fires the
                                // selection callback above, then the sheet closes.
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the sheet without returnData, so the stored
                                // indexes and the listener are left untouched.
                                pickerView.dismiss();
                            }
                        });
                    }
                })

                .setTextColorCenter(0xFF000000)
                .setDividerColor(context.getResources().getColor(R.color.color_EEEEEE))
                .setLineSpacingMultiplier(2.0F)
                .setItemVisibleCount(6)
                .setContentTextSize(18)
                .isCenterLabel(true)
                .setCyclic(cyclic, cyclic, cyclic)
                .setTextColorOut(context.getResources().getColor(R.color.color_494949))
                .isDialog(false)
                .build();

    }

    public void show() {
        if (pickerView != null) {
            pickerView.show(true);
        }
    }

    public void showWithTips() {
        if (pickerView != null) {
            SysRes.setVisible(firstTipView, true);
            SysRes.setVisible(secondTipView, true);
            pickerView.show(true);
        }
    }

    /**
     * Preselects index time on the first wheel before opening. The one-argument setSelectOptions
     * moves only the first wheel.
     */
    public void showAt(int time) {
        if (pickerView != null) {
            pickerView.setSelectOptions(time);
            pickerView.show(true);
        }
    }

    /**
     * Single-wheel data. The second and third wheels get null lists and so are not shown.
     */
    public void setOptions(List<T> option1Items) {
        setOptionsWithThird(option1Items, null, null);
    }

    public void setOptionsWithSecond(List<T> option1Items, List<T> option2Items) {
        setOptionsWithThird(option1Items, option2Items, null);
    }

    /**
     * Linked mode: each first-wheel item has its own list of second-wheel entries. setNPicker,
     * used by the other setters, keeps the wheels independent instead.
     */
    public void setLinkedOptions(List<T> option1Items, List<List<T>> option2Items) {
        pickerView.setPicker(option1Items, option2Items, null);
    }

    public void setOptionsWithThird(List<T> option1Items, List<T> option2Items, List<T> option3Items) {
        if (pickerView != null) {
            pickerView.setNPicker(option1Items, option2Items, option3Items);
        }
    }

}
