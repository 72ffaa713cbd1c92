/*
 * Backs a list of brands. Row 0 is a header holding a nested list of hot brands, and each later
 * row is a brand result, with a letter heading over the first row of each letter. setResults
 * rebuilds both lists. It inserts a placeholder with sort letter "@" at index 0 so row 0 lines up
 * with the header, and fills hotResults with the first result whose name starts with each entry of
 * the static brandNames list. Sections are character codes of the first sort letter, which is how
 * getSectionForPosition and getPositionForSection pair up. Taps in the hot list reach the
 * OnHotItemClickListener with the matching hot result.
 */
package com.meltezo.yaokansdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.databinding.YkCtrlFnameHotlistitemBinding;
import com.meltezo.yaokansdk.databinding.YkCtrlFnameListHotHeaderBinding;
import com.meltezo.yaokansdk.databinding.YkCtrlFnameListitemBinding;
import com.dorlavex.yaokansdk.model.Results;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrandAdapter extends BaseAdapter implements SectionIndexer {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Static and mutable, so removeBrand and setBrandNames change it for every BrandAdapter; its
     * order sets the order of the hot list.
     */
    private static List<String> brandNames = new ArrayList<>(Arrays.asList(
            "松下", "海尔", "美的", "奥克斯", "格力", "TCL", "长虹", "海信", "志高"));

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * The second constructor replaces this with the caller's list, and setResults then clears and
     * refills that same list.
     */
    protected List<Results> results = new ArrayList<>();
    private List<Results> hotResults = new ArrayList<>();
    private OnHotItemClickListener itemClickListener;

    private HotListAdapter hotAdapter = new HotListAdapter();

    public BrandAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Returns the first entry of brandNames that starts the result's name, used as the hot-list
     * label, or null when none matches.
     */
    private String getBrandPrefix(Results r) {
        for (String brand : brandNames) {
            if (r.getName().startsWith(brand)) {
                return brand;
            }
        }
        return null;
    }

    public BrandAdapter(Context context, List<Results> results) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.results = results;
    }

    /**
     * Returns null instead of throwing for an out-of-range position; after setResults, index 0
     * holds the header placeholder.
     */
    public Results getResultAt(int pos) {
        if (results != null && pos >= 0 && pos < results.size()) {
            return results.get(pos);
        }
        return null;
    }

    private View getLetterItemView(int position, View convertView, ViewGroup parent) {


        final Results item = results.get(position);
        YkCtrlFnameListitemBinding binding;
        if (convertView == null) {
            binding = YkCtrlFnameListitemBinding.inflate(inflater);
        } else {
            binding = YkCtrlFnameListitemBinding.bind(convertView);
        }
        // Example: sort letters "@","B","B","C" at rows 0–3. Row 1 has section 66, and
        // getPositionForSection(66) skips row 0 ("@" is 64) and returns 1, so row 1 shows a
        // heading. Row 2 gets 1 back, not 2, so it has none, and row 3 shows "C".
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            binding.catalog.setVisibility(View.VISIBLE);
            binding.vCc.setVisibility(View.VISIBLE);
            // "@" marks the common-brands group, which shows a string resource instead of the
            // symbol.
            if (item.getSortLetters().equals("@")) {
                binding.catalog.setText(R.string.brand_common);
            } else {
                binding.catalog.setText(item.getSortLetters());
            }
        } else {
            binding.catalog.setVisibility(View.GONE);
            binding.vCc.setVisibility(View.GONE);
        }

        // Any "@" characters are removed from the displayed name.
        binding.tvShowname.setText(item.getName().toString().replace("@", ""));

        return binding.getRoot();
    }

    /**
     * The nested list's adapter and click handler are set only when the header is first inflated;
     * a recycled view keeps them. The hot list is refreshed on every call.
     */
    public View getHotHeaderView(int position, View convertView, ViewGroup parent) {
        YkCtrlFnameListHotHeaderBinding binding;
        if (convertView == null) {
            binding = YkCtrlFnameListHotHeaderBinding.inflate(inflater);
            binding.hotBrandsList.setAdapter(hotAdapter);
            binding.hotBrandsList.setOnItemClickListener((parent1, view, position1, id) -> onHotItemClick(parent1, view, position1, id));
        } else {
            binding = YkCtrlFnameListHotHeaderBinding.bind(convertView);
        }
        hotAdapter.notifyDataSetChanged();
        return binding.getRoot();
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from row 0 and returns the first row whose uppercased first sort letter equals
        // sectionIndex as a char code. A row with empty sort letters ends the scan with -1, as
        // does finding no match.
        for (int i = 0; i < getCount(); i++) {
            String fullLetter = results.get(i).getSortLetters();
            if (TextUtils.isEmpty(fullLetter)) {
                return -1;
            }
            char firstChar = fullLetter.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The size check comes first, so an empty list never reaches results.get(position).
        if (results == null || results.size() == 0 || TextUtils.isEmpty(results.get(position).getSortLetters())) {
            return 65; //返回A
        }
        return results.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always the header, matched by the placeholder that setResults puts at index 0
        // so getCount still counts it.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER:
                return getHotHeaderView(position, convertView, parent);
            case TYPE_ITEM:
            default:
                return getLetterItemView(position, convertView, parent);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    /**
     * Removes only the first equal entry, then stops iterating right after the removal. The change
     * reaches every instance and shows in the hot list after the next setResults.
     */
    public void removeBrand(String toRemovedBrand) {
        for (String brandName : brandNames) {
            if (TextUtils.equals(brandName, toRemovedBrand)) {
                brandNames.remove(brandName);
                break;
            }
        }
    }

    /**
     * The header placeholder exists only after this call. The given list is appended after it and
     * searched for hot brands in brandNames order. The first matching name wins for each brand,
     * and brands with no match are left out.
     */
    public void setResults(List<Results> results) {
        this.results.clear();
        Results head = new Results("", 0);
        head.setSortLetters("@");
        this.results.add(head);
        this.results.addAll(results);
        hotResults.clear();
        for (String name : brandNames) {
            Results r = findMatch(name, results);
            if (r != null) {
                hotResults.add(r);
            }
        }
        notifyDataSetChanged();
        hotAdapter.notifyDataSetChanged();
    }

    private Results findMatch(@NonNull String prefix, @NonNull List<Results> list) {
        for (Results r : list) {
            if (r.getName().startsWith(prefix)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Replaces the static list for all instances with the caller's list object itself; it takes
     * effect on the next setResults.
     */
    public void setBrandNames(List<String> brandNames) {
        BrandAdapter.brandNames = brandNames;
    }

    public void setItemClickListener(OnHotItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void onHotItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            // The position is within the hot list, so it indexes hotResults directly.
            itemClickListener.onItemClick(view, hotResults.get(position));
        }
    }

    public interface OnHotItemClickListener {
        void onItemClick(View v, Results r);
    }

    private class HotListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotResults == null ? 0 : hotResults.size();
        }

        @Override
        public Object getItem(int position) {
            return hotResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            YkCtrlFnameHotlistitemBinding binding;
            if (convertView == null) {
                binding = YkCtrlFnameHotlistitemBinding.inflate(inflater);
            } else {
                binding = YkCtrlFnameHotlistitemBinding.bind(convertView);
            }
            // The label is the matching brand prefix, not the full result name.
            binding.showNameText.setText(getBrandPrefix(hotResults.get(position)));
            return binding.getRoot();
        }
    }
}
