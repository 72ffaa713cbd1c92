/*
 * Measures, sizes and rescales Android views from a fixed design resolution held in designWidth
 * and designHeight. The list helpers measure each adapter item with unconstrained specs and write
 * the summed height into the list's layout params, so a list nested in a scroll container can show
 * every row. The scaling path runs from adaptChildren or adaptView through setSizeScaled,
 * setPaddingScaled and setMarginScaled into scaleFontPx, or through setTextSizePx into
 * scaleSizePx, and both end in scaleByScreen. The design fields are static and mutable, so
 * changing them affects every later scaling call.
 */
package com.quaridor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ViewUtil {


    /**
     * listview or gridview 动态设置高度（if 以本项目为例：一般由于View 设置的 -2 或者 -1  导致 listViews.getMeasureHeight()
     * 无论怎么调用都是0 ，从而使得该控件高度一直是0）
     *
     * @param absListView 需要重新设置的控件
     * @param numColumns  如果是gridview 的话 ，需要设置列数
     * @param margin      间距
     */

    public static void fitAbsListHeight(AbsListView absListView, int numColumns, int margin) {

        // An adapter that is null gives 0 here, so the list collapses rather than keeping its old
        // height.
        int height = measureListHeight(absListView, numColumns, margin);
        ViewGroup.LayoutParams layoutParams = absListView.getLayoutParams();
        // The layout params must already exist and be MarginLayoutParams; otherwise this line or
        // the cast below throws.
        layoutParams.height = height;
        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, 0);
        // setLayoutParams is what makes the list lay itself out again with the new height;
        // changing the field alone is not enough.
        absListView.setLayoutParams(layoutParams);

    }

    /**
     * 测量absListView的高度
     */
    public static int measureListHeight(AbsListView absListView, int numColumns, int margin) {
        // 列表为空时返回传入的间距
        int absListViewHeight = margin;
        // Both specs are UNSPECIFIED with size 0, so the list and each item report their natural
        // wrapped size regardless of any parent limits.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        absListView.measure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter listAdapter = absListView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        // A null adapter returns 0 above, but an empty one falls through and returns margin for a
        // ListView or GridView.
        int count = listAdapter.getCount();
        if (absListView instanceof ListView) {
            int totalHeight = 0;
            // Every row is inflated fresh with no recycled view, so the cost grows with the item
            // count and each item is measured on its own.
            for (int i = 0; i < count; i++) {
                View listItem = listAdapter.getView(i, null, absListView);
                listItem.measure(widthMeasureSpec, heightMeasureSpec);
                totalHeight += listItem.getMeasuredHeight();
            }
            if (count != 0) {  //避免当总数为零时，加入分割线带来的bug
                // For example, 4 rows of 50 px with a 2 px divider give 200 + 2 × 3 = 206.
                absListViewHeight = totalHeight + ((ListView) absListView).getDividerHeight() * (count - 1);
            }
            return absListViewHeight;
        } else if (absListView instanceof GridView) {
            // numColumns must be positive, since zero makes the % throw ArithmeticException.
            int yu = count % numColumns > 0 ? 1 : 0; //需要多设置一行
            if (listAdapter.getCount() != 0) { //总数为零时不计算行高
                View listItem = listAdapter.getView(0, null, absListView);
                listItem.measure(widthMeasureSpec, heightMeasureSpec);
                // Only the first item is measured, so every row is taken to be as tall as it. For
                // example, 7 items in 3 columns give yu = 1 and 3 rows; with 60 px items and a 10
                // px margin that is 3 × 60 + 2 × 10 = 200.
                absListViewHeight = (count / numColumns + yu) * listItem.getMeasuredHeight() + ((count / numColumns + yu) - 1) * margin;
            }
            return absListViewHeight;
        } else {
            return 0;
        }
    }
    /**
     * 以最省内存的方式测量View
     */
    public static void measureView(View child) {
        // Views inflated with no parent often have no layout params, so MATCH_PARENT width and
        // WRAP_CONTENT height are assumed.
        ViewGroup.LayoutParams pl = child.getLayoutParams();
        if (pl == null) {
            pl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a parent spec of 0, an explicit width becomes an EXACTLY spec of that width, while
        // MATCH_PARENT or WRAP_CONTENT become an unconstrained spec.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, pl.width);
        int lpHeight = pl.height;
        int heightSpec;
        // A height of 0 or any negative constant such as WRAP_CONTENT is measured unconstrained;
        // only a positive pixel height is forced.
        if (lpHeight > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpec, heightSpec);
    }

    /**
     * 返回View已经测量过的宽度
     */
    public static int measureWidth(View view) {
        // Each call measures again, so the result follows the view's current layout params and
        // content.
        measureView(view);
        return view.getMeasuredWidth();
    }

    /**
     * 返回View已经测量过的高度
     */
    public static int measureHeight(View view) {
        measureView(view);
        return view.getMeasuredHeight();
    }
    /**
     * These getters read the matching field of the DisplayMetrics that
     * DisplayUtil.getDisplayMetrics returns for the context, fetching it on every call.
     */
    public static int getScreenWidth(Context context) {
        return DisplayUtil.getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtil.getDisplayMetrics(context).heightPixels;
    }

    public static float getXdpi(Context context) {
        return DisplayUtil.getDisplayMetrics(context).xdpi;
    }

    public static float getYdpi(Context context) {
        return DisplayUtil.getDisplayMetrics(context).ydpi;
    }

    public static float getDensity(Context context) {
        return DisplayUtil.getDisplayMetrics(context).density;
    }

    public static int getDensityDpi(Context context) {
        return DisplayUtil.getDisplayMetrics(context).densityDpi;
    }

    public static void removeFromParent(View child) {
        ViewParent p = child.getParent();
        // A parent that is not a ViewGroup, or no parent at all, leaves the view untouched.
        if (null != p && p instanceof ViewGroup) {
            ((ViewGroup)p).removeView(child);
        }
    }

    public static float dpToPx(Context context, float dp) {
        // For example, 10 dp at density 2.0 gives 20 px.
        return applyUnit(TypedValue.COMPLEX_UNIT_DIP, dp, DisplayUtil.getDisplayMetrics(context));
    }

    public static float pxToDp(Context context, float px) {
        // This is the inverse of dpToPx, dividing by density without rounding, so 30 px at density
        // 2.0 gives 15.0.
        return px / DisplayUtil.getDisplayMetrics(context).density;
    }

    public static float spToPx(Context context, float sp) {
        return applyUnit(TypedValue.COMPLEX_UNIT_SP, sp, DisplayUtil.getDisplayMetrics(context));
    }

    public static float pxToSp(Context context, float px) {
        // scaledDensity includes the user's font-size setting, so the same pixel value maps to a
        // different sp value when that setting changes.
        float scaledDensity = DisplayUtil.getDisplayMetrics(context).scaledDensity;
        return px / scaledDensity;
    }

    /**
     * 应用于字体大小的尺寸换算 规则：
     * 当屏幕宽度等于设计宽度时，不做任何缩放；
     * 当屏幕宽度大于设计宽度时，分辨率越大字体越小； 当屏幕宽度小于设计宽度时，分辨率越小字体越小。
     *
     **/
    public static int scaleFontPx(Context context, float px) {
        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(context);
        // fontScaleThreshold is an int compared against a float, so only densities above 2 get the
        // pre-factor; at exactly 2.0 only the screen ratio applies.
        if(metrics.scaledDensity > fontScaleThreshold) {
            // 大于
            if(metrics.widthPixels > designWidth) {

                // For example, with scaledDensity 3.0 and a 1080 px wide screen, px is multiplied
                // by 1.3 − 0.333 ≈ 0.967. A 1080 × 1920 screen then scales by 1.5, so 100 px
                // becomes round(96.7 × 1.5) = 145.
                px *= (1.3f - 1.0f/metrics.scaledDensity);
            } else if(metrics.widthPixels < designWidth) {

                // For a narrower screen at density 3.0, the factor is 1 − 0.333 ≈ 0.667 before the
                // screen ratio is applied.
                px *= (1.0f - 1.0f/metrics.scaledDensity);
            }
        }
        return scaleByScreen(metrics.widthPixels, metrics.heightPixels, px);
    }
    /**
     * 应用于控件宽高带的尺寸换算 规则：
     * 即屏幕分辨率越大缩放比例越小 当屏幕宽度等于设计宽度时，不做任何缩放；
     * 当屏幕宽度大于设计宽度时，分辨率越大控件尺寸越小； 当屏幕宽度小于设计宽度时，分辨率越小控件尺寸越小。
     *
     **/
    public static int scaleSizePx(Context context, float px) {
        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(context);
        // The threshold here is the literal 2.0f, not fontScaleThreshold, so changing that field
        // does not affect text sizing.
        if(metrics.scaledDensity > 2.0f) {
            // For example, at scaledDensity 3.0 the factor is 1.1 − 0.333 ≈ 0.767.
            px *= (1.1f - 1.0f/metrics.scaledDensity);
        }
        return scaleByScreen(metrics.widthPixels, metrics.heightPixels, px);
    }

    public static int scaleByScreen(int windowWidth, int windowHeight, float px) {
        // Zero stays zero.
        if (px == 0) { return 0; }
        float scalew = 1;
        try {
            // Taking the smaller of the two ratios keeps the design aspect ratio. A 1080 × 2340
            // screen gives min(1.5, 1.83) = 1.5, so the taller dimension does not stretch sizes.
            scalew = Math.min((float)windowWidth/(float)designWidth, (float)windowHeight/(float)designHeight);
        } catch (Exception e) {
        }
        // Example: 100px at scale 1.5 gives Math.round(150.0) = 150.
        return Math.round(px * scalew);
    }

    public static float applyUnit(int unit, float value, DisplayMetrics metrics) {
        // Each case matches TypedValue.applyDimension. Points are 1/72 inch and millimetres are
        // 1/25.4 inch, both measured on the horizontal dpi.
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                return value;
            case TypedValue.COMPLEX_UNIT_DIP:
                return value * metrics.density;
            case TypedValue.COMPLEX_UNIT_SP:
                return value * metrics.scaledDensity;
            case TypedValue.COMPLEX_UNIT_PT:
                return value * metrics.xdpi * (1.0f / 72);
            case TypedValue.COMPLEX_UNIT_IN:
                return value * metrics.xdpi;
            case TypedValue.COMPLEX_UNIT_MM:
                return value * metrics.xdpi * (1.0f / 25.4f);
        }
        // Any unit not listed, including fractional units, converts to 0.
        return 0.0f;
    }

    // 递归调整ViewGroup下所有子View的文字大小和控件尺寸
    public static void adaptChildren(ViewGroup target) {
        // The group itself is adapted before its children, depth first. Each call scales from the
        // current values, so adapting the same tree twice scales it twice.
        adaptView(target);
        if(target.getChildCount() > 0) {
            for(int i=0; i<target.getChildCount(); i++) {
                View child = target.getChildAt(i);
                if(child instanceof ViewGroup) {
                    adaptChildren((ViewGroup)child);
                } else {
                    adaptView(target.getChildAt(i));
                }
            }
        }
    }

    public static void adaptChildById(View parent, int childId) {
        View v = parent.findViewById(childId);
        // If the id is not found, or the view is not a ViewGroup, nothing is adapted.
        if(v instanceof ViewGroup) {
            adaptChildren((ViewGroup)v);
        }
    }

    public static void adaptActivityViewById(Context context, int id) {
        // The context must be an Activity, or this cast throws ClassCastException.
        View v = ((Activity)context).findViewById(id);
        if(v instanceof ViewGroup) {
            adaptChildren((ViewGroup)v);
        }
    }

    @SuppressLint("NewApi")
    public static void adaptView(View target) {
        if(target instanceof TextView) {
            TextView textView = (TextView)target;
            // getTextSize returns pixels, so the current size is rescaled directly and set back in
            // pixels.
            setTextSizePx(textView, textView.getTextSize());
        }

        // 调整子控件宽高
        LayoutParams clp = target.getLayoutParams();
        if(clp != null) {
            // 控件宽高
            int width = (clp.width != LayoutParams.WRAP_CONTENT && clp.width != LayoutParams.MATCH_PARENT) ? clp.width : Integer.MIN_VALUE;
            int height =  (clp.height != LayoutParams.WRAP_CONTENT && clp.height != LayoutParams.MATCH_PARENT) ? clp.height : Integer.MIN_VALUE;

            setSizeScaled(target, width, height);
            // Padding is rescaled only when the view has layout params, so a view that was never
            // added to a parent keeps its padding.
            setPaddingScaled(target, target.getPaddingLeft(), target.getPaddingTop(), target.getPaddingRight(), target.getPaddingBottom());
        }

        // 调整边距
        if(target.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) target.getLayoutParams();
            if (mlp != null) {
                setMarginScaled(target, mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
            }
        }

        // getMinimumWidth and getMinimumHeight exist only from API 16, which is why this block is
        // guarded and the NewApi lint warning is suppressed.
        if(Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
            int minWidth = target.getMinimumWidth();
            int minHeight = target.getMinimumHeight();

            minWidth = scaleFontPx(target.getContext(), minWidth);
            minHeight = scaleFontPx(target.getContext(), minHeight);

            target.setMinimumWidth(minWidth);
            target.setMinimumHeight(minHeight);
        }
    }

    /**
     * The existing text size is discarded, and the result depends on both scaledDensity and the
     * screen ratio.
     */
    public static void setScaledTextSize(TextView view, final float sp) {
        // The sp value is converted to pixels first, then scaled and set in pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSizePx(view.getContext(), spToPx(view.getContext(), sp)));
    }

    public static void setTextSizePx(TextView view, final float px) {
        // The size is applied in PX so the already scaled value is not multiplied by density a
        // second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSizePx(view.getContext(), px));
    }

    public static void setTextPaintSize(Context context, TextPaint paint, final float px) {
        paint.setTextSize(scaleSizePx(context, px));
    }

    public static void setPaintSize(Context context, Paint paint, final float px) {
        paint.setTextSize(scaleSizePx(context, px));
    }

    public static void setSizeScaled(View view, int width, int height) {
        // Both values are scaled even when they are the skip sentinel; the check below only
        // decides which results are stored.
        int scaledWidth = scaleFontPx(view.getContext(), width);
        int scaledHeight = scaleFontPx(view.getContext(), height);

        LayoutParams vlp = view.getLayoutParams();
        // Without layout params there is nothing to store the size in, so the call does nothing.
        if(vlp == null) return;

        if(width  != Integer.MIN_VALUE) vlp.width  = scaledWidth;
        if(height != Integer.MIN_VALUE) vlp.height = scaledHeight;
        view.setLayoutParams(vlp);

    }

    public static void setPaddingScaled(View view, int left, int top, int right, int bottom) {
        // All four sides are scaled with no skip sentinel. A zero padding stays zero because
        // scaleByScreen returns 0 for 0.
        left    = scaleFontPx(view.getContext(), left);
        top     = scaleFontPx(view.getContext(), top);
        right   = scaleFontPx(view.getContext(), right);
        bottom  = scaleFontPx(view.getContext(), bottom);
        view.setPadding(left, top, right, bottom);
    }

    public static void setMarginScaled(View view, int left, int top, int right, int bottom) {
        int scaledLeft    = scaleFontPx(view.getContext(), left);
        int scaledTop     = scaleFontPx(view.getContext(), top);
        int scaledRight   = scaleFontPx(view.getContext(), right);
        int scaledBottom  = scaleFontPx(view.getContext(), bottom);

        // Views whose layout params do not support margins are skipped entirely.
        if(view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) view.getLayoutParams();
            if (mlp != null) {
                // Each side set to Integer.MIN_VALUE keeps its current margin, and the others take
                // the scaled value.
                if(left   != Integer.MIN_VALUE) mlp.leftMargin  = scaledLeft;
                if(right  != Integer.MIN_VALUE) mlp.rightMargin = scaledRight;
                if(top    != Integer.MIN_VALUE) mlp.topMargin   = scaledTop;
                if(bottom != Integer.MIN_VALUE) mlp.bottomMargin = scaledBottom;
                view.setLayoutParams(mlp);
            }
        }
    }

    public static void setLayoutHeight(final View view, final int height) {
        // The view must already have layout params, or this throws NullPointerException.
        // setLayoutParams then requests a new layout.
        LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setLayoutWidth(final View view, final int width) {
        LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void setLayoutSize(final View view, final int width, final int height) {
        LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setListViewHeight(ListView listView, int lines) {
        // 获取listView的适配器
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each item is inflated fresh and measured with measure(0, 0), meaning both dimensions are
        // UNSPECIFIED. Divider height is not added here, unlike in measureListHeight.
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        // An empty adapter leaves totalHeight at 0, which sets the list height to 0.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;

        // params有了想要的高度后， 将params设置给ListView
        listView.setLayoutParams(params);
    }


    /**
     * 引入视图
     */
    public static View inflateView(Context context, int layout) {
        // With a null root, no layout params are created from the XML root's layout attributes.
        // Until the view is added to a parent, getLayoutParams is null, and adaptView then skips
        // size and padding scaling.
        return LayoutInflater.from(context).inflate(layout, null);
    }
    public static Bitmap drawableToBitmap(Drawable drawable){
        // The intrinsic size must be positive, since createBitmap throws for zero or negative
        // sizes such as a drawable that reports −1. Non-opaque drawables get ARGB_8888 to keep
        // alpha, and opaque ones use RGB_565 at two bytes per pixel.
        Bitmap bitmap= Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(bitmap);
        // draw paints into the drawable's bounds, so they are set to the full bitmap before
        // drawing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return  bitmap;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View parent, int resId) {
        // The parent's tag holds the cache, so that tag must not be used for anything else, or
        // this cast throws ClassCastException.
        SparseArray<View> views = (SparseArray<View>)parent.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            parent.setTag(views);
        }

        View childView = views.get(resId);
        // A lookup that found nothing stores null, and get returns null again next time, so a
        // missing id is searched on every call.
        if (childView == null) {
            childView = parent.findViewById(resId);
            views.put(resId, childView);
        }

        // The unchecked cast means a wrong T throws ClassCastException at the caller's assignment,
        // not here.
        return (T) childView;
    }

    /**
     * Integer.MIN_VALUE marks a size or margin side that setSizeScaled and setMarginScaled must
     * leave as it is.
     */
    public static final int SKIP_VALUE = Integer.MIN_VALUE;
    /**
     * The design resolution that scaleByScreen divides the real screen by; a screen of exactly 720
     * × 1280 scales by 1.
     */
    public static int designHeight = 1280;
    public static int designWidth  = 720;
    // 允许尺寸缩放的最小手机密度, 小屏手机暂不考虑
    public static int fontScaleThreshold = 2;
}
