/*
 * Configures list views with a layout manager and, for the XRecyclerView and SwipeMenuRecyclerView
 * variants, with pull-to-refresh and load-more settings plus this module's header and footer
 * views. Each init method stores the passed view in one of three fields and configures it only
 * while that field is still null. Later calls for the same field skip all configuration and return
 * the view stored first. The four plain RecyclerView methods share one field, so only the first of
 * them called on an instance takes effect.
 */
package com.calsalio.appliances.common.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.widget.refreshview.PullDownRefreshHeader;
import com.calsalio.appliances.common.widget.refreshview.PullUpRefreshFooter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

public class RecyclerViewManager {
    /**
     * Holds the view given to initSwipeMenuRecyclerView; this class only ever gives it a vertical
     * linear layout, never a grid.
     */
    private SwipeMenuRecyclerView gridRecyclerView;
    private XRecyclerView xRecyclerView;
    /**
     * Shared by initGridRecyclerView, initLinearRecyclerView, initHorizontalRecyclerView and
     * initVerticalRecyclerView; whichever runs first claims it for the life of this manager.
     */
    private RecyclerView recyclerView;

    /**
     * 初始化适配列表
     * @param recyclerView 列表控件
     * @param columns 每行列数
     */
    public RecyclerView initGridRecyclerView(Context context, RecyclerView recyclerView, int columns) {
        // Once the field is set, this method returns the stored view and ignores context, the new
        // view and columns.
        if (this.recyclerView==null){
            // The lock is the class object, so all RecyclerViewManager instances contend for it
            // even though each guards only its own fields.
            synchronized (RecyclerViewManager.class){
                if (this.recyclerView==null){
                    this.recyclerView = recyclerView;

                    // With columns = 3 and 10 items the grid fills 4 rows, the last holding one
                    // item; columns must be at least 1, or GridLayoutManager rejects it.
                    GridLayoutManager manager = new GridLayoutManager(context, columns);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    manager.setSmoothScrollbarEnabled(true);
                    // With nested scrolling off, the list does not pass scroll deltas to a
                    // nested-scrolling parent, so it behaves well when placed inside a scroll
                    // container that measures it at full height.
                    this.recyclerView.setNestedScrollingEnabled(false); // 禁止嵌套滑动
                    this.recyclerView.setLayoutManager(manager);
                }
            }
        }
        // May be a different view from the argument if an earlier call already claimed the field.
        return this.recyclerView;
    }

    /**
     * 初始化适配列表
     * @param recyclerView 列表控件
     */
    public RecyclerView initLinearRecyclerView(Context context, RecyclerView recyclerView) {
        // Vertical linear list with the same smooth-scrollbar and nested-scrolling settings as the
        // grid version.
        if (this.recyclerView==null){
            synchronized (RecyclerViewManager.class){
                if (this.recyclerView==null){
                    this.recyclerView = recyclerView;

                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    manager.setSmoothScrollbarEnabled(true);
                    this.recyclerView.setNestedScrollingEnabled(false); // 禁止嵌套滑动
                    this.recyclerView.setLayoutManager(manager);
                }
            }
        }
        return this.recyclerView;
    }

    /**
     * 初始化适配列表
     * @param recyclerView 列表控件
     */
    public RecyclerView initHorizontalRecyclerView(Context context, RecyclerView recyclerView) {
        // Unlike the vertical variants, this leaves nested scrolling and the smooth scrollbar at
        // their defaults.
        if (this.recyclerView==null){
            synchronized (RecyclerViewManager.class){
                if (this.recyclerView==null){
                    this.recyclerView = recyclerView;

                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    this.recyclerView.setLayoutManager(manager);
                }
            }
        }
        return this.recyclerView;
    }

    /**
     * 初始化适配列表
     * @param recyclerView 列表控件
     */
    public RecyclerView initVerticalRecyclerView(Context context, RecyclerView recyclerView) {
        // Same vertical layout as initLinearRecyclerView, but nested scrolling and the smooth
        // scrollbar are left at their defaults.
        if (this.recyclerView==null){
            synchronized (RecyclerViewManager.class){
                if (this.recyclerView==null){
                    this.recyclerView = recyclerView;

                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    this.recyclerView.setLayoutManager(manager);
                }
            }
        }
        return this.recyclerView;
    }

