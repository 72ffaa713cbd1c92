/*
 * Shows the brands the Yaokan SDK returns for the activity's tid, sorted by pinyin with a letter
 * side bar, and opens the match screen for the brand tapped. onCreate starts a brand query whose
 * reply arrives in onMessage as a BrandResult. That reply is turned into Results, sorted, and
 * handed to the adapter on the UI thread. The chosen brand goes to YaokanAcMatchActivity under
 * "key.brand". A returned result that carries "event.uuid.downloaded" is passed back to this
 * activity's caller before it finishes.
 */
package com.meltezo.yaokansdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.adapter.BrandAdapter;
import com.meltezo.yaokansdk.databinding.ActivityYaokanSelectFnameBinding;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.meltezo.yaokansdk.widget.SideBar;
import com.calsalio.log.Logc;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.Brand;
import com.dorlavex.yaokansdk.model.BrandResult;
import com.dorlavex.yaokansdk.model.Results;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Select AC brand.
 */
public class YaokanAcBrandListActivity extends BaseActivity
        implements SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {
    /**
     * Request code that onActivityResult checks to recognise the match screen's result.
     */
    private static final int REQUEST_BRAND = 66;

    private ActivityYaokanSelectFnameBinding binding;
    private BrandAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityYaokanSelectFnameBinding.inflate(LayoutInflater.from(this));
        binding.topBar.setBackground(
                ContextCompat.getColor(this, R.color.yk_background_color));
        binding.topBar
                .setTitleColor(ContextCompat.getColor(this, R.color.yk_top_bar_color));
        final View rootView = binding.getRoot();
        setContentView(rootView);
        binding.topBar.setTitle(getString(R.string.choice_fname, getString(R.string.yk_rc_type_air)));
        binding.topBar.setLeftClick(this::onBackClick);
        // An invalid tid is only logged; the screen still loads and queries with it.
        if (tid < 0) {
            Logc.error("ERROR: invalid tid=" + tid);
        }
        adapter = new BrandAdapter(this);
        // Both the adapter's own item listener and the list's item click lead to openMatch.
        adapter.setItemClickListener(this::onBrandClick);
        binding.fnameList.setAdapter(adapter);
        binding.fnameList.setOnItemClickListener(this);
        binding.sideBar.setOnTouchingLetterChangedListener(this);
        // Shown right away because onCreate starts the first query below.
        binding.brandListSwipe.setRefreshing(true);
        binding.brandListSwipe.setOnRefreshListener(this::loadBrands);
        loadBrands();
    }

    /**
     * The reply comes later through onMessage. The delayed stopRefresh hides the spinner after 10
     * s even if no brand list arrives.
     */
    private void loadBrands() {
        Yaokan.getInstance().queryBrands(tid);
        new Handler(Looper.getMainLooper()).postDelayed(this::stopRefresh,
                10000);
    }

    private void onBackClick(@NonNull View btn) {
        finish();
    }

    private void onBrandClick(@NonNull View sender, Results data) {
        openMatch(data);
    }

    private void openMatch(@NonNull Object data) {
        if(data instanceof Results) {
            // Makes this window ignore touches while the match screen launches, so a second tap
            // cannot start it again.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Intent intent = createIntent(YaokanAcMatchActivity.class);
            intent.putExtra("key.brand", (Results) data);
            startActivityForResult(intent, REQUEST_BRAND);
        } else {
            Logc.error("ERROR: wrong type of data=" + data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying the downloaded uuid extra is passed up, with the same result
        // code, and closes this screen; any other return leaves the list open.
        if(requestCode == REQUEST_BRAND && null != data) {
            String deviceId = data.getStringExtra("event.uuid.downloaded");
            if(null != deviceId) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    @Override
    public void onMessage(MsgType msgType, YkMessage ykMessage) {
        super.onMessage(msgType, ykMessage);
        Logc.debug("msgType=" + msgType + ", ykMessage=" + ykMessage);
        switch (msgType) {
            case Init:
                ykMessage.getCode();
                break;
            case DeviceOnline:
            case DeviceOffline:
                // Online and offline reports are both saved through the SDK when they carry a
                // YkDevice.
                if(null != ykMessage && null != ykMessage.getData() && ykMessage.getData() instanceof YkDevice) {
                    YkDevice device = (YkDevice) ykMessage.getData();
                    Yaokan.getInstance().saveDevice(device);
                    logInfo("YAOKAN=" + device.getDid() + ", " + device);
                }
                break;
            case Brands: {
                    List<Results> list = new ArrayList<>();
                    Object data = ykMessage.getData();
                    // Data that is not a BrandResult is only logged, and the list is not changed.
                    if (data instanceof BrandResult) {
                        BrandResult brandResult = (BrandResult)data;
                        for (Brand brand : brandResult.getResult()) {
                            list.add(new Results(brand.getName(), brand.getBid()));
                            Logc.debug("Adding " + brand.getName() + ", " + brand);
                        }
                        // The list is built here and posted to the UI thread, where onBrandsLoaded
                        // sorts it and fills the adapter.
                        runOnUiThread(()->onBrandsLoaded(list));
                    } else {
                        Logc.debug("ERROR: data=" + data);
                    }
                }
                break;
            case AppleCtrlList: {
                List<?> list = (List<?>) ykMessage.getData();
                if(null != list) {
                    list.size();
                }
                break;
            }
            default:
        }
    }

    private void onBrandsLoaded(List<Results> list) {
        // Sorting also rebuilds the side bar labels, and the spinner stops once the list is shown.
        List<Results> resultList = sortBrands(list);
        adapter.setResults(resultList);
        binding.brandListSwipe.setRefreshing(false);
    }

    private void stopRefresh() {
        // Skipped once the activity is finishing, since the delayed call can arrive after the user
        // has left.
        if(!isFinishing()) {
            binding.brandListSwipe.setRefreshing(false);
        }
    }

    /**
     * Labels start with "@", then one sort letter per brand in sorted order, with no
     * deduplication: brands sorted as A, A, B give "@", "A", "A", "B".
     */
    private void setSideLabels(@NonNull List<Results> list) {
        List<String> listIndex = new ArrayList<>();
        listIndex.add("@");
        for (Results res : list) {
            listIndex.add(res.getSortLetters());
        }
        String[] indexString = listIndex.toArray(new String[0]);
        binding.sideBar.setLabels(indexString);
    }

    /**
     * The sort letter is the first character of the name's pinyin, upper-cased. If the pinyin is "xyz",
     * the letter is "X" and cp becomes "Xxyz". Two name prefixes are forced to B and Q. A
     * non-letter that is not "@" becomes "#" and keeps its old cp.
     */
    private List<Results> sortBrands(List<Results> results) {
        String sortLetter;
        List<Results> sortResults = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            Results res = results.get(i);
            String cp = HetLoginSDKStringUtils.getStringPinYin(res.getName());
            sortLetter = cp.substring(0, 1).toUpperCase();
            if (res.getName().startsWith("阪神")) {
                sortLetter = "B";
            } else if (res.getName().startsWith("穹胜")) {
                sortLetter = "Q";
            }
            if (sortLetter.matches("[A-Z]")) {
                res.setSortLetters(sortLetter.toUpperCase());
                res.setCp(sortLetter.toUpperCase() + cp);
            } else if (sortLetter.equals("@")) {
                res.setSortLetters("@");
            } else {
                res.setSortLetters("#");
            }
            sortResults.add(res);
        }
        final Comparator<Results> comparator = new Comparator<Results>() {
            @Override
            public int compare(Results lhs, Results rhs) {
                // A side with no cp is compared by its name instead.
                String l = TextUtils.isEmpty(lhs.getCp()) ? lhs.getName() : lhs.getCp();
                String r = TextUtils.isEmpty(rhs.getCp()) ? rhs.getName() : rhs.getCp();
                // String.compareTo orders by UTF-16 code units, so the capital letter prefixed to
                // cp groups brands by that letter first, and capitals sort before lower case.
                return l.compareTo(r);
            }
        };
        // Sorts the same Results objects that were passed in, now carrying their sort letters and
        // cp.
        Collections.sort(sortResults, comparator);
        setSideLabels(sortResults);
        return sortResults;
    }

    @Override
    public void onLetterChanged(String s) {
        // Looks up the first brand for the touched letter; when the adapter reports -1 the list
        // stays where it is.
        int pos = adapter.getPositionForSection(s.charAt(0));
        logInfo(s + " position=" + pos);
        if (pos != -1) {
            binding.fnameList.setSelection(pos);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int p, long i) {
        // The adapter item goes through openMatch, which opens the match screen only when the item
        // is a Results.
        openMatch(adapter.getItem(p));
    }
}
