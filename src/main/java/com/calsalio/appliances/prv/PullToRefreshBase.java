/*
 * Lays out a header LoadingLayout, a FrameLayout holding the subclass's scrollable view, and a
 * footer LoadingLayout in a row along the scroll axis, with the two ends hidden by negative
 * padding. onInterceptTouchEvent takes over a gesture once the subclass reports an edge and the
 * move passes the touch slop; onTouchEvent then feeds pullEvent, which scrolls this layout by half
 * the finger travel and moves mState between PULL_TO_REFRESH and RELEASE_TO_REFRESH by comparing
 * that travel with the loading layout's size. A release past that size calls the listener through
 * setState, and RESET scrolls back to 0.
 */
package com.calsalio.appliances.prv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.calsalio.appliances.prv.internal.LoadingLayout;

/**
 * Wraps a scrollable view T: when T is scrolled to its start (or end) and the user pulls on, a
 * header (footer) comes in; pulled past its size and let go, the view refreshes and calls its
 * listener until onRefreshComplete. Subclasses make T and say when it is at its start or end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /**
         * Header and footer are laid out according to these checks; MANUAL_REFRESH_ONLY gets both
         * but fails permitsPull, so only setRefreshing can start its refresh.
         */
        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        boolean permitsPull() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }
    }

    /**
     * isRefreshing treats REFRESHING and MANUAL_REFRESHING alike; the first comes from a released
     * pull, the second from setRefreshing.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Told which end was pulled instead of getting a single onRefresh; each setOnRefreshListener
     * clears the other kind, so only one kind is held at a time.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Called at the end of every setState with the new state and the end in use.
     */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /**
     * The scroll is the finger travel divided by this value, so a 300 pixel drag moves the layout
     * 150 pixels.
     */
    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * mMode is the configured mode; mCurrentMode is the end a pull or refresh uses and is never
     * BOTH, since updateUIForMode maps BOTH to PULL_FROM_START and onInterceptTouchEvent maps it
     * to the end being pulled.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private final AnimationStyle mAnimationStyle;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;
    private boolean mIsBeingDragged;
    /**
     * Positions along the scroll axis (mLastMotion, mInitialMotion) and across it (mLastOther);
     * mInitialMotion stays at the down point, so the pull distance counts from there.
     */
    private float mLastMotion, mInitialMotion, mLastOther;
    private final int mTouchSlop;
    /**
     * False by default: while refreshing, this layout swallows touches and the wrapped view does
     * not scroll.
     */
    private boolean mScrollingWhileRefreshingEnabled;

    public PullToRefreshBase(Context context) {
        this(context, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        mAnimationStyle = animStyle;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, null);
    }

    /**
     * The attribute set is only passed on to createRefreshableView; mMode is not read from it and
     * stays PULL_FROM_START until setMode.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimationStyle = AnimationStyle.ROTATE;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs);
    }

    /** The direction the view scrolls in. */
    public abstract Orientation getPullToRefreshScrollDirection();

    /** Makes the wrapped scrollable view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view is scrolled to its start, so a pull shows the header. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view is scrolled to its end, so a pull shows the footer. */
    protected abstract boolean isReadyForPullEnd();

    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        // createRefreshableView runs inside the constructor, before the subclass's own field
        // initializers, so it must not rely on subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // super.addView skips this class's override, which would route the child into the wrapped
        // view.
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeaderLayout = new LoadingLayout(context, Mode.PULL_FROM_START, getPullToRefreshScrollDirection());
        mFooterLayout = new LoadingLayout(context, Mode.PULL_FROM_END, getPullToRefreshScrollDirection());
        updateUIForMode();
    }

    /** Children given in a layout file go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    private boolean vertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    protected void updateUIForMode() {
        // Removing first lets this run again after setMode without adding a layout twice; the
        // header goes to index 0 and the footer to the end, on either side of the wrapper.
        if (mHeaderLayout.getParent() == this) {
            removeView(mHeaderLayout);
        }
        if (mFooterLayout.getParent() == this) {
            removeView(mFooterLayout);
        }
        LayoutParams lp = vertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (mMode.showHeader()) {
            super.addView(mHeaderLayout, 0, lp);
        }
        if (mMode.showFooter()) {
            super.addView(mFooterLayout, -1, lp);
        }
        refreshLoadingViewsSize();
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
    }

    /** Hides the header and footer behind negative padding until pulled in. */
    private void refreshLoadingViewsSize() {
        // A layout the mode does not show gets 0, so no padding hides it; for a vertical view with
        // a 120 pixel header the top padding becomes -120. The cross-axis padding is kept, but any
        // padding set on the two scroll edges is overwritten.
        int header = mMode.showHeader() ? mHeaderLayout.getContentSize() : 0;
        int footer = mMode.showFooter() ? mFooterLayout.getContentSize() : 0;
        if (vertical()) {
            setPadding(getPaddingLeft(), -header, getPaddingRight(), -footer);
        } else {
            setPadding(-header, getPaddingTop(), -footer, getPaddingBottom());
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public final LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    /**
     * Each call builds a new proxy that forwards every ILoadingLayout call to the footer and then
     * the header and returns the header's result; an exception from either layout is unwrapped
     * from InvocationTargetException and rethrown, and if the footer throws the header is not
     * called.
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return (ILoadingLayout) Proxy.newProxyInstance(ILoadingLayout.class.getClassLoader(),
                new Class<?>[] {ILoadingLayout.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            method.invoke(mFooterLayout, args);
                            return method.invoke(mHeaderLayout, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        // Setting the same mode does nothing; a new mode rebuilds the header and footer.
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final State getState() {
        return mState;
    }

    public final AnimationStyle getAnimationStyle() {
        return mAnimationStyle;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        mScrollingWhileRefreshingEnabled = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /** Shows the header as refreshing and calls the listener, as a pull would. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        // Ignored while refreshing; otherwise the header is used when the mode shows one, else the
        // footer, so PULL_FROM_END refreshes at the footer.
        if (!isRefreshing()) {
            mCurrentMode = mMode.showHeader() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    /** Ends a refresh: the header goes back out of view. */
    public final void onRefreshComplete() {
        // Does nothing unless refreshing, so calling it while idle changes nothing.
        if (isRefreshing()) {
            setState(State.RESET, true);
        }
    }

    final void setState(State state, boolean doScroll) {
        // mState is set before the switch and read again after it, so a refresh listener that
        // calls onRefreshComplete at once leaves the pull event reporting RESET rather than
        // REFRESHING.
        mState = state;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                // Scrolling to 0 puts both loading layouts back behind the negative padding.
                scrollTo(0, 0);
                break;
            case PULL_TO_REFRESH:
                loadingLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                loadingLayout().releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                loadingLayout().refreshing();
                if (doScroll) {
                    int size = loadingLayout().getContentSize();
                    // Scrolls the full layout size into view: with a 120 pixel header that is
                    // -120, with a 120 pixel footer +120.
                    setHeaderScroll(mCurrentMode == Mode.PULL_FROM_START ? -size : size);
                }
                callRefreshListener();
                break;
            default:
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
        }
    }

    private LoadingLayout loadingLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Moves this whole layout, not the wrapped view: negative values reveal the header, positive
     * ones the footer.
     */
    final void setHeaderScroll(int value) {
        if (vertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    /**
     * MANUAL_REFRESH_ONLY and DISABLED are never ready, so no pull can start in them.
     */
    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPull()) {
            return false;
        }
        // Up and cancel end any drag; once a drag is under way, every later event is taken here,
        // so the wrapped view stops scrolling.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        float main = vertical() ? event.getY() : event.getX();
        float other = vertical() ? event.getX() : event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            if (isReadyForPull()) {
                mLastMotion = mInitialMotion = main;
                mLastOther = other;
                mIsBeingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
                return true;
            }
            if (isReadyForPull()) {
                float diff = main - mLastMotion;
                // A drag starts when the move along the axis beats both the touch slop and the
                // cross-axis move: with a slop of 16, 20 along and 5 across starts a pull, while
                // 20 along and 25 across does not. A positive diff pulls the header and a negative
                // one the footer.
                if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(other - mLastOther)) {
                    if (mMode.showHeader() && diff >= 1f && isReadyForPullStart()) {
                        // mLastMotion moves to the current point but mInitialMotion stays at the
                        // down point, so the slop distance counts toward the pull.
                        mLastMotion = main;
                        mIsBeingDragged = true;
                        if (mMode == Mode.BOTH) {
                            mCurrentMode = Mode.PULL_FROM_START;
                        }
                    } else if (mMode.showFooter() && diff <= -1f && isReadyForPullEnd()) {
                        mLastMotion = main;
                        mIsBeingDragged = true;
                        if (mMode == Mode.BOTH) {
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPull()) {
            return false;
        }
        if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        float main = vertical() ? event.getY() : event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true only at an edge keeps the rest of the gesture coming to this
                // method.
                if (isReadyForPull()) {
                    mLastMotion = mInitialMotion = main;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotion = main;
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release past the size refreshes only if a listener is set; without one, or
                    // before the size is passed, the state goes back to RESET. A release during a
                    // refresh that is already running hides the layout but leaves the state
                    // refreshing.
                    if (mState == State.RELEASE_TO_REFRESH && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    if (isRefreshing()) {
                        setHeaderScroll(0);
                        return true;
                    }
                    setState(State.RESET, true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int value;
        int size;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // The footer counts only travel that makes mInitialMotion - mLastMotion positive and
            // the header only travel that makes it negative, so the other direction gives 0; a
            // header pull from 100 to 400 gives round(-300 / 2) = -150.
            value = Math.round(Math.max(mInitialMotion - mLastMotion, 0) / FRICTION);
            size = mFooterLayout.getContentSize();
        } else {
            value = Math.round(Math.min(mInitialMotion - mLastMotion, 0) / FRICTION);
            size = mHeaderLayout.getContentSize();
        }
        setHeaderScroll(value);
        // With a 120 pixel header, -150 passes the size, so a pull in PULL_TO_REFRESH turns to
        // RELEASE_TO_REFRESH; back at -100 it returns to PULL_TO_REFRESH. At 0, or while
        // refreshing, the layout still scrolls but the state stays.
        if (value != 0 && !isRefreshing()) {
            if (mState != State.PULL_TO_REFRESH && size >= Math.abs(value)) {
                setState(State.PULL_TO_REFRESH, false);
            } else if (mState == State.PULL_TO_REFRESH && size < Math.abs(value)) {
                setState(State.RELEASE_TO_REFRESH, false);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-applies the hiding padding on every size change, since that padding is taken from the
        // loading layouts' sizes.
        refreshLoadingViewsSize();
    }
}