    /**
     * 网格方式的列表
     */
    public XRecyclerView initGridXRecyclerView(Context context, XRecyclerView xRecyclerView, int columns, boolean pullRefreshEnabled, boolean loadingMoreEnabled) {
        // This field is shared with initXRecyclerView, so a grid set up here blocks a later linear
        // setup on the same manager and vice versa.
        if (this.xRecyclerView==null){
            synchronized (RecyclerViewManager.class){
                if (this.xRecyclerView==null){
                    this.xRecyclerView = xRecyclerView;

                    // Declared as LinearLayoutManager because GridLayoutManager extends it; the
                    // instance still lays items out in columns.
                    LinearLayoutManager manager = new GridLayoutManager(context, columns);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    manager.setSmoothScrollbarEnabled(true);
                    this.xRecyclerView.setLayoutManager(manager);
                    this.xRecyclerView.setNestedScrollingEnabled(false); // 禁止嵌套滑动

                    // The two flags decide whether the header and footer set below ever react to
                    // pull or scroll-to-end gestures.
                    this.xRecyclerView.setPullRefreshEnabled(pullRefreshEnabled);
                    this.xRecyclerView.setLoadingMoreEnabled(loadingMoreEnabled);
                    // A new header and footer are built from the given context on each first-time
                    // setup; they are never reused across views.
                    this.xRecyclerView.setRefreshHeader(new PullDownRefreshHeader(context));
                    this.xRecyclerView.setLoadingMoreFooter(new PullUpRefreshFooter(context));
                }
            }
        }
        return this.xRecyclerView;
    }

    /**
     * 初始化适配列表
     * @param xRecyclerView 列表控件
     */
    public XRecyclerView initXRecyclerView(Context context, XRecyclerView xRecyclerView, boolean pullRefreshEnabled, boolean loadingMoreEnabled) {
        // Linear counterpart of initGridXRecyclerView; nested scrolling is not turned off here.
        if (this.xRecyclerView==null){
            synchronized (RecyclerViewManager.class){
                if (this.xRecyclerView==null){
                    this.xRecyclerView = xRecyclerView;
                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    this.xRecyclerView.setLayoutManager(manager);

                    this.xRecyclerView.setPullRefreshEnabled(pullRefreshEnabled);
                    this.xRecyclerView.setLoadingMoreEnabled(loadingMoreEnabled);
                    this.xRecyclerView.setRefreshHeader(new PullDownRefreshHeader(context));
                    this.xRecyclerView.setLoadingMoreFooter(new PullUpRefreshFooter(context));
                }
            }
        }
        return this.xRecyclerView;
    }

    /**
     * 初始化滑动菜单的列表
     * @param swipeMenuRecyclerView 列表控件
     */
    public SwipeMenuRecyclerView initSwipeMenuRecyclerView(Context context, SwipeMenuRecyclerView swipeMenuRecyclerView, boolean pullRefreshEnabled, boolean loadingMoreEnabled) {
        // Guarded by its own field, so it does not conflict with the RecyclerView or XRecyclerView
        // setups.
        if (this.gridRecyclerView==null){
            synchronized (RecyclerViewManager.class){
                if (this.gridRecyclerView==null){
                    this.gridRecyclerView = swipeMenuRecyclerView;
                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    this.gridRecyclerView.setLayoutManager(manager);

                    this.gridRecyclerView.setPullRefreshEnabled(pullRefreshEnabled);
                    this.gridRecyclerView.setLoadingMoreEnabled(loadingMoreEnabled);
                    this.gridRecyclerView.setRefreshHeader(new PullDownRefreshHeader(context));
                    this.gridRecyclerView.setLoadingMoreFooter(new PullUpRefreshFooter(context));
                }
            }
        }
        return this.gridRecyclerView;
    }

}
