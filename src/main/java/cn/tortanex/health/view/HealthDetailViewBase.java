/*
 * Shared base for the health detail widgets, each of which keeps a row of markers and labels where
 * one position, the level, is shown and highlighted. Subclasses fill views, textViews and
 * descriptionIds, and must do so before any helper that reads them is used; not every subclass
 * fills all three. findLevel and findLevelInclusive turn a value into a level by counting
 * thresholds. setVisibleIndex and setSelectedIndex then show and highlight that position.
 * Subclasses implement setLevel and resetView.
 */
package cn.tortanex.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class HealthDetailViewBase extends LinearLayout {

    protected List<View> views;
    protected List<TextView> textViews;
    protected int[] descriptionIds;

    public HealthDetailViewBase(Context context) {
        super(context);
    }

    public HealthDetailViewBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthDetailViewBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HealthDetailViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * <p>返回第一个大于 value 的阈值的位置；没有这样的阈值时返回 levels.length。</p>
     */
    protected int findLevel(double value, @NonNull double... levels) {
        // Thresholds must be ascending for the count to mean a level. Example with 18.5, 24, 28:
        // the value 24 fails 24 < 18.5 and 24 < 24, then passes 24 < 28, giving 2. NaN fails every
        // test and gives levels.length.
        int level = 0;
        for (; level < levels.length; ++level) {
            if (value < levels[level]) {
                break;
            }
        }

        return level;
    }

    /**
     * <p>返回第一个大于或等于 value 的阈值的位置；没有这样的阈值时返回 levels.length。</p>
     */
    protected int findLevelInclusive(double value, @NonNull double... levels) {
        // The same walk using <=, so a value equal to a threshold stays in the lower level: 24
        // against 18.5, 24, 28 gives 1.
        int level = 0;
        for (; level < levels.length; ++level) {
            if (value <= levels[level]) {
                break;
            }
        }

        return level;
    }

    /**
     * 使每个界面元素都隐藏
     * @param views 需要隐藏的视图列表
     */
    protected void hideAll(@NonNull Iterable<View> views) {
        for (View v : views) {
            // INVISIBLE keeps each view's space in the layout, so the row does not shift.
            v.setVisibility(INVISIBLE);
        }
    }

    /**
     * 使每个界面元素都隐藏
     * @param views 需要隐藏的视图列表
     */
    protected void hideViews(@NonNull View... views) {
        for (View v : views) {
            v.setVisibility(INVISIBLE);
        }
    }

    /**
     * 在 targetViews 中显示指定位置的视图，同时隐藏其他非指定位置的视图。
     * @param targetViews 目标视图
     * @param visibleIndex 需要显示的视图的位置
     */
    protected void setVisibleIndex(@NonNull List<View> targetViews, int visibleIndex) {
        int idx = 0;
        for (View v : targetViews) {
            // A negative or out-of-range visibleIndex hides every view.
            v.setVisibility(idx == visibleIndex ? VISIBLE : INVISIBLE);
            ++idx;
        }
    }

    /**
     * <p>使 textViews 中指定位置的 {@link TextView#setSelected(boolean)} 设置为 true; 以切换选中样式。
     * @param targetTextViews 目标视图
     * @param selectedIndex 需要选中的视图的位置
     */
    protected void setSelectedIndex(@NonNull List<? extends View> targetTextViews, int selectedIndex) {
        for (int i = 0; i < targetTextViews.size(); ++i) {
            // -1 deselects every view, which the resetView implementations rely on.
            targetTextViews.get(i).setSelected(i == selectedIndex);
        }
    }

    /**
     * 设置显示的等级
     * @param level 等级
     */
    public abstract void setLevel(int level);

    /**
     * 回到初始状态，即未赋值状态
     */
    public abstract void resetView();
}
