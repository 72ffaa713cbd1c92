/*
 * Exercises the SDK's dialog, toast, sheet, loading and edit-text widgets inside a Robolectric
 * activity. Most tests build a widget, show it, press its buttons with performClick and check
 * visibility or what a callback recorded. Within a test, the callbacks made by recorder all write
 * to one list, so the order of the presses is the order checked at the end. The loading test
 * changes a singleton and resets it in finally, so later tests start with no controller.
 */
package com.calsalio.ui.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.ui.sdk.callback.CommonDialogCallback;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    /**
     * Rebuilt by setUp before each test.
     */
    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each entry is "cancel", or "confirm:" followed by the values joined with commas; with no
     * values the entry is just "confirm:".
     */
    private CommonDialogCallback recorder() {
        return new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                answers.add("cancel");
            }

            @Override
            public void onConfirmClick(String... values) {
                answers.add("confirm:" + String.join(",", values));
            }
        };
    }

    @Test
    public void confirmAndCancelCloseTheDialogAndReachTheCallback() {
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setDialogType(CommonDialog.DialogType.TitleWithMes)
                .setTitle("Unbind")
                .setMessage("Unbind this device?")
                .setCallBack(recorder())
                .build();
        dialog.show();
        assertTrue(dialog.isShowing());
        // The title-and-message type confirms with no values, recording "confirm:", and the dialog
        // closes.
        dialog.findViewById(R.id.common_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());

        // one button only: cancel is gone, and so is the line between the buttons
        dialog.setButtonCount(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_button_line).getVisibility());

        // the input type hands the typed text to confirm
        CommonDialog input = new CommonDialog(activity);
        input.setDialogType(CommonDialog.DialogType.OnlyEditText);
        input.setCommonDialogCallBack(recorder());
        input.show();
        ((EditText) input.findViewById(R.id.common_dialog_edit)).setText("Kitchen");
        input.findViewById(R.id.common_dialog_confirm).performClick();
        // Shown again because confirm closed it; cancel then records "cancel".
        input.show();
        input.findViewById(R.id.common_dialog_cancel).performClick();

        // First dialog's confirm, then the input dialog's confirm and cancel, in press order.
        assertArrayEquals(new String[]{"confirm:", "confirm:Kitchen", "cancel"}, answers.toArray());
    }

    @Test
    public void toastsShowTheTextWithTheIconOfTheirKind() {
        // An error toast places its text in common_toast_text and shows the icon.
        CommonToast.showErrorToast(activity, "network error");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("network error", ((TextView) toast.getView().findViewById(R.id.common_toast_text)).getText().toString());
        assertEquals(View.VISIBLE, toast.getView().findViewById(R.id.common_toast_icon).getVisibility());

        // A plain toast hides the icon.
        CommonToast.showToast(activity, "saved");
        toast = ShadowToast.getLatestToast();
        assertEquals(View.GONE, toast.getView().findViewById(R.id.common_toast_icon).getVisibility());

        // nothing to say: no toast
        assertNull(CommonToast.showToast(activity, "", CommonToast.TYPE_NORMAL, Toast.LENGTH_SHORT));
    }

    @Test
    public void bottomDialogShowsTheGivenViewAndTheSheetReportsTheTappedItem() {
        // Used through its CommonSheetDialog type, which carries the items, cancel text and
        // listener.
        CommonSheetDialog sheet = new ActionSheetDialog(activity);
        // One-slot array so the anonymous listener can write to it; -1 means no tap yet, and 99
        // marks a cancel.
        final int[] tapped = {-1};
        sheet.setItems("Camera", "Album");
        sheet.setCancelText("Cancel");
        sheet.setOnSheetItemClickListener(new CommonSheetDialog.OnSheetItemClick() {
            @Override
            public void onItemClick(int i) {
                tapped[0] = i;
            }

            @Override
            public void onCancelClick() {
                tapped[0] = 99;
            }
        });
        sheet.show();
        android.widget.LinearLayout items = sheet.findViewById(R.id.common_dialog_sheet_content);
        // One row for each item; the cancel text is not among these rows.
        assertEquals(2, items.getChildCount());
        // Tapping the second row reports index 1, since indices start at 0, and the sheet closes.
        items.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
        assertFalse(sheet.isShowing());

        CommonBottomDialog bottom = new CommonBottomDialog(activity);
        TextView content = new TextView(activity);
        bottom.setViewContent(content);
        bottom.show();
        assertTrue(bottom.isShowing());
        // The same root view shows that the content view was placed inside the dialog's window.
        assertSame(bottom.getWindow().getDecorView().getRootView(), content.getRootView());
    }

    @Test
    public void registeredLoadingControllerIsWhatScreensGet() {
        // Precondition: no custom loading is registered yet.
        assertNull(CommonCusLoadingManager.getInstance().getCustomLoading());
        LoadingController<CustomLoadingDialog> controller = new LoadingController<CustomLoadingDialog>() {
            @Override
            public CustomLoadingDialog showLoading(Activity a, String message) {
                CustomLoadingDialog dialog = new LoadingDialog(a);
                dialog.show();
                return dialog;
            }

            @Override
            public void hideLoading(CustomLoadingDialog loading) {
                loading.dismiss();
            }
        };
        CommonCusLoadingManager.getInstance().setLoading(controller);
        try {
            LoadingController handler = CommonCusLoadingManager.getInstance().getLoadingHandler();
            // The handler is used with a raw type, so showLoading returns Object and needs a cast.
            CustomLoadingDialog shown = (CustomLoadingDialog) handler.showLoading(activity, "");
            assertTrue(shown.isShowing());
            handler.hideLoading(shown);
            assertFalse(shown.isShowing());
        } finally {
            // Resets the singleton so this controller does not reach other tests.
            CommonCusLoadingManager.getInstance().setLoading(null);
        }
    }

    @Test
    public void wheelDialogConfirmsTheDatePicked() {
        final int[] picked = new int[3];
        CommonDateDialog dialog = new CommonDateDialog(activity);
        // Month 2 is February here, as the 29-day check below shows, so months count from 1.
        dialog.setDate(2020, 2, 10);
        dialog.setDateSelectCallBack(new CommonDateDialog.onDateSelectCallBack() {
            @Override
            public void onDateSelect(int year, int month, int date) {
                picked[0] = year;
                picked[1] = month;
                picked[2] = date;
            }

            @Override
            public void onDateEveryDayClick(boolean isEveryDay) {
            }

            @Override
            public void onDateRepeatClick(boolean isRepeat) {
            }
        });
        dialog.show();
        // February 2020 has 29 days: the day wheel follows the month wheel
        assertEquals(29, dialog.wheelView3.getViewAdapter().getItemsCount());
        // The right-hand button confirms the date as set and closes the dialog.
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
        assertArrayEquals(new int[]{2020, 2, 10}, picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editTextOffersClearOnlyWithTextAndFocus() {
        CommonEditText edit = new CommonEditText(activity);
        activity.setContentView(edit);
        edit.requestFocus();
        // Index 2 of getCompoundDrawables is the right-hand drawable; with focus but no text it is
        // null.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("abc");
        // Once there is text, the clear drawable appears.
        assertNotNull(edit.getCompoundDrawables()[2]);
        edit.setText("");
        // Emptying the text removes it again.
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
