/*
 * Shows a list of string labels as a vertical picker wheel: a ListView whose height is exactly the
 * odd number of visible rows, with the middle row taken as the chosen one. The inner adapter adds
 * blank rows at the top, and at the bottom when not cycling, so the first and last labels can
 * reach the middle. When cycling, it reports a huge row count and maps positions back to labels
 * with a modulo. A scroll listener snaps rows into line when scrolling stops and, while scrolling,
 * finds the middle row, tells the listener and restyles the nearby rows. setLabels, and any other
 * call that runs initView, needs the view to already have layout params, because the height is
 * written into them.
 */
package com.calsalio.appliances.menu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.appliances.menu.R;

import java.util.ArrayList;
import java.util.List;

public class CycleWheelView extends ListView {
    public static final String TAG = "CycleWheelView";

    private static final int COLOR_DIVIDER_DEFALUT = Color
            .parseColor("#eeeeee");
    private static final int HEIGHT_DIVIDER_DEFAULT = 1;

    private static final int COLOR_SOLID_DEFAULT = Color.parseColor("#ffffff");
    private static final int COLOR_SOLID_SELET_DEFAULT = Color.parseColor("#ffffff");

    private static final int WHEEL_SIZE_DEFAULT = 5;

    // 循环
    private boolean cylceEnable;
    // 适配
    private CycleWheelViewAdapter mAdapter;
    // 中间选中位移
    private int mCurrentPositon;
    // Item 高度
    private int mItemHeight;
    // Item 布局
    private int mItemLayoutId;
    // Label TextView ID
    private int mItemLabelTvId;

    // 屏幕中可见的Item数量 必须为单数 默认为5
    private int mWheelSize = WHEEL_SIZE_DEFAULT;

    // 中间选中颜色
    private int mLabelSelectColor = Color.BLACK;
    // 非中间选中颜色
    private int mLabelColor = Color.GRAY;
    // 非中间颜色渐变
    private float mAlphaGradual = 0.65f;
    // 分隔线颜色
    private int dividerColor = COLOR_DIVIDER_DEFALUT;
    // 分隔线高度
    private int dividerHeight = HEIGHT_DIVIDER_DEFAULT;
    // 中间Item背景颜色
    private int seletedSolidColor = COLOR_SOLID_SELET_DEFAULT;
    // 非中间Item背景颜色
    private int solidColor = COLOR_SOLID_DEFAULT;

    // 选择监听
    private WheelItemSelectedListener mItemSelectedListener;
    /**
     * Labels as the caller gave them; the adapter keeps its own copy, refreshed by setLabels and
     * initView.
     */
    private List<String> mLabels;
    /**
     * Suffix that resetItems adds to the middle row's text and strips from every other row.
     */
    private String mUnitText = "时";
    /**
     * RelativeLayout rule that resetItems adds to each label's layout params, so the label
     * TextView must sit inside a RelativeLayout; it aligns to the parent's right edge by default.
     */
    private int mVerb = RelativeLayout.ALIGN_PARENT_RIGHT;

    /**
     * Created on the constructing thread; setSelection posts through it, so the jump runs later on
     * that thread's queue.
     */
    private Handler mHandler;

    /**
     * Called with the label index, not the adapter position, and its text whenever the middle row
     * changes.
     */
    public interface WheelItemSelectedListener {
        public void onItemSelected(int position, String label);
    }

