/*
 * A search bar built from an EditText and a right-hand text button, which reports input through
 * ISearchCallBack. init inflates the layout, loads the search and clear icons, reads the hint and
 * show_soft_keyboard attributes, then initEvent attaches the listeners. The button shows the
 * cancel label while the field is empty and the search label once it has text. The clear icon
 * appears only with text, and both are refreshed on each text or focus change. A tap on the button
 * calls cancel or getSearchList, depending on its current label, and the send action or Enter also
 * calls getSearchList.
 */
package com.calsalio.appliances.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.R;
import com.calsalio.appliances.common.utils.EditTextUtils;

/**
 * 描	述：全平台搜索框的公用View
 */
public class TortanexSearchView extends RelativeLayout {
    private Context mContext;
    private LinearLayout mLlSearch;
    private EditText mEdSearch;
    private Drawable drawableLeft;
    private Drawable drawableRight;
    private TextView mTvSearchRight;
    private ISearchCallBack iSearchCallBack;
    /**
     * Read from the show_soft_keyboard attribute. When true, initEvent requests focus for the
     * field during construction.
     */
    private boolean showSoftKeyboard;

    /**
     * This constructor runs init() without attributes, so the default hint and keyboard setting
     * apply on an instance built this way.
     */
    public TortanexSearchView(Context context) {
        super(context);
        init(context, null);
    }

    public TortanexSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public TortanexSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_search_view, this);
        mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
        mEdSearch = (EditText) findViewById(R.id.ed_search);
        mTvSearchRight = (TextView) findViewById(R.id.tv_search_right);
        drawableLeft = ContextCompat.getDrawable(mContext, R.mipmap.find_search_icon);
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets its
        // intrinsic size here.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        drawableRight = ContextCompat.getDrawable(mContext, R.mipmap.edit_clear);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        // Runs before initEvent, so the focus listener is not attached yet and does not react to
        // this change.
        setEditClearFocus();
        mTvSearchRight.setText(mContext.getString(R.string.btn_cancel));
        mEdSearch.setCompoundDrawables(drawableLeft, null, null, null);

        // With null attrs, the defaults apply: a null hint leaves the layout's hint in place, and
        // showSoftKeyboard stays false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TortanexSearchView);
        String hintText = a.getString(R.styleable.TortanexSearchView_search_hint);
        setHintText(hintText);
        showSoftKeyboard = a.getBoolean(R.styleable.TortanexSearchView_show_soft_keyboard, false);
        a.recycle();

        initEvent();
    }

    private void initEvent() {
        if (showSoftKeyboard) {
            openSoftInput();
        }
        mEdSearch.setOnTouchListener((v, event) -> {
            // Restores a hidden cursor on touch. isCursorVisible is only available from API 16,
            // which is why the version is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (mEdSearch != null && !mEdSearch.isCursorVisible()) {
                    mEdSearch.setCursorVisible(true);
                }
            }
            // 点击右侧清除图标时清空输入
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The clear region spans from the left edge of the icon to the inner padding. For
                // example, width 300, total right padding 60 and right padding 12 clear on x
                // between 240 and 288. With no icon set, both bounds match and no touch clears.
                if (event.getX() > mEdSearch.getWidth()
                        - mEdSearch.getTotalPaddingRight()
                        && event.getX() < mEdSearch.getWidth()
                        - mEdSearch.getPaddingRight()) {
                    mEdSearch.setText("");
                }
            }
            // Returning false lets the EditText go on handling the touch normally.
            return false;
        });


        mEdSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the send action or an Enter key event count. The event can be null for keyboard
            // actions, hence the check.
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (iSearchCallBack != null) {
                    iSearchCallBack.getSearchList();
                }
            }
            return false;
        });

        mEdSearch.setOnFocusChangeListener((v, hasFocus) -> {
            // Gaining focus always makes the button visible. Losing focus only removes the clear
            // icon and keeps the current label.
            if (hasFocus) {
                if (mEdSearch.getText().toString().length() > 0) {
                    mTvSearchRight.setText(mContext.getString(R.string.search));
                    mEdSearch.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                } else {
                    mTvSearchRight.setText(mContext.getString(R.string.btn_cancel));
                }
                mTvSearchRight.setVisibility(VISIBLE);
            } else {
                mEdSearch.setCompoundDrawables(drawableLeft, null, null, null);
            }
        });
        mEdSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs for every edit, including setText("") from the clear icon, so clearing also
                // reports empty text to the callback.
                if (s.length() > 0) {
                    mTvSearchRight.setText(mContext.getString(R.string.search));
                    mEdSearch.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                } else {
                    mTvSearchRight.setText(mContext.getString(R.string.btn_cancel));
                    mEdSearch.setCompoundDrawables(drawableLeft, null, null, null);
                }
                if (iSearchCallBack != null) {
                    iSearchCallBack.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        EditTextUtils.setEditTextInhibitInputSpace(mEdSearch);

        mTvSearchRight.setOnClickListener(view -> {
            if (iSearchCallBack != null) {
                // The action depends on the label text. Any label other than the cancel string,
                // including one emptied by setTvRightHide, leads to getSearchList.
                if (mTvSearchRight.getText().toString().equals(mContext.getString(R.string.btn_cancel))) {
                    iSearchCallBack.cancel();
                } else {
                    iSearchCallBack.getSearchList();
                }
            }
        });
    }

    private void setHintText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mEdSearch.setHint(text);
        }
    }

    public String getEditText() {
        return mEdSearch.getText().toString();
    }

    public void openSoftInput() {
        mEdSearch.setFocusable(true);
        mEdSearch.setFocusableInTouchMode(true);
        mEdSearch.requestFocus();
    }

    public void setEditClearFocus() {
        mEdSearch.clearFocus();
        mLlSearch.requestFocus();
    }

    public void setEditText(String text) {
        // Null or empty text is ignored, so this method cannot clear the field.
        if (!TextUtils.isEmpty(text)) {
            mEdSearch.setText(text);
        }
    }

    public void setISearchCallBack(ISearchCallBack searchCallBack) {
        this.iSearchCallBack = searchCallBack;
    }

    public void setTvRightHide(){
        // The button is brought back by the next focus gain. Text changes reset only its label.
        mTvSearchRight.setText("");
        mTvSearchRight.setVisibility(INVISIBLE);
    }

    /**
     * onTextChanged fires on every edit. getSearchList fires on send, Enter, or a tap while the
     * button shows the search label. cancel fires on a tap while it shows the cancel label.
     */
    public interface ISearchCallBack {
        void onTextChanged(CharSequence s);

        void getSearchList();

        void cancel();
    }
}
