// Stand-in for com.contrarywind:Android-PickerView 4.1.x (com.bigkoo.pickerview), not served by the registry.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/** Up to three columns of options: independent (setNPicker) or each depending on the one before (setPicker). */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final boolean[] cyclic;
    private List<T> options1;
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes, CustomListener custom,
                             boolean dialog, int textColorCenter, int contentTextSize, boolean[] cyclic) {
        super(context, layoutRes, custom, dialog, textColorCenter, contentTextSize);
        this.listener = listener;
        this.cyclic = cyclic;
    }

    private NumberPicker wheel(int index) {
        while (wheels.size() <= index) {
            addWheel(cyclic[wheels.size()]);
        }
        return wheels.get(index);
    }

    private void trimWheels(int count) {
        while (wheels.size() > count) {
            wheelRow.removeView(wheels.remove(wheels.size() - 1));
        }
    }

    /** Columns that do not depend on each other; a null list means no such column. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linked2 = null;
        linked3 = null;
        options1 = options1Items;
        setItems(wheel(0), options1Items);
        wheel(0).setOnValueChangedListener(null);
        int count = 1;
        if (options2Items != null) {
            setItems(wheel(1), options2Items);
            count = 2;
            if (options3Items != null) {
                setItems(wheel(2), options3Items);
                count = 3;
            }
        }
        trimWheels(count);
    }

    /** The second column lists options2Items.get(i) for the i chosen in the first, the third likewise. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        linked2 = options2Items;
        linked3 = options3Items;
        setItems(wheel(0), options1Items);
        int count = options2Items == null ? 1 : options3Items == null ? 2 : 3;
        for (int i = 1; i < count; i++) {
            wheel(i);
        }
        trimWheels(count);
        relink();
        wheel(0).setOnValueChangedListener((picker, oldVal, newVal) -> relink());
        if (count == 3) {
            wheel(1).setOnValueChangedListener((picker, oldVal, newVal) -> relink());
        }
    }

    private void relink() {
        if (linked2 == null || linked2.isEmpty()) {
            return;
        }
        int i = Math.min(wheels.get(0).getValue(), linked2.size() - 1);
        setItems(wheels.get(1), linked2.get(i));
        if (linked3 != null && !linked3.isEmpty() && wheels.size() > 2) {
            List<List<T>> third = linked3.get(Math.min(i, linked3.size() - 1));
            if (third != null && !third.isEmpty()) {
                setItems(wheels.get(2), third.get(Math.min(wheels.get(1).getValue(), third.size() - 1)));
            }
        }
    }

    /** Selects this option in the first column. */
    public void setSelectOptions(int option1) {
        wheel(0).setValue(Math.max(0, Math.min(option1, wheel(0).getMaxValue())));
        relink();
    }

    /** Hands the chosen indexes (0 for a column not shown) to the listener. */
    public void returnData() {
        if (listener != null) {
            int o1 = wheels.size() > 0 ? wheels.get(0).getValue() : 0;
            int o2 = wheels.size() > 1 ? wheels.get(1).getValue() : 0;
            int o3 = wheels.size() > 2 ? wheels.get(2).getValue() : 0;
            listener.onOptionsSelect(o1, o2, o3, panel);
        }
    }
}
