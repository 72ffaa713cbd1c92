/*
 * Builds and shows an anchored popup over an Activity. A builder collects size, focus, touch,
 * background, animation and placement settings, and show() then creates a CommonPopupWindow, dims
 * the host window, measures the content view and places the popup relative to the anchor's screen
 * position. Measuring must come before placing, because the left and below placements subtract the
 * content's measured width. The dismiss handler restores the host window's alpha to 1.0 before
 * calling the caller's listener.
 */
package com.calsalio.slznapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.log.Logc;

public class CommonPopupWindow extends PopupWindow
{
	public CommonPopupWindow(View contentView, int width, int height, boolean focusable)
	{
		super(contentView, width, height, focusable);
	}

    /**
     * Fills in the view's measured width and height before the view is attached, so show() can
     * read getMeasuredWidth and getMeasuredHeight. It uses the view's own layout params, not the
     * popup's width and height. A view without params is treated as MATCH_PARENT by WRAP_CONTENT.
     * A positive fixed size is measured exactly, and any other value leaves that dimension
     * unconstrained.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height;
        int tempHeight = p.height;
        if (tempHeight > 0) {
            height = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
        } else {
            height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);
    }

    /**
     * On API 24 and later, the popup height is set to the screen height minus the bottom of the
     * anchor's visible area, so the drop-down fills the space below the anchor. For example, a
     * 1920-pixel screen and an anchor ending at 400 give a height of 1520.
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Works like the one-argument form, but takes the height from the Activity window's visible
     * display frame. The anchor's context must be an Activity, or the cast throws
     * ClassCastException.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            Activity activity = (Activity) anchor.getContext();
            Rect windowDisplayFrame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowDisplayFrame);
            int height = windowDisplayFrame.height() - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

	/**
	 * Setters only store values and return the builder for chaining. Each show() builds a new
	 * popup from the current settings.
	 */
	public static class CommonPopupWindowBuilder
	{
		/**
		 * Placement codes read by show(). Any other value falls through to a plain drop-down.
		 */
		public static final int ALIGN_LEFT = 1, ALIGN_ABOVE = 2, ALIGN_RIGHT_OF = 3,
				ALIGN_BELOW = 4;

		private Context context;
		private View contentView;
		private int width;
		private int height;
		private boolean fullWidth = false;
		private boolean fullHeight = false;
		private int animationStyle;
		private PopupWindow.OnDismissListener dismissListener;
		private boolean focusable = true;
		private boolean outsideTouchable = true;
		private Drawable backgroundDrawable;
		private boolean clippingEnabled = true;
		private int location = ALIGN_BELOW;
		private int xOffset, yOffset = 0;
		private float bgAlpha = 1.0f;
		private int screenWidth;

		/**
		 * Holds the popup from the latest show() that got past the content check. Until then it is
		 * null, so getPopupWindow returns null, dismiss does nothing and isShowing returns false.
		 */
		private CommonPopupWindow popupWindow;

		public CommonPopupWindowBuilder(Context context)
		{
			super();
			this.context = context;
			// Width is 150 dp, height is in raw pixels, not dp; each is applied unchanged unless
			// setWidth or setHeight replaces it.
			this.width = DensityUtils.dip2px(context,150);
			this.height = 750;
		}

		/**
		 * Full opacity is restored even when no listener was set.
		 */
		class DismissHandler implements PopupWindow.OnDismissListener
		{

			@Override
			public void onDismiss()
			{
				// reset alpha
				applyWindowAlpha(1.0f);

				// execute dismiss listener
				if (dismissListener != null)
				{
					dismissListener.onDismiss();
				}
			}

		}

