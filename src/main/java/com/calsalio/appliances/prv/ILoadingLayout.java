package com.calsalio.appliances.prv;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 
 *下拉刷新控件的加载布局接口。<br>
 *它用来动态显示在用户操作时候需要显示的内容，例如“下拉可以刷新”、“释放开始刷新”。<br>
 */
public interface ILoadingLayout {

	/**
	 * 
	 *设置上一次更新时间的标签文本<br>
	 */
	public abstract void setLastUpdatedLabel(CharSequence label);

	/**
	 * 
	 *设置下拉、刷新时显示的Drawable<br>
	 *
	 * @param imageDrawable
	 */
	public abstract void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * 
	 *设置开始下拉时显示的文本<br>
	 */
	public abstract void setPullLabel(CharSequence pullLabel);

	/**
	 * 
	 *设置正在刷新时显示的文本<br>
	 */
	public abstract void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 
	 *设置拉动超过临界值之后显示的文本，比如“松开刷新”<br>
	 */
	public abstract void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 
	 *设置文本字体<br>
	 */
	public abstract void setTextTypeface(Typeface tf);
}