    public CycleWheelView(Context context) {
        super(context);
        init();
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CycleWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by every constructor: sets the default item layout and adapter, turns off scrollbars,
     * fading edges, overscroll and the built-in dividers (the background drawable draws its own),
     * and adds the snapping and restyling scroll listener.
     */
    private void init() {
        mHandler = new Handler();

        mItemLayoutId = R.layout.item_cyclewheel;
        mItemLabelTvId = R.id.tv_label_item_wheel;

        mAdapter = new CycleWheelViewAdapter();
        // 不显示滚动条
        setVerticalScrollBarEnabled(false);
        // 禁用滚动缓存
        setScrollingCacheEnabled(false);
        setCacheColorHint(0);
        setFadingEdgeLength(0);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setDividerHeight(0);

        setAdapter(mAdapter);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, the first child's y is its top offset, zero or negative. A
                // row less than half hidden is pulled back down; otherwise the list moves on so
                // the next row lines up. E.g. with itemHeight 100, y -30 scrolls by
                // getDistance(-30) = -5, and y -70 scrolls by getDistance(30) = 5.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    View mView = getChildAt(0);
                    if (mView != null) {
                        float y = mView.getY();
                        // The row top already sits on the list top, so there is nothing to snap.
                        if (y == 0) {
                            return;
                        }
                        if (Math.abs(y) < mItemHeight / 2) {
                            smoothScrollBy(getDistance(y), 50);
                        } else {
                            smoothScrollBy(getDistance(mItemHeight + y), 50);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Runs as the list scrolls, so the middle row and its styling update during the
                // scroll, not only at the final stop.
                refreshItems();
            }
        });
    }

    /**
     * Returns only part of the offset, so each snap is a small step: within 2 px the whole offset,
     * under 12 px a fixed 2 px in the same direction, otherwise one sixth of it, truncated. E.g.
     * -30 gives -5, 9 gives 2, -1.5 gives -1.
     */
    private int getDistance(float y) {
        if (Math.abs(y) <= 2f) {
            return (int) y;
        } else {
            if (Math.abs(y) < 12f) {
                return y > 0 ? 2 : -2;
            }
            return (int) (y / 6f);
        }
    }

    /**
     * 刷新每项的字体
     */
    private void refreshItems() {
        // 中间位置
        int selectPosition = mWheelSize / 2;

        // 当前第一项
        int first = getFirstVisiblePosition();
        if (getChildAt(0) == null) {
            return;
        }
        // The middle adapter position is the first visible position plus half the wheel, plus one
        // more when the first row is over half scrolled off. E.g. wheel 5, first 10, y -60 with
        // itemHeight 100 gives 13.
        if (Math.abs(getChildAt(0).getY()) <= mItemHeight / 2) {
            // 取中间位置
            selectPosition = first + selectPosition;
        } else {
            // 取中间位置
            selectPosition = first + selectPosition + 1;
        }

        // The listener and the restyling run only when the middle row changes, not on every scroll
        // callback.
        if (selectPosition == mCurrentPositon) {
            return;
        }
        mCurrentPositon = selectPosition;
        if (mItemSelectedListener != null) {
            // getSelection turns the adapter position into a label index before the listener sees
            // it.
            mItemSelectedListener.onItemSelected(getSelection(), getSelectLabel());
        }

        // 重新设置每项的(字体颜色、透明)
        resetItems(first, selectPosition, mWheelSize / 2);
    }

    /**
     * 重新设置每项的(字体颜色、透明)
     *
     * @param first          开始位置
     * @param currentPostion 当前位置
     * @param selectPostion  中间位置相对第一项的偏移
     */
    private void resetItems(int first, int currentPostion, int selectPostion) {
        // Walks wheelSize + 1 adapter positions around the middle, which also covers a partly
        // shown extra row; positions with no child on screen are skipped. E.g. wheel 5, current 12
        // walks positions 9 to 14.
        for (int position = currentPostion - selectPostion - 1; position < currentPostion + selectPostion + 1; position++) {
            View mView = getChildAt(position - first);
            if (mView != null) {
                TextView mTvChild = (TextView) mView
                        .findViewById(mItemLabelTvId);
                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mTvChild
                        .getLayoutParams();
                // The cast needs the label's parent to be a RelativeLayout; the rule from setVerb
                // is added again on every pass.
                mParams.addRule(mVerb);
                mTvChild.setLayoutParams(mParams);
                if (currentPostion == position) {
                    // Every copy of the unit text is removed before one is appended, so repeated
                    // passes never stack suffixes.
                    mTvChild.setText(mTvChild.getText().toString().replace(mUnitText, "") + mUnitText);
                    // 设置中间位置颜色
                    mTvChild.setTextColor(mLabelSelectColor);
                    // 设置透明度
                    mView.setAlpha(1);
                } else {
                    // Rows off the middle lose the suffix, and their alpha falls off as
                    // mAlphaGradual to the power of the distance, e.g. 0.65 one row away and about
                    // 0.42 two rows away.
                    mTvChild.setText(mTvChild.getText().toString().replace(mUnitText, ""));
                    // 设置非中间位置颜色
                    mTvChild.setTextColor(mLabelColor);
                    // 差距
                    int gradual = Math.abs(position - currentPostion);
                    // 按照差距(渐变)透明度
                    mView.setAlpha((float) Math.pow(mAlphaGradual, gradual));
                }
            }
        }
    }

