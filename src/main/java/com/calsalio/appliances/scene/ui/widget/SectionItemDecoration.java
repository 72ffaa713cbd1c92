/*
 * Draws alphabetical section headers for a RecyclerView of CityBean rows, grouped by getCityIndex.
 * getItemOffsets reserves mSectionHeight of space above position 0 and above every row whose index
 * differs from the previous row's. onDraw paints a band and the index letter into each reserved
 * gap. onDrawOver paints a sticky header for the first visible row's section and slides it up as
 * the next section arrives. mData must hold the adapter's items in the same order. The layout
 * manager must be a LinearLayoutManager.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.model.common.CityBean;
import com.calsalio.basic.utils.DensityUtils;

import java.util.List;

/**
 * 首字母分类item装饰器
 */

public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    // 区头高度
    private int mSectionHeight;
    // 区头背景色
    private int mBgColor = 0xFFF2F2F2;
    /**
     * One shared paint fills both the in-list bands and the sticky band.
     */
    private Paint mBgPaint;
    // 区头文字
    private int mTextSize;
    private int mTextColor = 0xFF5E5E5E;
    private Rect mBounds;
    private TextPaint mTextPaint;
    // 数据源
    private List<CityBean> mData;
    // 文字绘制左边起点
    private int paddingLeft;

    public SectionItemDecoration(Context context, List<CityBean> data) {
        mData = data;
        // The header height is 30dp, converted once to pixels; the offsets and both draw passes
        // all use this value.
        mSectionHeight = DensityUtils.dip2px(context, 30);
        paddingLeft = DensityUtils.dip2px(context, 16);
        mTextSize = DensityUtils.sp2px(context, 14);
        // 区头背景的画笔
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(mBgColor);
        // 区头文字的画笔
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mBounds = new Rect();
    }

    public void setData(List<CityBean> data) {
        // This only swaps the list; the view redraws with the new sections on its next layout or
        // draw pass.
        mData = data;
    }

    /**
     * 在每个分区的第一个item上方绘制区头
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // 左边起点位置
        int left = paddingLeft;
        // 右边起点位置
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            int position = params.getViewLayoutPosition();
            // Rows whose layout position falls outside mData are skipped, for example when the
            // adapter has more rows than mData.
            if (mData == null || mData.isEmpty()
                    || position > mData.size() - 1 || position <= -1) {
                continue;
            }
            if (position == 0) {
                drawSection(c, left, right, childAt, params, position);
            } else {
                // A null index on the current row means no header, since equals cannot be called
                // on it. A null index on the previous row makes equals false, so a header is
                // drawn.
                if (mData.get(position).getCityIndex() == null)
                    continue;
                // 根据前后两个元素判断是否为同一区，若不是，则添加区头
                if (!mData.get(position).getCityIndex().equals(mData.get(position-1).getCityIndex())) {
                    // For example, the indexes A, A, B get headers at positions 0 and 2 only, the
                    // same rows that getItemOffsets gave a gap.
                    drawSection(c, left, right, childAt, params, position);
                }
            }
        }
    }

    /**
     * The band fills exactly the gap that getItemOffsets reserved above the child's top margin.
     * The text baseline sits (height/2 − textHeight/2) above the gap's bottom. With a height of 90
     * and text bounds 30 tall, the band spans 90 to 0 above the item, and the text runs from 60 to
     * 30, centered on 45.
     */
    private void drawSection(Canvas c, int left, int right, View childAt, RecyclerView.LayoutParams params, int position) {
        // 绘制区头矩形背景
        c.drawRect(left, childAt.getTop() - params.topMargin - mSectionHeight,
                right, childAt.getTop() - params.topMargin,
                mBgPaint);
        // 绘制区头文字
        if (mData.get(position).getCityIndex() == null) {
            // The background is still drawn when the index is null; only the text is skipped.
            return;
        }
        mTextPaint.getTextBounds(mData.get(position).getCityIndex(), 0,
                mData.get(position).getCityIndex().length(), mBounds);
        c.drawText(mData.get(position).getCityIndex(),
                paddingLeft,
                childAt.getTop() - params.topMargin - (mSectionHeight / 2 - mBounds.height() / 2),
                mTextPaint);
    }

    /**
     * 绘制悬停在顶部的区头，下一个区头靠近时将其顶上去
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 计算出第一个显示的item position
        int firstVisiblePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // A negative position means nothing is visible, so no sticky header is drawn.
        if (firstVisiblePosition < 0) {
            return;
        }
        // 数据为空时不绘制
        if (mData == null || mData.isEmpty())
            return;
        String section = mData.get(firstVisiblePosition).getCityIndex();
        // 标志是否被顶上
        boolean isUpPull = false;
        // 获取第一个item对应的ViewHolder，用于操纵itemView
        View pullView = parent.findViewHolderForLayoutPosition(firstVisiblePosition).itemView;
        // 第一个item的下一个item的位置
        int nextPosition = firstVisiblePosition + 1;
        // 第一个item的属于新区头的话，判断是否需要被顶上的标志
        if (nextPosition < mData.size() && section != null && !section.equals(mData.get(nextPosition).getCityIndex())) {
            // 若下个区头与第一个itemView重合或者顶上
            if (pullView.getHeight() + pullView.getTop() < mSectionHeight) {
                // 保存当前画布快照
                c.save();
                isUpPull = true;
                // 平移画布至界面以外
                c.translate(0, pullView.getHeight() + pullView.getTop() - mSectionHeight);
            }
        }
        // 绘制顶部区头背景
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + mSectionHeight, mBgPaint);
        // 绘制顶部区头文字
        if (section != null) {
            mTextPaint.getTextBounds(section, 0, section.length(), mBounds);
        }
        // 非首项时在区头顶部绘制分割线
        if (firstVisiblePosition != 0) {
            Paint paint = new Paint();
            paint.setColor(0xFFE2E2E2);
            paint.setStrokeWidth(1);
            c.drawLine(parent.getPaddingLeft(), parent.getPaddingTop(),
                    parent.getRight() - parent.getPaddingRight(),
                    parent.getPaddingTop(), paint);
        }
        if (section != null) {
            // The baseline works out to paddingTop + height/2 + textHeight/2, which centers the
            // text inside the band.
            c.drawText(section,
                    paddingLeft,
                    parent.getPaddingTop() + mSectionHeight - (mSectionHeight / 2 - mBounds.height() / 2),
                    mTextPaint);
        }
        // The canvas is restored only when it was saved, so later decorations draw unshifted.
        if (isUpPull) {
            //恢复画布
            c.restore();
        }
    }

    /**
     * 设置Offset，相当于padding，为区头view 预留高度以供绘制
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // This must follow the same section rule as onDraw, or the bands will not line up with the
        // gaps.
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewLayoutPosition();
        if (mData == null || mData.isEmpty()
                || position > mData.size() - 1 || position <= -1) {
            return;
        }
        if (position == 0) {
            // Only the top offset is set, so a header adds height above its row and leaves the
            // row's width unchanged.
            outRect.set(0, mSectionHeight, 0, 0);
        } else {
            if (mData.get(position).getCityIndex() == null)
                return;
            // 新的区头则预留mSectionHeight的高度
            if (!mData.get(position).getCityIndex().equals(mData.get(position - 1).getCityIndex())) {
                outRect.set(0, mSectionHeight, 0, 0);
            }
        }
    }
}
