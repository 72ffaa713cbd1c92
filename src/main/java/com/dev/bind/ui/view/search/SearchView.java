/*
 * Builds its own views in code: a single-line search box above a RecyclerView of results. Every
 * edit of the box reruns search, which refills the shared matches list from the static catalogue
 * in DevAllBean and tells the adapter to redraw. The adapter reads matches for its count and rows,
 * and sets each row's tap to report that row's product to the listener. The catalogue is read
 * again on every edit, so a catalogue fetched later shows up at the next keystroke.
 */
package com.dev.bind.ui.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The product search of the bind UI: a search box over the list of matching products. It searches the product
 * catalogue fetched last (DevAllBean.getData(): every type's products and the hot ones, each product once) for
 * names that contain what was typed, ignoring case; an empty box lists nothing. A tap on a result goes to the
 * ItemClickListener.
 */
public class SearchView extends LinearLayout {
    private final EditText input;
    private final RecyclerView results;
    /**
     * Filled only by search and read by the adapter, so after notifyDataSetChanged the list shows
     * exactly what is in it.
     */
    private final List<DevProductBean> matches = new ArrayList<>();
    /**
     * May stay null; a tap on a result then does nothing.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(DevProductBean item);
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(com.dev.bind.ui.R.string.search);
        LayoutParams inputParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so the side gap shrinks on denser screens.
        inputParams.setMargins(24, 0, 24, 0);
        addView(input, inputParams);
        results = new RecyclerView(context);
        results.setLayoutManager(new LinearLayoutManager(context));
        results.setAdapter(new ResultAdapter());
        addView(results, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, deletions included, so clearing the box also empties
                // the list.
                search(s.toString());
            }
        });
    }

    public void setOnSearchItemClick(ItemClickListener listener) {
        this.listener = listener;
    }

    private void search(String text) {
        matches.clear();
        // Trimmed and lower-cased with Locale.ROOT, so " Plug " matches a product named "Smart
        // PLUG", and a box of only spaces counts as empty.
        String key = text.trim().toLowerCase(Locale.ROOT);
        DevAllBean catalogue = DevAllBean.getData();
        // With an empty key or no catalogue fetched yet, matches stays cleared and the list shows
        // nothing.
        if (!key.isEmpty() && catalogue != null) {
            Set<Integer> seen = new HashSet<>();
            if (catalogue.getDeviceTypeVos() != null) {
                for (DevTypeIdBean type : catalogue.getDeviceTypeVos()) {
                    addMatches(type.getProduct(), key, seen);
                }
            }
            // Hot products are scanned after the type lists, so a product found in both keeps the
            // position it got from its type.
            addMatches(catalogue.getHotProducts(), key, seen);
        }
        // Called even when nothing matched, so rows left from the previous key disappear.
        results.getAdapter().notifyDataSetChanged();
    }

    private void addMatches(List<DevProductBean> products, String key, Set<Integer> seen) {
        if (products == null) {
            return;
        }
        for (DevProductBean product : products) {
            String name = product.getProductName();
            // seen.add returns false for a product id already taken, which drops the duplicate.
            // The name checks run first, so only matching products take an id in seen.
            if (!TextUtils.isEmpty(name) && name.toLowerCase(Locale.ROOT).contains(key) && seen.add(product.getProductId())) {
                matches.add(product);
            }
        }
    }

    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(32, 24, 32, 24);
            row.setTextSize(15);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DevProductBean product = matches.get(position);
            ((TextView) holder.itemView).setText(product.getProductName());
            // Rows are recycled, so the click listener is set again on every bind to report the
            // product now at this position.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(product);
                }
            });
        }

        @Override
        public int getItemCount() {
            return matches.size();
        }
    }
}
