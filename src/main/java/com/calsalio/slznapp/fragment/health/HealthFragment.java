/*
 * Shows the latest health readings of a selected family role as a carousel of cards, plus one
 * detail view per card and a horizontal role list. onCreateView builds the views. onResume, or the
 * fragment being shown again, fetches the roles, and onRolesLoaded takes the adapter's selected
 * role and calls loadHealthData. That call fetches the role's latest entries and stores them in
 * healthEntries under its virtualAccountId on the main thread. Each result or error replaces
 * cardViewData with placeholders, lets refreshCards copy entries into the detail views and
 * cardViewData, then refreshes the carousel so populate redraws the card texts.
 */
package com.calsalio.slznapp.fragment.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.tortanex.familymember.FamilyMemberManageActivity;
import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Role;
import cn.tortanex.health.HealthAddRecordActivity;
import cn.tortanex.health.HealthHistoryDataActivity;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.databinding.FragmentHealthBinding;
import com.calsalio.slznapp.databinding.ItemHealthCardBinding;
import com.calsalio.slznapp.fragment.BaseFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import rx.android.schedulers.AndroidSchedulers;

public class HealthFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Card positions in the carousel; onNewItem also uses them as indexes into the detail-view
     * list it builds, so that list must keep this order.
     */
    static final int CARD_INDEX_WEIGHT = 0;
    static final int CARD_INDEX_BLOOD_PRESSURE = 1;
    static final int CARD_INDEX_HEART_RATE = 2;
    static final int CARD_INDEX_GLUCOSE = 3;
    static final int CARD_INDEX_TEMPERATURE = 4;
    static final int CARD_INDEX_SLEEP = 5;
    /**
     * Number of items the carousel adapter reports and of placeholder entries createEmptyCardData
     * makes, so only indexes 0 to CARD_COUNT - 1 get a CardViewData.
     */
    static final int CARD_COUNT = 4;

    /**
     * Placeholder for a value or time that is not available; blood pressure uses it twice, as
     * "--/--".
     */
    static final String EMPTY_VALUE = "--";

    FragmentHealthBinding binding;

    /**
     * Texts for one card, kept apart from the views because carousel items are rebound in
     * populate; refreshCards writes here and populate reads.
     */
    static class CardViewData {
        String value;
        String time;
    }


    Carousel carousel;
    HealthCardCarouselAdapter carouselAdapter;


    /**
     * Formats entry upload times; onCreateView sets its time zone to Asia/Shanghai before any
     * format runs.
     */
    DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    RoleAdapter roleAdapter;
    /**
     * Role whose data is shown; null until initViews finds a logged-in user or onRolesLoaded sets
     * it, and loadHealthData does nothing while it is null.
     */
    Role selectedRole = null;
    /**
     * initViews fills this with CARD_COUNT nulls so that populate can call set on an index, which
     * would throw on an empty list.
     */
    List<ItemHealthCardBinding> cardBindings = new ArrayList<>(CARD_COUNT);

    /**
     * Latest entries per role: the outer key is virtualAccountId, the inner key is the classify
     * number that refreshCards looks up.
     */
    Map<Integer, Map<Integer, HealthEntryData>> healthEntries = new HashMap<>();
    /**
     * Last binding populate produced for each carousel index.
     */
    Map<Integer, ItemHealthCardBinding> boundCardBindings = new HashMap<>();


    /**
     * Feeds the carousel: populate binds each card view and onNewItem reports a card change. The
     * click handlers open the add-record screen for the card's measure and for selectedRole as it
     * is at click time.
     */
    class HealthCardCarouselAdapter implements Carousel.Adapter {
        private void onWeightClick(View v) {
            HealthAddRecordActivity.startWeight(requireActivity(), selectedRole);
        }

        private void onBloodPressureClick(View v) {
            HealthAddRecordActivity.startBloodPressure(requireActivity(), selectedRole);
        }

        private void onGlucoseClick(View v) {
            HealthAddRecordActivity.startGlucose(requireActivity(), selectedRole);
        }

        private void onHeartRateClick(View v) {
            HealthAddRecordActivity.startHeartRate(requireActivity(), selectedRole);
        }

        private void onSleepClick(View v) {
            HealthAddRecordActivity.startSleep(requireActivity(), selectedRole);
        }

        @Override
        public int count() {
            return CARD_COUNT;
        }

        @Override
        public void populate(final View view, final int index) {
            // Carousel views are reused, so the binding is rebuilt and the texts, icon and
            // listener are set again on every populate.
            final ItemHealthCardBinding binding = ItemHealthCardBinding.bind(view);
            boundCardBindings.put(index, binding);
            // Reads the texts refreshCards left; after a reload they are placeholders unless an
            // entry filled them.
            CardViewData data = cardViewData.get(index);
            if (data != null) {
                binding.value.setText(data.value);
                binding.time.setText(data.time);
            } else {
                Logc.error("ERROR! Something weird happens");
            }
            switch (index) {
                case CARD_INDEX_WEIGHT:
                    binding.logo.setImageResource(R.drawable.ic_weight);
                    binding.name.setText(R.string.health_weight);
                    binding.valueUnit.setText(R.string.health_weight_unit);

                    cardBindings.set(CARD_INDEX_WEIGHT, binding);
                    binding.action.setOnClickListener(this::onWeightClick);
                    break;
                case CARD_INDEX_BLOOD_PRESSURE:
                    binding.logo.setImageResource(R.drawable.ic_blood_pressure);
                    binding.name.setText(R.string.health_bloodpressure);
                    binding.valueUnit.setText(R.string.health_bloodpressure_unit);

                    cardBindings.set(CARD_INDEX_BLOOD_PRESSURE, binding);
                    binding.action.setOnClickListener(this::onBloodPressureClick);
                    break;
                case CARD_INDEX_HEART_RATE:
                    binding.logo.setImageResource(R.drawable.ic_heart_rate);
                    binding.name.setText(R.string.health_heart_rate_no_unit);
                    binding.valueUnit.setText(R.string.health_heart_rate_unit);

                    cardBindings.set(CARD_INDEX_WEIGHT, binding);
                    binding.action.setOnClickListener(this::onHeartRateClick);
                    break;
                case CARD_INDEX_GLUCOSE:
                    binding.logo.setImageResource(R.drawable.ic_glucose);
                    binding.name.setText(R.string.health_glucose);
                    binding.valueUnit.setText(R.string.health_glucose_unit);

                    cardBindings.set(CARD_INDEX_GLUCOSE, binding);
                    binding.action.setOnClickListener(this::onGlucoseClick);
                    break;
                case CARD_INDEX_TEMPERATURE:
                    binding.logo.setImageResource(R.drawable.ic_temperature);
                    binding.name.setText(R.string.health_temperature);
                    binding.valueUnit.setText(R.string.health_temperature_unit);

                    cardBindings.set(CARD_INDEX_TEMPERATURE, binding);
                    break;
                case CARD_INDEX_SLEEP:
                    binding.logo.setImageResource(R.drawable.ic_sleep);
                    binding.name.setText(R.string.health_sleep);
                    binding.valueUnit.setText(R.string.health_sleep_unit);

                    cardBindings.set(CARD_INDEX_SLEEP, binding);
                    binding.action.setOnClickListener(this::onSleepClick);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNewItem(int index) {
            Logc.debug("Change to " + index);
            // Only the detail view of the new card (listed in CARD_INDEX_ order) stays visible,
            // then data is reloaded for the selected role.
            showOnlyCard(Arrays.asList(
                    binding.weightView,
                    binding.bpView,
                    binding.heartRateView,
                    binding.glucoseView,
                    binding.temperatureView,
                    binding.sleepView), index);
            loadHealthData();
        }
    }


    private void showOnlyCard(@NonNull List<View> views, int which) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVisibility(i == which ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Must run after binding is inflated and before the carousel draws, since populate writes into
     * cardBindings. When a user is logged in, the master role is added and selected at once, so
     * selectedRole is set before the role list arrives.
     */
    private void initViews() {
        binding.healthLog.setOnClickListener(this::onHistoryClick);
        carousel = binding.getRoot().findViewById(R.id.carousel);
        // Starts with the weight detail view shown, matching carousel index 0.
        binding.bpView.setVisibility(View.GONE);
        binding.weightView.setVisibility(View.VISIBLE);

        resetCardViews();
        for (int i = 0; i < CARD_COUNT; i++) {
            cardBindings.add(null);
        }
        carouselAdapter = new HealthCardCarouselAdapter();
        carousel.setAdapter(carouselAdapter);
        binding.editRole.setOnClickListener(this::onManageClick);
        binding.roles.setLayoutManager(new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false));
        roleAdapter = new RoleAdapter();
        // Without a current user no role is added and selectedRole stays null.
        if (HetUserManager.getInstance().getCurrentUser() != null) {
            Role master = Role.getMaster();
            if (master != null) {
                roleAdapter.addRole(master, false);
            } else {
                Logc.error("ERROR! Null master");
            }
            selectedRole = master;
        }
        binding.roles.setAdapter(roleAdapter);
        roleAdapter.setOnItemClickListener(this::onRoleSelected);
    }

    /**
     * The id is the one captured when the request was made, so a reply is cached under the role it
     * was asked for even if the selection changed meanwhile.
     */
    private void onHealthDataLoaded(final int requestedVirtualAccountId,
                                    ApiResult<Map<Integer, HealthEntryData>> result) {
        if (result != null && result.isOk()) {
            // A successful reply replaces that role's cached entries, even when its data is null.
            healthEntries.put(requestedVirtualAccountId, result.getData());
            if (result.getData() != null) {
                int size = result.getData().size();
            }
        } else {
            Logc.error("ERROR! Unexpected response " + result);
            // A failed or null reply drops the cache of every role, not only the requested one.
            healthEntries.clear();
        }
        // reset card data
        cardViewData = createEmptyCardData();
        refreshCards();
        // refresh makes the carousel call populate again, so the cards show the new cardViewData.
        carousel.refresh();
    }

    /**
     * Same reset as a failed reply: the whole cache is cleared and every card falls back to
     * placeholders.
     */
    private void onHealthDataError(Throwable throwable) {
        Logc.error("ERROR! " + throwable);
        throwable.printStackTrace();
        healthEntries.clear();
        // reset card data
        cardViewData = createEmptyCardData();
        refreshCards();
        carousel.refresh();
    }


    /**
     * The master role, if known, goes first so that selectedPosition 0 picks it, and the server
     * list follows. A failed reply is ignored and the current roles stay.
     */
    private void onRolesLoaded(ApiResult<List<Role>> result) {
        if (result != null && result.isOk()) {
            List<Role> roles = new ArrayList<>();
            Role master = Role.getMaster();
            if (master != null) {
                roles.add(master);
            }
            roles.addAll(result.getData());
            // Replaces the list and keeps the selected index when it still fits, then reads the
            // role at that index back, which can be a different role if the order changed.
            roleAdapter.setRoles(roles, true, true);
            selectedRole = roleAdapter.getSelectedRole();
            // Every successful role load also reloads health data, so each onResume ends in two
            // requests.
            loadHealthData();
        }
    }

    private void onHistoryClick(View v) {
        HealthHistoryDataActivity.start(requireActivity(), selectedRole);
    }

    private void onManageClick(View v) {
        Intent intent = new Intent(requireActivity(), FamilyMemberManageActivity.class);
        startActivity(intent);
    }

    /**
     * RoleAdapter calls this only when a row other than the selected one is tapped.
     */
    private void onRoleSelected(View view, Role role) {
        Logc.debug("selected " + role.nickName);
        selectedRole = role;
        loadHealthData();
    }


    /**
     * Starts with placeholders for every card index so populate has texts before the first load.
     */
    Map<Integer, CardViewData> cardViewData = createEmptyCardData();


    /**
     * Builds a new map each time with CARD_COUNT entries, all with value and time set to
     * EMPTY_VALUE, so no texts of an earlier load carry over.
     */
    Map<Integer, CardViewData> createEmptyCardData() {
        Map<Integer, CardViewData> result = new HashMap<>();
        for (int i = 0; i < CARD_COUNT; i++) {
            CardViewData vd = new CardViewData();
            vd.value = EMPTY_VALUE;
            vd.time = EMPTY_VALUE;
            result.put(i, vd);
        }
        return result;
    }


    /**
     * Errors are only logged; the roles and the selection stay as they were.
     */
    void loadFamilyMembers() {
        FamilyApi api = new FamilyApi();
        api.getRoles()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onRolesLoaded,
                        throwable -> {
                            Logc.error("ERROR: " + throwable);
                            throwable.printStackTrace();
                        });
    }

    void resetCardViews() {
        binding.bpView.resetView();
        binding.heartRateView.resetView();
        binding.glucoseView.resetView();
        binding.temperatureView.resetView();
        binding.weightView.resetView();
    }

    /**
     * Date takes the timestamp as epoch milliseconds, shown as yyyy-MM-dd HH:mm in the fixed zone;
     * for example 0 becomes 1970-01-01 08:00.
     */
    void setCardValueAt(int cardIndex, @NonNull String value, long timestamp) {
        setCardValues(cardIndex, value, timeFormat.format(new Date(timestamp)));
    }

    /**
     * Only changes the stored texts, which the card shows after the next carousel refresh. An
     * index with no CardViewData is logged with a stack trace and ignored.
     */
    void setCardValues(int cardIndex, @NonNull String value, @NonNull String time) {
        CardViewData viewData = cardViewData.get(cardIndex);
        if (viewData == null) {
            Logc.error("ERROR! CardViewData is null!! card index=" + cardIndex);
            new Throwable("Null CardViewData").printStackTrace();
            return;
        }
        viewData.value = value;
        viewData.time = time;
    }


    /**
     * With no entries cached for the selected role, the detail views are cleared and cardViewData
     * is left as the caller set it.
     */
    void refreshCards() {
        Map<Integer, HealthEntryData> entryMap =
                healthEntries.get(selectedRole.virtualAccountId);
        if (entryMap == null) {
            resetCardViews();
            return;
        }
        // Each block below reads one entry kind and parses its value. Any exception, such as a
        // missing entry giving null or text that does not parse, resets that detail view and
        // writes placeholders, so one bad entry does not stop the others.
        HealthEntryData bloodPressure = entryMap.get(4);
        try {
            // Both parts are parsed before any text is stored, so values "120" and "80" show
            // "120/80" with its time, while a non-numeric part leaves "--/--".
            binding.bpView.setBloodPressure(
                    Integer.parseInt(bloodPressure.getValueByKey(4)),
                    Integer.parseInt(bloodPressure.getValueByKey(5))
            );
            setCardValueAt(CARD_INDEX_BLOOD_PRESSURE,
                    String.format(Locale.getDefault(), "%s/%s",
                            bloodPressure.getValueByKey(4),
                            bloodPressure.getValueByKey(5)),
                    bloodPressure.getDataUpTime());
        } catch (Exception ex) {
            binding.bpView.resetView();
            setCardValues(CARD_INDEX_BLOOD_PRESSURE, String.format(Locale.getDefault(), "%s/%s", EMPTY_VALUE, EMPTY_VALUE), EMPTY_VALUE);
        }
        HealthEntryData heartRate = entryMap.get(2);
        try {
            binding.heartRateView.setHeartRate(Integer.parseInt(heartRate.getValueByKey(2)));
            setCardValueAt(CARD_INDEX_HEART_RATE, heartRate.getValueByKey(2),
                    heartRate.getDataUpTime());
        } catch (Exception ex) {
            binding.heartRateView.resetView();
            setCardValues(CARD_INDEX_HEART_RATE, EMPTY_VALUE, EMPTY_VALUE);
        }
        HealthEntryData bloodSugar = entryMap.get(1);
        try {
            // Glucose, weight and temperature are parsed as double for the detail view, while the
            // card keeps the raw text, so "5.60" is shown as stored.
            binding.glucoseView.setGlucose(Double.parseDouble(bloodSugar.getValueByKey(1)));
            setCardValueAt(CARD_INDEX_GLUCOSE, bloodSugar.getValueByKey(1),
                    bloodSugar.getDataUpTime());
        } catch (Exception ex) {
            binding.glucoseView.resetView();
            setCardValues(CARD_INDEX_GLUCOSE, EMPTY_VALUE, EMPTY_VALUE);
        }

        HealthEntryData weight = entryMap.get(3);
        try {
            binding.weightView.setWeight(Double.parseDouble(weight.getValueByKey(3)));
            // Weight also passes the role's height; if either step throws, the weight view is
            // reset.
            binding.weightView.setHeight(selectedRole.height);
            setCardValueAt(CARD_INDEX_WEIGHT, weight.getValueByKey(3),
                    weight.getDataUpTime());
        } catch (Exception ex) {
            binding.weightView.resetView();
            setCardValues(CARD_INDEX_WEIGHT, EMPTY_VALUE, EMPTY_VALUE);
        }
        HealthEntryData temperature = entryMap.get(5);
        try {
            binding.temperatureView.setTemperature(Double.parseDouble(temperature.getValueByKey(6)));
            setCardValueAt(CARD_INDEX_TEMPERATURE, temperature.getValueByKey(6),
                    temperature.getDataUpTime());
        } catch (Exception ex) {
            binding.temperatureView.resetView();
            setCardValues(CARD_INDEX_TEMPERATURE, EMPTY_VALUE, EMPTY_VALUE);
        }
    }


    @Override
    public void onRefreshData() {
        super.onRefreshData();
        healthEntries.clear();
        onDataReset();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
    }


    void onDataReset() {
    }


    /**
     * Adds one entry to a role's cache, creating the role's map when absent. An entry already
     * stored for that classify is kept and the new data dropped. The card texts are then rebuilt
     * as after a load result.
     */
    void cacheHealthEntry(int virtualAccountId, int classify, @Nullable HealthEntryData data) {
        if (!healthEntries.containsKey(virtualAccountId)) {
            healthEntries.put(virtualAccountId, new HashMap<>());
        }
        Map<Integer, HealthEntryData> characterData = healthEntries.get(virtualAccountId);
        if (characterData == null) {
            Logc.error("ERROR! No key of virtualAccountID=" + virtualAccountId);
            return;
        }
        if (!characterData.containsKey(classify)) {
            characterData.put(classify, data);
        }
        // reset card data
        cardViewData = createEmptyCardData();
        refreshCards();
        carousel.refresh();
    }


    /**
     * Copies the id now so the reply is stored for the role it was requested for. Results and
     * errors are handled on the main thread because they update views.
     */
    void loadHealthData() {
        // no role to load data for
        if (selectedRole == null) {
            return;
        }
        int virtualAccountId = selectedRole.virtualAccountId;
        FamilyApi api = new FamilyApi();
        api.getLatestEntriesByClassify(virtualAccountId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (r) -> onHealthDataLoaded(virtualAccountId, r),
                        (e) -> onHealthDataError(e));
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Set before initViews so every later format uses this zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        binding = FragmentHealthBinding.inflate(inflater, container, false);
        initViews();
        return binding.getRoot();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by hide and show do not get onResume, so roles are reloaded here when
        // shown again.
        if (!hidden) {
            loadFamilyMembers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFamilyMembers();
    }
}