		/**
		 * Casts the context to Activity, so the builder needs an Activity context. An alpha of
		 * exactly 1.0 clears FLAG_DIM_BEHIND and any other value sets it; for example, 0.5 sets
		 * the flag and writes 0.5 into the window attributes.
		 */
		private void applyWindowAlpha(float alpha)
		{
			WindowManager.LayoutParams wl = ((Activity) context).getWindow().getAttributes();
			wl.alpha = alpha;

			if (alpha == 1.0f)
			{
				((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			else
			{
				((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}

			((Activity) context).getWindow().setAttributes(wl);
		}

		public CommonPopupWindow getPopupWindow()
		{
			if (popupWindow != null)
			{
				return popupWindow;
			}

			return null;
		}

		public void dismiss()
		{
			if (popupWindow != null)
			{
				popupWindow.dismiss();
			}
		}

		public boolean isShowing()
		{
			if (popupWindow != null)
			{
				return popupWindow.isShowing();
			}

			return false;
		}

		public CommonPopupWindowBuilder setAnimationStyle(int animationStyle)
		{
			this.animationStyle = animationStyle;
			return this;
		}


		public CommonPopupWindowBuilder setBackgroundDrawable(Drawable backgroundDrawable)
		{
			this.backgroundDrawable = backgroundDrawable;
			return this;
		}

		public CommonPopupWindowBuilder setBackgroundAlpha(float alpha)
		{
			this.bgAlpha = alpha;
			return this;
		}

		public CommonPopupWindowBuilder setClippingEnabled(boolean clippingEnabled)
		{
			this.clippingEnabled = clippingEnabled;
			return this;
		}

		public CommonPopupWindowBuilder setContentView(View contentView)
		{
			this.contentView = contentView;
			return this;
		}

		public CommonPopupWindowBuilder setFocusable(boolean focusable)
		{
			this.focusable = focusable;
			return this;
		}

		public CommonPopupWindowBuilder setFullHeight(boolean fullHeight)
		{
			this.fullHeight = fullHeight;
			return this;
		}

		public CommonPopupWindowBuilder setFullWidth(boolean fullWidth)
		{
			this.fullWidth = fullWidth;
			return this;
		}

		public CommonPopupWindowBuilder setHeight(int height)
		{
			this.height = height;
			return this;
		}

		/**
		 * @param location
		 * <p>
		 *            {@link #ALIGN_LEFT}, {@link #ALIGN_ABOVE},
		 *            {@link #ALIGN_RIGHT_OF},
		 *            {@link #ALIGN_BELOW}
		 * @return {@link CommonPopupWindowBuilder}
		 */
		public CommonPopupWindowBuilder setLocation(int location)
		{
			this.location = location;
			return this;
		}

		public CommonPopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener)
		{
			this.dismissListener = onDismissListener;
			return this;
		}

		public CommonPopupWindowBuilder setOutsideTouchable(boolean outsideTouchable)
		{
			this.outsideTouchable = outsideTouchable;
			return this;
		}

		public CommonPopupWindowBuilder setWidth(int width)
		{
			this.width = width;
			return this;
		}

		public CommonPopupWindowBuilder setXOffset(int xOffset)
		{
			this.xOffset = xOffset;
			return this;
		}

		public CommonPopupWindowBuilder setYOffset(int yOffset)
		{
			this.yOffset = yOffset;
			return this;
		}

		public void show(View anchor)
		{
			if (contentView == null)
			{
				return;
			}

			screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

			popupWindow = new CommonPopupWindow(contentView, fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, fullHeight ?
					ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, focusable);

			popupWindow.setAnimationStyle(animationStyle);

			popupWindow.setOutsideTouchable(outsideTouchable);
			popupWindow.setClippingEnabled(clippingEnabled);

			// A background is set in both branches, transparent by default. On older platform
			// versions, PopupWindow reacts to outside touches and the back key only when it has a
			// background.
			if (backgroundDrawable != null)
			{
				popupWindow.setBackgroundDrawable(backgroundDrawable);
			}
			else
			{
				// 设置背景
				popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			}

			applyWindowAlpha(bgAlpha);
			// The builder's width and height replace the size passed to the constructor.
			popupWindow.setWidth(width);
			popupWindow.setHeight(height);
			popupWindow.setOnDismissListener(new DismissHandler());

            measureView(contentView);

			int[] offset = new int[2];
			anchor.getLocationOnScreen(offset);

			Logc.info("CommonPopupWindow:X:" + offset[0] + "Y:" + offset[1] + "Height:" + contentView.getMeasuredHeight() + "Width:" + contentView.getMeasuredWidth());

			// Coordinates are absolute screen pixels from getLocationOnScreen, with the offsets
			// added last. Take an anchor at (600, 200) that is 100 high, with content measured 300
			// wide, at density 2. ALIGN_BELOW then gives x = 600 - 300 + 40 = 340 and y = 200 +
			// 100 + 10 = 310, so the content's right edge ends 20 dp right of the anchor's left
			// edge.
			switch (location)
			{
			case ALIGN_LEFT:
				// The content's right edge meets the anchor's left edge.
				popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offset[0] - contentView.getMeasuredWidth() + xOffset, offset[1] + yOffset);
				break;

			case ALIGN_ABOVE:
				// The content's bottom edge meets the anchor's top edge.
				popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offset[0] + xOffset, offset[1] - contentView.getMeasuredHeight() + yOffset);
				break;

			case ALIGN_RIGHT_OF:
				popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offset[0] +  anchor.getWidth() + xOffset, offset[1] + yOffset);
				break;

			case ALIGN_BELOW:
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offset[0] - contentView.getMeasuredWidth() + DensityUtils.dip2px(context,20) + xOffset, offset[1] + anchor.getHeight() + DensityUtils.dip2px(context,5) + yOffset);
				break;

			default:
				// Uses the overridden drop-down, which on API 24 and later also resizes the popup
				// height.
				popupWindow.showAsDropDown(anchor, xOffset, yOffset);
				break;
			}
		}
	}
}
