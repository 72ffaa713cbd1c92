/*
 * Shows the stored abnormal ECG pieces for one user flag and device address in a paged,
 * pull-to-refresh dialog list. loadData queries the database on an io thread and replaces
 * allPieces. It then signals updateHandler, which resets the list and shows the first page.
 * Further pages of pageSize rows are copied from allPieces into displayedPieces by appendNextPage
 * when the list is scrolled to its bottom. Tapping a row passes its position to SampleAssist to
 * load and show the wave, except while a refresh runs.
 */
package com.cynenix.micms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynenix.micms.R;
import com.cynenix.micms.adapter.DividerItemDecoration;
import com.cynenix.micms.adapter.MyLinearLayoutManager;
import com.cynenix.micms.adapter.WarnListAdapter;
import com.cynenix.micms.assist.SampleAssist;
import com.cynenix.micms.greendao.AbNormalECGPiece;
import com.cynenix.micms.greendao.DBManager;
import com.cynenix.micms.utils.WindowUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 心电测量异常数据列表
 */
@SuppressLint("ValidFragment")
public class WarnListFragment extends DialogFragment{
    private Context context;
    /**
     * Argument for canScrollVertically: 1 tests whether the list can still move down.
     */
    private static int scrollDownDirection = 1;
    private static int scrollUpDirection = -1;
    /**
     * Number of rows added to the visible list per page.
     */
    private static int pageSize = 50;

    private WindowUtil windowUtil;
    private SampleAssist sampleAssist;

    private SwipeRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    private WarnListAdapter adapter;
    /**
     * allPieces holds the whole query result, while displayedPieces is the prefix of it that the
     * adapter shows. loadedCount is how many rows of allPieces should currently be displayed.
     */
    private List<AbNormalECGPiece> allPieces = new ArrayList<>();
    private List<AbNormalECGPiece> displayedPieces = new ArrayList<>();
    private DBManager dbManager;
    private int loadedCount;
    /**
     * When true, the next onScrolled callback is ignored instead of loading a page.
     */
    private boolean suppressLoadMore;

    private TextView countText;
    private String userFlag, address;
    private ProgressBar progressBar;
    private Toolbar toolbar;

    /**
     * The user flag and address travel in the arguments Bundle, so onCreate can read them back
     * when the fragment is recreated.
     */
    public static WarnListFragment newInstance( String userFlag, String address){
        WarnListFragment warnListFragment = new WarnListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userflag", userFlag);
        bundle.putString("address", address);
        warnListFragment.setArguments(bundle);
        return warnListFragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        windowUtil = new WindowUtil(context);

        dbManager = DBManager.getInstance(context);
        Bundle args = getArguments();
        if (args!=null) {
            userFlag = args.getString("userflag");
            address = args.getString("address");
        }
        sampleAssist = new SampleAssist(context, userFlag, address);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_warn_list, container, false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.warn_list_recyclerlayout);
        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.warn_list_recyclerview);
        countText = (TextView) rootView.findViewById(R.id.warn_list_count);
        progressBar = (ProgressBar) rootView.findViewById(R.id.load_warns_progress);
        toolbar = (Toolbar) rootView.findViewById(R.id.warn_list_toolbar);

        toolbar.setTitle(R.string.ecg_measure_warn_list);
        setupRecyclerView();
        progressBar.setVisibility(View.VISIBLE);
        // The first scroll callback fired while the empty list is laid out would see "cannot
        // scroll down" and try to page. Suppressing it keeps paging from starting before the query
        // finishes.
        suppressLoadMore = true;
        loadData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        windowUtil.setLargeDialogLayout(getDialog());
        getDialog().setCanceledOnTouchOutside(true);
    }

    private void setupRecyclerView(){
        refreshLayout.setOnRefreshListener(refreshListener);
        // Consumes every touch while a refresh is running, so rows cannot be scrolled or tapped
        // while allPieces is being replaced.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (refreshLayout.isRefreshing()) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                1, R.drawable.record_divider_bg));
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new WarnListAdapter(itemClickListener, getActivity());
        adapter.setPieces(displayedPieces);
        recyclerView.setAdapter(adapter);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!suppressLoadMore) {
                // A page is appended only when three things hold: the list is at its bottom, rows
                // remain beyond loadedCount, and no refresh is in progress.
                if (!recyclerView.canScrollVertically(scrollDownDirection) &&
                        loadedCount != allPieces.size() &&
                        !refreshLayout.isRefreshing()) {
                    appendNextPage(+ allPieces.size());
                }
            }
            // Cleared after every callback, so the suppression covers exactly one scroll event.
            suppressLoadMore = false;
        }
    };

    private void loadData(){
        // Back and outside taps are blocked while loading. appendNextPage makes the dialog
        // cancelable again only when it ends a pull-to-refresh.
        getDialog().setCancelable(false);
        // Resetting the count makes the next appendNextPage start again from the first page.
        loadedCount = 0;

        // The database query runs on an io thread, and a null result is dropped by the filter.
        // onComplete still fires in that case, so the handler redraws with the previous allPieces.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<AbNormalECGPiece>>() {
                    @Override
                    public List<AbNormalECGPiece> apply(String str) throws Exception {
                        return dbManager.queryPieces(userFlag, address);
                    }
                })
                .filter(new Predicate<List<AbNormalECGPiece>>() {
                    @Override
                    public boolean test(List<AbNormalECGPiece> pieces) throws Exception {
                        return pieces != null;
                    }
                })
                .observeOn(Schedulers.computation())
                .subscribe(new Observer<List<AbNormalECGPiece>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<AbNormalECGPiece> pieces) {
                        allPieces.clear();
                        // Runs on a computation thread. The views read the new list only after
                        // onComplete posts to updateHandler.
                        allPieces = pieces;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null)
                            e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Hands all view work to updateHandler, which runs on the looper of the
                        // thread that constructed the fragment.
                        updateHandler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * Raises loadedCount by one page, capped at totalCount. With 120 pieces, calls give 50, 100,
     * then 150 clamped to 120. After that loadedCount equals the list size and the scroll listener
     * stops paging.
     */
    private void appendNextPage(int totalCount) {
        loadedCount += pageSize;
        if (totalCount < loadedCount){
            loadedCount = totalCount;
        }

        // 更新记录
        for (int i = displayedPieces.size(); i < loadedCount; i++) {
            displayedPieces.add(allPieces.get(i));
            adapter.notifyItemInserted(i);
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            getDialog().setCancelable(true);
        }
    }

    WarnListAdapter.ItemClickListener itemClickListener = new WarnListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Taps during a refresh are ignored because positions may not match the list being
            // loaded.
            if (!refreshLayout.isRefreshing()) {
                sampleAssist.loadAndShowWave(position, recyclerView, progressBar);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The query can finish after the dialog has been dismissed; then the views are
                    // left untouched.
                    if(isVisible()) {
                        int count = allPieces.size();
                        StringBuffer sb = new StringBuffer();
                        sb.append(getActivity().getResources().getString(R.string.list_item_query1)).append(count).append(getActivity().getResources().getString(R.string.list_item_query2));
                        countText.setText(sb.toString());
                        // The visible list is emptied first, so each load or refresh restarts at
                        // the first page of the new results.
                        displayedPieces.clear();
                        adapter.notifyDataSetChanged();
                        appendNextPage(count);
                        if (progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
