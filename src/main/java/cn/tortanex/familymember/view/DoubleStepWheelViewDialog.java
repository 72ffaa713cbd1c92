/*
 * A bottom-sheet dialog base with up to three wheel pickers that works in two steps: the right
 * button swaps the step-one panel for the step-two panel, and the previous button swaps back.
 * Every constructor stores its options before calling initView, which inflates and binds the
 * layout, applies the background, creates the column slots, looks up the views and finally calls
 * the initData hook. Subclasses supply onNextClick and may override the cancel, confirm, repeat
 * and every-day hooks that onClick dispatches to. show throws unless each wheel that is visible
 * for the current WheelViewType has an adapter.
 */
package cn.tortanex.familymember.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.tortanex.familymember.R;
import cn.tortanex.familymember.databinding.FamilyDialogDoubleStepWheelViewBinding;

import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动两步对话框基类
 */
public abstract class DoubleStepWheelViewDialog extends CommonBottomDialog implements View.OnClickListener {
    /**
     * initView fills this with six null slots; setColumnItems replaces one by index, so an index
     * outside 0 to 5 throws IndexOutOfBoundsException.
     */
    protected final List<List<String>> columnItems = new ArrayList<>();
    protected boolean gradient;
    protected String itemColor;
    /**
     * 0 means no resource, so the layout keeps its own background.
     */
    protected int backgroundRes;
    protected TextView everyDayView, repeatView;
    protected FamilyDialogDoubleStepWheelViewBinding binding;
    protected TextView titleText, leftButton, rightButton;
    /**
     * Both default to THREE, so show requires all three adapters unless setWheelViewType is called
     * first.
     */
    private WheelViewType wheelViewType = WheelViewType.THREE, bottomViewType = WheelViewType.THREE;
    private View wheelContent1, wheelContent2, wheelContent3, bottomView, rootView;
    protected WheelView wheelView1, wheelView2, wheelView3;
    protected TextView text1, text2, text3;

    public DoubleStepWheelViewDialog(Context context) {
        super(context);
        // initData runs inside this super constructor call, before a subclass's own field
        // initialisers have run, so those fields still hold their default values during initData.
        initView();
    }

    public DoubleStepWheelViewDialog(Context context, boolean gradient) {
        super(context);
        this.gradient = gradient;
        initView();
    }

    public DoubleStepWheelViewDialog(Context context, boolean gradient, String itemColor) {
        super(context);
        this.gradient = gradient;
        this.itemColor = itemColor;
        initView();
    }

    public DoubleStepWheelViewDialog(Context context, boolean gradient, String itemColor, int backgroundRes) {
        super(context);
        this.gradient = gradient;
        this.itemColor = itemColor;
        this.backgroundRes = backgroundRes;
        initView();
    }

