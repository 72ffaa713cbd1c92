/*
 * Declares chainable view-setting operations for item holders. The nested RecyclerView interface
 * lists setters that each take a view id and a value and return the holder type, so several calls
 * can be chained in one expression. The type parameter of the nested interface is bounded by
 * BaseRecyclerViewHolder and shadows the outer VH, which no member of the outer interface uses.
 */
package com.calsalio.recyclerview.interFace;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.Adapter;

import com.calsalio.recyclerview.recycler.BaseRecyclerViewHolder;

/**
 * 实现ListView\GridView和RecycleView设置数据设置的方法的抽取
 * <p>
 * 主要是View的基本设置
 *
 * @param <VH> ViewHolder
 */
public interface ViewHelper<VH> {

    interface RecyclerView<VH extends BaseRecyclerViewHolder> {
        /**
         * 设置view的内容
         *
         * @param viewId
         * @param text
         *
         */
        VH setText(int viewId, String text);

        VH setTextColor(int viewId, int textColor);

        VH setTextSize(int viewId, float size);

        /**
         * Takes the size and its unit as separate values, unlike setTextSize, which takes the size
         * alone.
         */
        VH setTextSizeWithUnit(int viewId, float size, int unit);

        VH setAlpha(int viewId, float value);

        VH setHint(int viewId, String hint);

        /**
         * 通过id设置图片
         *
         * @param viewId
         * @param imageResId
         *
         */
        VH setImageResource(int viewId, int imageResId);

        /**
         * 设置图片
         *
         * @param viewId
         * @param bitmap
         *
         */
        VH setImageBitmap(int viewId, Bitmap bitmap);

        /**
         * 通过View的id设置图片
         *
         * @param viewId
         * @param drawable
         *
         */
        VH setImageDrawable(int viewId, Drawable drawable);

        /**
         * 通过View的id设置MarginTop
         *
         * @param viewId
         * @param margin
         *
         */
        VH setMargin(int viewId, int margin, int with);

        /**
         * 通过View的id设置ScrollPosition
         *
         * @param viewId
         * @param position
         *
         */
        VH setScrollPosition(int viewId, int position);

        /**
         * 通过View的id设置可见性
         *
         * @param viewId
         * @param visibility
         *
         */
        VH setVisibility(int viewId, int visibility);

        /**
         * 通过View的id设置最小高度
         *
         * @param viewId
         * @param minHeight
         *
         */
        VH setMinHeight(int viewId, int minHeight);

        /**
         * 通过View的id设置字条样式
         *
         * @param tf
         * @param styles
         *
         */
        VH setTypefaceStyle(Typeface tf, int... styles);

        /**
         * Unlike setTypefaceStyle above, this names the single view id it targets.
         */
        VH setTypeface(int viewId, Typeface tf);

        VH setProgress(int viewId, int progress);

        VH setMax(int viewId, int max);

        VH setRating(int viewId, int rating);

        VH setTag(int viewId, Object tag);

        VH setTagWithKey(int viewId, int key, Object tag);

        VH setEnabled(int viewId, boolean enabled);

        VH setCheckedState(int viewId, boolean checked);

        /**
         * Overload for adapters of the framework android.widget.Adapter kind.
         */
        VH setAdapter(int viewId, Adapter adapter);

        /**
         * Written with the full androidx name because inside this nested interface the simple name
         * RecyclerView refers to the interface itself.
         */
        VH setAdapter(int viewId, androidx.recyclerview.widget.RecyclerView.Adapter adapter);

        /**
         * Takes the id of a parent view rather than the id of the view to change.
         */
        VH removeView(int parentId);

    }
}
