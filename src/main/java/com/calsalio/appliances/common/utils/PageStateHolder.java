package com.calsalio.appliances.common.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.appliances.common.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a page's load state over its content: on EMPTY or ERROR the content views of the container
 * are hidden and a state view (picture, text, button) takes their place; SUCCESS brings the content
 * back as it was. A view that cannot hold children (or an activity's title) is covered through its
 * parent, the title staying visible.
 */
public class PageStateHolder {

    public enum LoadState {
        SUCCESS, EMPTY, ERROR
    }

    private final ViewGroup mContainer;
    /** a view of the container that stays visible in every state (the title bar), or null */
    private final View mKeep;
    /** the one content view to hide when the container is its parent, or null for all children */
    private final View mContent;
    private View mStateView;
    private ImageView mImageView;
    private TextView mTextView;
    private Button mButton;
    private LoadState mState = LoadState.SUCCESS;
    private View.OnClickListener mErrorListener;
    private View.OnClickListener mEmptyListener;
    private CharSequence mEmptyText;
    private CharSequence mEmptyButtonText;
    private int mEmptyImg;
    private final Map<View, Integer> mHidden = new HashMap<>();

    public PageStateHolder(Activity activity) {
        this((ViewGroup) activity.findViewById(android.R.id.content), null, null);
    }

    /**
     * Either the page's title bar, whose parent holds the page (the title stays shown), or the
     * page's root view itself: a view with siblings is taken for a title bar.
     */
    public PageStateHolder(Activity activity, View titleOrRoot) {
        this(containerOf(activity, titleOrRoot), isTitle(titleOrRoot) ? titleOrRoot : null, null);
    }

    public PageStateHolder(View content) {
        this(content instanceof ViewGroup && canHoldChildren(content) ? (ViewGroup) content : (ViewGroup) content.getParent(),
                null, content instanceof ViewGroup && canHoldChildren(content) ? null : content);
    }

    private PageStateHolder(ViewGroup container, View keep, View content) {
        mContainer = container;
        mKeep = keep;
        mContent = content;
    }

    private static boolean isTitle(View v) {
        return v != null && v.getParent() instanceof ViewGroup && ((ViewGroup) v.getParent()).getChildCount() > 1;
    }

    private static ViewGroup containerOf(Activity activity, View v) {
        if (v == null) {
            return activity.findViewById(android.R.id.content);
        }
        if (isTitle(v) || !(v instanceof ViewGroup)) {
            return (ViewGroup) v.getParent();
        }
        return (ViewGroup) v;
    }

    private static boolean canHoldChildren(View v) {
        return !(v instanceof androidx.recyclerview.widget.RecyclerView)
                && !(v instanceof android.widget.AdapterView)
                && !(v instanceof android.widget.ScrollView);
    }

    public LoadState getLoadState() {
        return mState;
    }

    public PageStateHolder setLoadState(LoadState state) {
        mState = state;
        if (mContainer == null) {
            return this;
        }
        if (state == LoadState.SUCCESS) {
            if (mStateView != null) {
                mStateView.setVisibility(View.GONE);
            }
            for (Map.Entry<View, Integer> e : mHidden.entrySet()) {
                e.getKey().setVisibility(e.getValue());
            }
            mHidden.clear();
            return this;
        }
        ensureStateView();
        hideContent();
        mStateView.setVisibility(View.VISIBLE);
        bind();
        return this;
    }

    private void ensureStateView() {
        if (mStateView != null) {
            return;
        }
        mStateView = LayoutInflater.from(mContainer.getContext()).inflate(R.layout.appliances_page_state, mContainer, false);
        mImageView = mStateView.findViewById(R.id.page_state_image);
        mTextView = mStateView.findViewById(R.id.page_state_text);
        mButton = mStateView.findViewById(R.id.page_state_button);
        mContainer.addView(mStateView);
    }

    private void hideContent() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            if (child == mStateView || child == mKeep || (mContent != null && child != mContent)) {
                continue;
            }
            if (!mHidden.containsKey(child)) {
                mHidden.put(child, child.getVisibility());
            }
            child.setVisibility(View.GONE);
        }
    }

    private void bind() {
        if (mState == LoadState.ERROR) {
            mImageView.setImageResource(R.mipmap.appliances_state_error);
            mTextView.setText(R.string.appliances_state_error);
            mButton.setText(R.string.appliances_state_retry);
            mButton.setVisibility(mErrorListener != null ? View.VISIBLE : View.GONE);
            mButton.setOnClickListener(mErrorListener);
        } else {
            mImageView.setImageResource(mEmptyImg != 0 ? mEmptyImg : R.mipmap.appliances_state_empty);
            if (mEmptyText != null) {
                mTextView.setText(mEmptyText);
            } else {
                mTextView.setText(R.string.appliances_state_empty);
            }
            mButton.setVisibility(mEmptyListener != null ? View.VISIBLE : View.GONE);
            mButton.setText(mEmptyButtonText);
            mButton.setOnClickListener(mEmptyListener);
        }
    }

    /**
     * The retry button of the ERROR state; it shows only once a listener is set.
     */
    public PageStateHolder setErrorButtonClickListener(View.OnClickListener listener) {
        mErrorListener = listener;
        if (mStateView != null && mState != LoadState.SUCCESS) {
            bind();
        }
        return this;
    }

    public PageStateHolder setEmptyViewText(CharSequence text) {
        mEmptyText = text;
        if (mStateView != null && mState == LoadState.EMPTY) {
            bind();
        }
        return this;
    }

    public PageStateHolder setEmptyViewText(int resId) {
        return setEmptyViewText(mContainer.getContext().getString(resId));
    }

    public PageStateHolder setEmptyViewImg(int resId) {
        mEmptyImg = resId;
        if (mStateView != null && mState == LoadState.EMPTY) {
            bind();
        }
        return this;
    }

    public PageStateHolder setEmptyButton(CharSequence text, View.OnClickListener listener) {
        mEmptyButtonText = text;
        mEmptyListener = listener;
        if (mStateView != null && mState == LoadState.EMPTY) {
            bind();
        }
        return this;
    }
}
