/*
 * Each setter looks up a child view by id through getView, applies one property and returns this,
 * so a bind method can chain calls. The widget type comes from the variable each result is
 * assigned to. An id that names a view of another kind therefore throws ClassCastException inside
 * the setter, not at the lookup. Setters that test the view's type first (setMargin,
 * setScrollPosition) quietly do nothing on a mismatch instead.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.recyclerview.interFace.ViewHelper;

/**
 * Holder with chained setters for the views of one item, looked up by id.
 */
public class HelperRecyclerViewHolder extends BaseRecyclerViewHolder implements ViewHelper.RecyclerView<HelperRecyclerViewHolder> {

    public HelperRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public HelperRecyclerViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public HelperRecyclerViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setTextSize(int viewId, float size) {
        TextView view = getView(viewId);
        // TextView.setTextSize(float) treats the value as scaled pixels (sp). Use
        // setTextSizeWithUnit for px or dp.
        view.setTextSize(size);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setTextSizeWithUnit(int viewId, float size, int unit) {
        TextView view = getView(viewId);
        // The platform call takes the unit first, so this method's size and unit parameters are
        // swapped on the way through. unit is a TypedValue COMPLEX_UNIT constant.
        view.setTextSize(unit, size);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setAlpha(int viewId, float value) {
        // Alpha runs from 0 (fully transparent) to 1 (opaque).
        getView(viewId).setAlpha(value);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setHint(int viewId, String hint) {
        TextView view = getView(viewId);
        view.setHint(hint);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * Loads the image at url through the view's own setImageURI (an image-loading subclass such as
     * a drawee view fetches it). An empty url is left alone.
     */
    public HelperRecyclerViewHolder setImageUrl(int viewId, String url) {
        // TextUtils.isEmpty is true for both null and "", so neither value reaches Uri.parse.
        if (!TextUtils.isEmpty(url)) {
            ImageView view = getView(viewId);
            view.setImageURI(Uri.parse(url));
        }
        return this;
    }

    /**
     * Sets the top margin to margin and the start margin to with, both in pixels.
     */
    @Override
    public HelperRecyclerViewHolder setMargin(int viewId, int margin, int with) {
        View view = getView(viewId);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only margin-aware layout params can hold margins. Under any other parent the call leaves
        // the view untouched.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin = margin;
            mlp.setMarginStart(with);
            // Setting the params again requests a new layout; changing the fields alone would not
            // move the view.
            view.setLayoutParams(mlp);
        }
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setScrollPosition(int viewId, int position) {
        View view = getView(viewId);
        // A RecyclerView jumps to the position and an AbsListView selects it. Other view types are
        // ignored.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(position);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setSelection(position);
        }
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public HelperRecyclerViewHolder setVisible(int viewId, boolean visible) {
        // GONE, not INVISIBLE, so a hidden view also gives up its space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setMinHeight(int viewId, int minHeight) {
        // The minimum height is in pixels.
        getView(viewId).setMinimumHeight(minHeight);
        return this;
    }

    /**
     * Applies tf to each TextView whose id is given in styles, with subpixel text on.
     */
    @Override
    public HelperRecyclerViewHolder setTypefaceStyle(Typeface tf, int... styles) {
        for (int viewId : styles) {
            TextView view = getView(viewId);
            view.setTypeface(tf);
            // The subpixel flag is OR-ed into the existing flags, so other paint flags such as
            // underline are kept.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setTypeface(int viewId, Typeface tf) {
        TextView view = getView(viewId);
        view.setTypeface(tf);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setMax(int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setRating(int viewId, int rating) {
        RatingBar view = getView(viewId);
        // RatingBar stores a float. The int is widened, so half-star ratings cannot be set through
        // this method.
        view.setRating(rating);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setTagWithKey(int viewId, int key, Object tag) {
        // The platform requires the key to be a resource id declared by the app; other keys throw
        // IllegalArgumentException.
        getView(viewId).setTag(key, tag);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setEnabled(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setCheckedState(int viewId, boolean checked) {
        // The view only has to implement Checkable, so CheckBox, Switch, RadioButton and similar
        // widgets all work.
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public HelperRecyclerViewHolder setChecked(int viewId, boolean checked) {
        return setCheckedState(viewId, checked);
    }

    public HelperRecyclerViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public HelperRecyclerViewHolder setAdapter(int viewId, Adapter adapter) {
        // The generic AdapterView type is unchecked, which is why the warning is suppressed on
        // this method.
        AdapterView<Adapter> view = getView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder setAdapter(int viewId, RecyclerView.Adapter adapter) {
        RecyclerView view = getView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    @Override
    public HelperRecyclerViewHolder removeView(int parentId) {
        ViewGroup view = getView(parentId);
        // Clears every child of the ViewGroup with parentId, not one view.
        view.removeAllViews();
        return this;
    }

    public HelperRecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        // Setting a click listener also makes the view clickable.
        getView(viewId).setOnClickListener(listener);
        return this;
    }

}
