/*
 * Builds ConditionDetailBean objects with the condition helper and hands two of them to
 * DeviceConditionDialog.initData as a condition being edited. It then presses the confirm button
 * and checks the single string the dialog passes to its callback. The helper derives every id from
 * the condition id, so the expected string can be worked out from the inputs alone.
 */
package com.calsalio.appliances.scene.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.scene.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import cloudstub.CloudTestRunner;

/** 某个设备's condition dialog: a condition opened for editing shows its own operator and value. */
@RunWith(CloudTestRunner.class)
public class DeviceConditionDialogTest {

    /**
     * Operator ids are id*10+index, value ids are id*100+index, and each value's queryParamValue
     * is its index as text. For condition 2 the operators get ids 20 and 21, and the values get
     * ids 200 and 201 with values "0" and "1".
     */
    private static ConditionDetailBean condition(int id, String name, String[] operators, String[] values) {
        ConditionDetailBean bean = new ConditionDetailBean();
        bean.setConditionId(id);
        bean.setConditionName(name);
        bean.setConditionTypeId(1);
        ArrayList<ConditionDetailBean.OperatorsBean> operatorBeans = new ArrayList<>();
        for (int i = 0; i < operators.length; i++) {
            ConditionDetailBean.OperatorsBean operator = new ConditionDetailBean.OperatorsBean();
            operator.setOperatorId(id * 10 + i);
            operator.setOperatorName(operators[i]);
            operatorBeans.add(operator);
        }
        bean.setOperators(operatorBeans);
        ArrayList<ConditionDetailBean.QueryParamsBean> valueBeans = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            ConditionDetailBean.QueryParamsBean value = new ConditionDetailBean.QueryParamsBean();
            value.setQueryParamId(id * 100 + i);
            value.setQueryParamName(values[i]);
            value.setQueryParamValue(String.valueOf(i));
            valueBeans.add(value);
        }
        bean.setQueryParams(valueBeans);
        return bean;
    }

    @Test
    public void editedConditionKeepsItsOperatorAndValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceConditionDialog dialog = new DeviceConditionDialog(activity);
        String[] result = new String[1];
        // Only args[0] is kept, and the assertion below expects the whole selection there as one
        // space-separated string.
        dialog.setSceneDialogCallBack(args -> result[0] = args[0]);

        ArrayList<ConditionDetailBean> conditions = new ArrayList<>(Arrays.asList(
                condition(1, "开关状态", new String[]{"="}, new String[]{"开", "关"}),
                condition(2, "温度", new String[]{">", "<"}, new String[]{"高", "低"})));
        // The last three strings name the condition, operator and value to show. They pick the
        // second condition with its second operator and second value, not the first entries of any
        // list.
        dialog.initData(conditions, "插座", true, "温度", "<", "低");
        dialog.findViewById(R.id.tv_confirm).performClick();

        // Traced from the helper: condition 2 is 温度; operator < at index 1 has id 2*10+1=21; value
        // 低 at index 1 has id 2*100+1=201 and value "1".
        assertEquals("2 温度 21 < 201 1 低 1", result[0]);
    }
}