    /**
     * Needs rootView and binding, which initView sets first; each wheel gets the gradient flag and
     * shows three items.
     */
    private void initDialog() {
        wheelContent1 = rootView.findViewById(R.id.base_wheel_view_content1);
        wheelContent2 = rootView.findViewById(R.id.base_wheel_view_content2);
        wheelContent3 = rootView.findViewById(R.id.base_wheel_view_content3);
        wheelView1 = rootView.findViewById(R.id.base_wheel_view_1);
        wheelView2 = rootView.findViewById(R.id.base_wheel_view_2);
        wheelView3 = rootView.findViewById(R.id.base_wheel_view_3);
        wheelView1.setGradient(gradient);
        wheelView2.setGradient(gradient);
        wheelView3.setGradient(gradient);
        wheelView1.setVisibleItems(3);
        wheelView2.setVisibleItems(3);
        wheelView3.setVisibleItems(3);
        titleText = rootView.findViewById(R.id.base_wheel_view_btn_title);
        leftButton = rootView.findViewById(R.id.base_wheel_view_btn_left);
        rightButton = rootView.findViewById(R.id.base_wheel_view_btn_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // These two buttons are wired through the binding, and onClick matches them by id rather
        // than by reference.
        binding.baseWheelViewBtnOk.setOnClickListener(this);
        binding.baseWheelViewBtnPrevious.setOnClickListener(this);
        bottomView = rootView.findViewById(R.id.base_wheel_view_bottom);

        repeatView = rootView.findViewById(R.id.base_wheel_view_bottom_repeat);
        everyDayView = rootView.findViewById(R.id.base_wheel_view_bottom_everyday);
        repeatView.setOnClickListener(this);
        everyDayView.setOnClickListener(this);

        text1 = rootView.findViewById(R.id.base_wheel_view_1_text);
        text2 = rootView.findViewById(R.id.base_wheel_view_2_text);
        text3 = rootView.findViewById(R.id.base_wheel_view_3_text);
    }

    private void initView() {
        // Inflated with no parent and not attached; setViewContent then hands the view to the
        // dialog.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.family_dialog_double_step_wheel_view, null, false);
        binding = FamilyDialogDoubleStepWheelViewBinding.bind(rootView);

        if (backgroundRes != 0) {
            rootView.setBackgroundResource(backgroundRes);
        }

        setViewContent(rootView);

        //添加一组滚动列表数据项容器
        for (int i = 0; i < 6; i++) {
            // These slots make columnItems.set work for columns 0 to 5; without them the list is
            // empty and every set throws.
            columnItems.add(null);
        }
        initDialog();
        // Runs after initDialog so that overrides can already use the wheel and text fields.
        initData();
    }

    protected void initData() {
    }

    protected void onCancelClick() {
    }

    protected void onConfirmClick() {
    }

    protected void onRepeatClick() {
    }

    protected void onEveryDayClick() {
    }

    /**
     * Called after the step-two panel has been made visible.
     */
    protected abstract void onNextClick();

    public void setColumnItems(int column, List<String> itemList) {
        columnItems.set(column, itemList);
    }

    /**
     * ONE hides wheels 2 and 3, TWO shows 2 and hides 3, and THREE shows both; the stored type
     * also decides which adapters show checks.
     */
    protected DoubleStepWheelViewDialog setWheelViewType(WheelViewType wheelViewType) {
        this.wheelViewType = wheelViewType;
        this.wheelContent2.setVisibility(wheelViewType == WheelViewType.ONE ? View.GONE : View.VISIBLE);
        wheelContent3.setVisibility(wheelViewType == WheelViewType.THREE ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The same visibility pattern for the bottom rows; the stored type isn't used by show.
     */
    public DoubleStepWheelViewDialog setBottomViewType(WheelViewType bottomViewType) {
        this.bottomViewType = bottomViewType;
        binding.baseWheelViewContent22.setVisibility(bottomViewType == WheelViewType.ONE ? View.GONE : View.VISIBLE);
        binding.baseWheelViewContent23.setVisibility(bottomViewType == WheelViewType.THREE ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            // Only the hook runs here; the dialog isn't dismissed by this class.
            onCancelClick();
        } else if (v == rightButton) {
            // The panels are switched before onNextClick, so the hook already sees step two; the
            // right button becomes INVISIBLE and keeps its space in the layout.
            binding.step2.setVisibility(View.VISIBLE);
            binding.step1.setVisibility(View.GONE);
            binding.baseWheelViewBtnPrevious.setVisibility(View.VISIBLE);
            binding.baseWheelViewBtnOk.setVisibility(View.VISIBLE);
            binding.baseWheelViewBtnRight.setVisibility(View.INVISIBLE);
            onNextClick();
        } else if (v.getId() == R.id.base_wheel_view_btn_ok) {
            onConfirmClick();
        } else if (v.getId() == R.id.base_wheel_view_btn_previous) {
            //上一步
            binding.step1.setVisibility(View.VISIBLE);
            // Going back reverses the panel swap and the button states without calling any hook.
            binding.step2.setVisibility(View.GONE);
            binding.baseWheelViewBtnRight.setVisibility(View.VISIBLE);
            binding.baseWheelViewBtnOk.setVisibility(View.INVISIBLE);
            binding.baseWheelViewBtnPrevious.setVisibility(View.INVISIBLE);
        } else if (v == repeatView) {
            onRepeatClick();
        } else if (v == everyDayView) {
            onEveryDayClick();
        }
    }

    public void setBottomViewVisible(boolean visible) {
        bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public enum WheelViewType {
        ONE, TWO, THREE
    }

    @Override
    public void show() {
        // For example, with TWO set, adapters on wheels 1 and 2 are enough even if wheel 3 has
        // none.
        switch (wheelViewType) {
            case ONE:
                if (wheelView1.getViewAdapter() == null)
                    throw new IllegalArgumentException("wheelView1 Adapter is null");
                break;
            case TWO:
                if (wheelView1.getViewAdapter() == null || wheelView2.getViewAdapter() == null)
                    throw new IllegalArgumentException("wheelView1 or wheelView2 Adapter is null");
                break;
            case THREE:
                if (wheelView1.getViewAdapter() == null || wheelView2.getViewAdapter() == null || wheelView3.getViewAdapter() == null)
                    throw new IllegalArgumentException("wheelView1 or wheelView2 or wheelView3 Adapter is null");
                break;
        }
        super.show();
    }
}
