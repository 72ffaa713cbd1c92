/*
 * Builds on the base wheel dialog. The China constructor fills the province wheel, then fillCities
 * and fillAreas fill the two wheels that depend on it, and onChanged refills the dependent wheels
 * whenever a higher wheel moves. Names are looked up afresh from the current wheel positions each
 * time, so the lists and maps are the only data kept. Confirm reads the positions, passes the
 * names to the callback if one is set, and closes the dialog; cancel just closes it.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import android.content.Context;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Picks a region: for China three linked wheels (province, its cities, the city's districts), for another
 * country one wheel of its states. The confirmed choice goes to the callback (empty strings for the wheels
 * that are not used).
 */
public class UserCityDialog extends BaseWheelViewDialog implements OnWheelChangedListener {

    public interface OnCitySelectCallBack {
        void onCityClick(String province, String city, String area);
    }

    /**
     * Empty defaults mean the lookups never meet null when a constructor leaves a map unset, as
     * the states constructor does for cities and areas.
     */
    private List<String> provinces = Collections.emptyList();
    private Map<String, List<String>> cities = Collections.emptyMap();
    private Map<String, List<String>> areas = Collections.emptyMap();
    /**
     * Set only by the states constructor. It stops onChanged from refilling wheels, and confirm
     * then reports just the first wheel.
     */
    private boolean statesOnly;
    private OnCitySelectCallBack callBack;

    /** China: provinces, the cities of each province, the districts of each city. */
    public UserCityDialog(Context context, List<String> provinces, Map<String, List<String>> cities, Map<String, List<String>> areas) {
        super(context);
        this.provinces = provinces;
        this.cities = cities;
        this.areas = areas;
        setWheelViewType(WheelViewType.THREE);
        // The provinces go in first because fillCities reads the province wheel's position to
        // choose the cities.
        wheelView1.setViewAdapter(adapter(wheelView1, provinces));
        fillCities();
    }

    /** Another country: its states on one wheel. */
    public UserCityDialog(Context context, List<String> states) {
        super(context);
        this.provinces = states;
        this.statesOnly = true;
        setWheelViewType(WheelViewType.ONE);
        wheelView1.setViewAdapter(adapter(wheelView1, states));
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.login_user_location);
        bottomView.setVisibility(android.view.View.GONE);
        // Only the first two wheels are listened to; the district wheel has nothing below it to
        // refill.
        wheelView1.addChangingListener(this);
        wheelView2.addChangingListener(this);
    }

    private SimpleWheelViewAdapter adapter(WheelView wheel, List<String> items) {
        // An empty or null list becomes one blank item, so a wheel always has at least one item;
        // picking it yields the empty string.
        return new SimpleWheelViewAdapter(getContext(), wheel, items == null || items.isEmpty()
                ? Collections.singletonList("") : items, mItemColor);
    }

    /**
     * Guards the index against the list, so a placeholder item or a list of another size yields ""
     * instead of an exception. Example: with 3 cities and the wheel at 5, the result is "".
     */
    private String selected(List<String> items, WheelView wheel) {
        int i = wheel.getCurrentItem();
        return items != null && i >= 0 && i < items.size() ? items.get(i) : "";
    }

    /**
     * Looks the cities up by the name of the province under the first wheel. A province without an
     * entry gives a fresh empty list, which the adapter shows as one blank item.
     */
    private List<String> currentCities() {
        List<String> list = cities.get(selected(provinces, wheelView1));
        return list == null ? new ArrayList<>() : list;
    }

    private List<String> currentAreas() {
        // Chains the lookups: the province picks the city list, the second wheel picks the city,
        // and the city's name keys the districts. The districts map is keyed by city name alone,
        // so two cities of the same name share one district list.
        List<String> list = areas.get(selected(currentCities(), wheelView2));
        return list == null ? new ArrayList<>() : list;
    }

    private void fillCities() {
        wheelView2.setViewAdapter(adapter(wheelView2, currentCities()));
        // Resetting to the first item keeps the position inside the new list, since the old
        // position could be past its end.
        wheelView2.setCurrentItem(0);
        fillAreas();
    }

    private void fillAreas() {
        wheelView3.setViewAdapter(adapter(wheelView3, currentAreas()));
        // As with the cities, the old district position may not exist in the new list.
        wheelView3.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // With one wheel there is nothing below it to refill.
        if (statesOnly) {
            return;
        }
        // A province change refills the cities and, through fillCities, the districts; a city
        // change refills only the districts.
        if (wheel == wheelView1) {
            fillCities();
        } else if (wheel == wheelView2) {
            fillAreas();
        }
    }

    /** Turns the wheels to the given names where they are in the lists. */
    public void setDefaultCity(String province, String city, String area) {
        // Each level is set only when the level above matched, and each refill runs before the
        // lookup below it so that the lookup searches the new list. Example: a province found at 4
        // with a city not in its list leaves the city wheel on its first item, with that city's
        // districts shown.
        int p = provinces.indexOf(province);
        if (p >= 0) {
            wheelView1.setCurrentItem(p);
            // In states mode only the first wheel is turned; city and area are ignored.
            if (!statesOnly) {
                fillCities();
                int c = currentCities().indexOf(city);
                if (c >= 0) {
                    wheelView2.setCurrentItem(c);
                    fillAreas();
                    int a = currentAreas().indexOf(area);
                    if (a >= 0) {
                        wheelView3.setCurrentItem(a);
                    }
                }
            }
        }
    }

    public void setOnCitySelectCallBack(OnCitySelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        if (callBack != null) {
            if (statesOnly) {
                // Only the state name is reported; the other two values are empty strings.
                callBack.onCityClick(selected(provinces, wheelView1), "", "");
            } else {
                callBack.onCityClick(selected(provinces, wheelView1), selected(currentCities(), wheelView2),
                        selected(currentAreas(), wheelView3));
            }
        }
        // Dismisses whether or not a callback is set.
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
    }

    @Override
    protected void onRepeatClick() {
    }
}
