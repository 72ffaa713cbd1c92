/*
 * Builds a settings row with a name label and a value that is either shown as plain text or edited
 * in an EditText, and switches between the two. Editing ends with the keyboard's Done action or
 * Enter key, which commits non-empty text through setContentText, or with clearFocus, which also
 * hides the keyboard. setContentEdit starts editing with the current text, and getContent reads
 * whichever of the two views is visible.
 */
package com.calsalio.appliances.menu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.appliances.menu.R;

public class ItemAlarmSetting extends RelativeLayout {
    private LinearLayout mLlAlarm;
    private TextView mTvName;
    private TextView mTvContent;
    private EditText mEdContent;

    /**
     * Kept so clearFocus can reach the input method service.
     */
    private Context mContext;

    public ItemAlarmSetting(Context context) {
        super(context);
        init(context);
    }

    public ItemAlarmSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Reads android:text from the ItemAlarmSetting styleable as the row's name, then recycles
        // the array.
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.ItemAlarmSetting);
        setItemText(ta.getString(R.styleable.ItemAlarmSetting_android_text));

        ta.recycle();
    }

    private void init(Context context) {
        mContext = context;

        // Inflated into this layout itself, so the ids found below belong to this row's children.
        LayoutInflater.from(context).inflate(R.layout.item_menu_alarm_setting, this);
        mLlAlarm = (LinearLayout) findViewById(R.id.ll_item_alarm);
        mTvName = (TextView) findViewById(R.id.tv_item_name);
        mTvContent = (TextView) findViewById(R.id.tv_item_content);
        mEdContent = (EditText) findViewById(R.id.ed_item_content);

        mEdContent.setOnTouchListener((v, event) -> {
            // isCursorVisible exists only from API 16, hence the version check; a touch turns the
            // cursor back on.
            if (Build.VERSION.SDK_INT >= 16) {
                if (!mEdContent.isCursorVisible()) {
                    mEdContent.setCursorVisible(true);
                }
            }
            // A press between the total right padding and the plain right padding lands on the
            // right compound drawable, which acts as a clear button; returning false lets the
            // EditText still handle the touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && event.getX() > mEdContent.getWidth() - mEdContent.getTotalPaddingRight()
                    && event.getX() < mEdContent.getWidth() - mEdContent.getPaddingRight()) {
                clickClear();
            }
            return false;
        });

        mEdContent.setOnEditorActionListener((v, actionId, event) -> {
            // The Done action or an Enter key event commits the text; event can be null for editor
            // actions, hence the null check.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                setContentText(mEdContent.getText().toString());
                return true;
            }
            return false;
        });
    }

    public void setItemText(String nameTxt) {
        // An empty or null name leaves the current name in place.
        if (!TextUtils.isEmpty(nameTxt)) {
            mTvName.setText(nameTxt);
        }
    }

    public void setContentText(String contentTxt) {
        // Empty text is ignored; otherwise editing ends if it was active and the text is shown.
        if (!TextUtils.isEmpty(contentTxt)) {
            if (mTvContent.getVisibility() == GONE) {
                mEdContent.clearFocus();
                mEdContent.setVisibility(GONE);
                mTvContent.setVisibility(VISIBLE);
            }
            mTvContent.setText(contentTxt);
        }
    }

    public String getContent() {
        // The visible view supplies the value; if neither is visible, the result is an empty
        // string.
        if (mTvContent != null && mTvContent.getVisibility() == VISIBLE) {
            return mTvContent.getText().toString();
        } else if (mEdContent != null && mEdContent.getVisibility() == VISIBLE) {
            return mEdContent.getText().toString();
        }

        return "";
    }

    public void setContentEdit() {
        // Editing starts only when there is already text, and the EditText is filled with that
        // text.
        if (!TextUtils.isEmpty(mTvContent.getText())) {
            if (mEdContent.getVisibility() == GONE) {
                mEdContent.setVisibility(VISIBLE);
                mTvContent.setVisibility(GONE);
            }
            mEdContent.setText(mTvContent.getText());
        }
    }

    @Override
    public void clearFocus() {
        // Acts only while editing: it hides the keyboard, moves focus to the row's container and
        // shows the text view, keeping the earlier text when the edit is blank or only whitespace.
        if (mEdContent.getVisibility() == VISIBLE) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEdContent.getWindowToken(), 0);
            mEdContent.clearFocus();
            mEdContent.setVisibility(View.GONE);
            mLlAlarm.requestFocus();
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(TextUtils.isEmpty(mEdContent.getText().toString().trim()) ? mTvContent.getText() : mEdContent.getText());
        }
    }

    /**
     * Empties only the EditText; the text view keeps its value until the next commit.
     */
    public void clickClear() {
        mEdContent.setText("");
    }
}