    /**
     * Used from the next restyling pass in resetItems.
     */
    public void setUnitText(String unit) {
        this.mUnitText = unit;
    }

    /**
     * A rule constant for RelativeLayout.LayoutParams.addRule, used on the next restyling pass.
     */
    public void setVerb(int mVerb) {
        this.mVerb = mVerb;
    }

    /**
     * 设置标签数据
     *
     * @param labels
     */
    public void setLabels(List<String> labels) {
        // Stores the list, refreshes the adapter and runs initView, which measures the row height
        // again and resizes the view; the view must already have layout params.
        this.mLabels = labels;
        mAdapter.setData(mLabels);
        mAdapter.notifyDataSetChanged();
        initView();
    }

    /**
     * 设置WHEEL ITEM选择监听
     *
     * @param listener
     */
    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        this.mItemSelectedListener = listener;
    }

    /**
     * 获取标签数据
     *
     * @return
     */
    public List<String> getLabels() {
        return this.mLabels;
    }

    /**
     * 是否循环,默认不循环
     *
     * @param cycleEnable
     */
    public void setCycleEnable(boolean cycleEnable) {
        // Only a real change acts: the adapter count switches between the padded size and
        // Integer.MAX_VALUE, and the current label index goes back through setSelection so it maps
        // into the new position range.
        if (this.cylceEnable != cycleEnable) {
            this.cylceEnable = cycleEnable;
            mAdapter.notifyDataSetChanged();
            if (mLabels != null)
                setSelection(getSelection());
        }
    }

    /**
     * 选择某个项
     *
     * @param position
     */
    @Override
    public void setSelection(final int position) {
        // Takes a label index; getPosition maps it to an adapter position, and the call is posted
        // rather than run directly, so it happens after the current message.
        mHandler.post(() -> CycleWheelView.super.setSelection(getPosition(position)));
    }

    /**
     * In cycle mode, adds the largest multiple of the label count that is not above
     * Integer.MAX_VALUE / 2, so the wheel starts mid-range with room to scroll both ways and the
     * label index modulo the count stays the same. E.g. 24 labels, position 5: 1073741808 + 5 =
     * 1073741813, which becomes the first visible row and puts label 5 in the middle.
     */
    private int getPosition(int position) {
        if (mLabels == null || mLabels.size() == 0)
            return 0;
        if (cylceEnable) {
            return position + Integer.MAX_VALUE / 2 / mLabels.size() * mLabels.size();
        } else {
            return position;
        }
    }

    /**
     * 获取当前选择位置
     *
     * @return
     */
    private int getSelection() {
        // Zero is the unset starting value; a real middle row is never below wheelSize / 2, so
        // zero is replaced by the row of the first label.
        if (mCurrentPositon == 0) {
            mCurrentPositon = mWheelSize / 2;
        }
        // Takes off the blank leading rows and wraps by the label count, e.g. wheel 5, middle 9
        // and 4 labels give 7 % 4 = 3.
        return (mCurrentPositon - mWheelSize / 2) % mLabels.size();
    }

    /**
     * 获取选择的Label
     *
     * @return
     */
    private String getSelectLabel() {
        int pos = getSelection();
        // A negative index is clamped to the first label, and any failure from get, such as an
        // index past the end of the list, gives an empty string.
        pos = pos < 0 ? 0 : pos;
        try {
            return mLabels.get(pos);
        } catch (Exception error) {
            return "";
        }
    }

    /**
     * 装载item
     *
     * @param layoutId  布局ID
     * @param labelTvId 文字控件ID
     */
    public void setWheelItemLayout(int layoutId, int labelTvId) {
        // getView and measureHeight both read these ids; a new adapter is installed so rows are
        // rebuilt from the new layout, then initView measures the row height again.
        this.mItemLayoutId = layoutId;
        this.mItemLabelTvId = labelTvId;
        mAdapter = new CycleWheelViewAdapter();
        mAdapter.setData(mLabels);
        setAdapter(mAdapter);
        initView();
    }

    /**
     * 设置非中间位置颜色
     *
     * @param normalLabelColor
     */
    public void setLabelColor(int normalLabelColor) {
        this.mLabelColor = normalLabelColor;

        int first = getFirstVisiblePosition();

        int selectPostion = mWheelSize / 2;

        // Restyles the rows on screen right away with the current middle position, without waiting
        // for the next scroll.
        resetItems(first, mCurrentPositon, selectPostion);
    }

    /**
     * 设置中间位置颜色
     *
     * @param selectLabelColor
     */
    public void setLabelSelectColor(int selectLabelColor) {
        this.mLabelSelectColor = selectLabelColor;

        int first = getFirstVisiblePosition();

        int selectPostion = mWheelSize / 2;

        resetItems(first, mCurrentPositon, selectPostion);
    }

    /**
     * 设置非中间位置透明渐变<br>
     * 注:effect为Math.pow(alphaGradual, distance);<br>
     * 结果小于1
     *
     * @param alphaGradual
     */
    public void setAlphaGradual(float alphaGradual) {
        this.mAlphaGradual = alphaGradual;

        int first = getFirstVisiblePosition();

        int selectPostion = mWheelSize / 2;

        // Values between 0 and 1 make rows fade with distance; 1 keeps every row opaque.
        resetItems(first, mCurrentPositon, selectPostion);
    }

    /**
     * 设置滚轮显示的个数<br>
     * 注意:wheelSize必须为单数,否则抛出异常
     *
     * @param wheelSize
     * @throws CycleWheelViewException
     */
    public void setWheelSize(int wheelSize) throws CycleWheelViewException {
        // Accepts odd sizes from 3 up, such as 3, 5 or 7; 1 and 4 throw.
        if (wheelSize < 3 || wheelSize % 2 != 1) {
            throw new CycleWheelViewException(
                    "Wheel Size Error , Must Be 3,5,7,9...");
        }
        this.mWheelSize = wheelSize;
        // Resizes the view to the new row count; the adapter reads mWheelSize directly, so its
        // padding and count change with it.
        initView();
    }

    /**
     * 设置中间选取的背景
     *
     * @param solidColor
     * @param seletedSolidColor
     */
    public void setSolid(int solidColor, int seletedSolidColor) {
        this.solidColor = solidColor;
        this.seletedSolidColor = seletedSolidColor;
        // Running initView again installs a new background drawable that paints these colours.
        initView();
    }

    /**
     * 设置Divider
     *
     * @param dividerColor
     * @param dividerHeight
     */
    public void setDivider(int dividerColor, int dividerHeight) {
        // No redraw is requested here; the background drawable reads these fields the next time it
        // draws.
        this.dividerColor = dividerColor;
        this.dividerHeight = dividerHeight;
    }

    /**
     * Reads the outer view's cycle flag, wheel size and item ids on every call, so it follows
     * setter changes without being rebuilt.
     */
    public class CycleWheelViewAdapter extends BaseAdapter {
        /**
         * Its own list, so later changes to the caller's list show only after setData copies them
         * in.
         */
        private List<String> mData = new ArrayList<String>();

        public CycleWheelViewAdapter() {
        }

        public void setData(List<String> data) {
            mData.clear();
            if (data != null)
                mData.addAll(data);
        }

        @Override
        public int getCount() {
            // Without cycling, the count adds wheelSize - 1 blank rows, half above and half below,
            // so the first and last labels can reach the middle; e.g. 10 labels and wheel 5 give
            // 14.
            return cylceEnable ? Integer.MAX_VALUE : (mData.size() + mWheelSize - 1);
        }

        @Override
        public Object getItem(int position) {
            return "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are never clickable or selectable; only scrolling picks a value.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = convertView == null ? LayoutInflater.from(getContext())
                    .inflate(mItemLayoutId, null) : convertView;
            TextView tvLabel = (TextView) convertView
                    .findViewById(mItemLabelTvId);

            // Leading padding rows are blank in both modes, trailing ones only without cycling. In
            // cycle mode the modulo wraps positions back onto the labels, e.g. 4 labels, wheel 5,
            // position 7 gives label 1.
            if (position < mWheelSize / 2
                    || (!cylceEnable && position >= mData.size() + mWheelSize / 2)) {
                tvLabel.setText("");
                // INVISIBLE rather than GONE, so padding rows keep their height and every row
                // stays itemHeight apart.
                convertView.setVisibility(View.INVISIBLE);
            } else {
                tvLabel.setText(mData.get((position - mWheelSize / 2) % mData.size()));
                convertView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Measures one row, sets the view's height to exactly wheelSize rows so the middle row is
     * centred, refreshes the adapter and replaces the background; getLayoutParams must not be null
     * here.
     */
    private void initView() {
        mItemHeight = measureHeight();
        getLayoutParams().height = mItemHeight * mWheelSize;
        mAdapter.setData(mLabels);
        mAdapter.notifyDataSetChanged();

        // Draws under the rows: the plain fill above and below the middle band, the selected fill
        // inside it, and a divider at its top and bottom edges. E.g. wheel 5 with itemHeight 40
        // gives a band from 80 to 120.
        setBackgroundDrawable(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                int w = getWidth();
                // draw divider
                Paint paint = new Paint();
                paint.setColor(dividerColor);
                paint.setStrokeWidth(dividerHeight);

                // draw select background
                Paint seletedSolidPaint = new Paint();
                seletedSolidPaint.setColor(seletedSolidColor);

                // draw solid color
                Paint solid = new Paint();
                solid.setColor(solidColor);

                // 中间位置距离顶部距离
                int selectPostion = mWheelSize / 2;

                canvas.drawRect(0, 0, w, mItemHeight * selectPostion, solid);
                canvas.drawRect(0, mItemHeight * (selectPostion + 1), w,
                        mItemHeight * mWheelSize, solid);

                canvas.drawRect(0, mItemHeight * selectPostion, w,
                        mItemHeight * (selectPostion + 1), seletedSolidPaint);

                canvas.drawLine(0, mItemHeight * selectPostion, w,
                        mItemHeight * selectPostion, paint);
                canvas.drawLine(0, mItemHeight * (selectPostion + 1), w,
                        mItemHeight * (selectPostion + 1), paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
            }

            @Override
            public int getOpacity() {
                return 0;
            }
        });
    }

    /**
     * 测量item的高度
     *
     * @return
     */
    private int measureHeight() {
        // Inflates a spare row with no parent and measures it with no limits, so the result is the
        // layout's natural height, not one fitted to this list.
        View view = LayoutInflater.from(getContext()).inflate(mItemLayoutId,
                null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * A checked exception, so callers of setWheelSize must handle a rejected size.
     */
    public class CycleWheelViewException extends Exception {
        private static final long serialVersionUID = 1L;

        public CycleWheelViewException(String error) {
            super(error);
        }
    }
}
