/*
 * Shows a family member's health history in four tab pages (blood pressure, heart rate, glucose,
 * weight) that share one date field at the top. The member's Role arrives as a serializable intent
 * extra, and without it the screen closes before any view is built. The pager adapter creates each
 * page on demand and caches it in fragments. That cache lets the activity later tell the pages to
 * reload for a new date, reload on resume, or drop an entry. Each tab remembers its own date in
 * tabDates, which is put back into the date field when the tab is selected, and the assign button
 * opens HealthAssignDataActivity with a code chosen by the selected tab.
 */
package cn.tortanex.health;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Role;
import cn.tortanex.health.databinding.HealthActivityHistoryDataBinding;
import cn.tortanex.health.databinding.HealthItemHistoryDataTabBinding;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.calsalio.log.Logc;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HealthHistoryDataActivity extends HealthBaseActivity {
    /**
     * Intent key under which start() stores the Role and readRoleFromIntent() reads it back.
     */
    static final String EXTRA_ROLE = "key.role";
    HealthActivityHistoryDataBinding binding;
    Role role;
    /**
     * One slot per page, indexed by tab position; a slot stays null until
     * TabPagerAdapter.createFragment fills it, which is why the loops below test instanceof before
     * calling a page.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Same yyyy-MM-dd shape that showDatePicker splits on '-' and the date callbacks write back,
     * so the date text normally parses into three numbers.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Date last shown for each tab position; seeded by configureTab and updated only for the
     * selected tab when a date is picked from the wheel dialog.
     */
    Map<Integer, String> tabDates = new HashMap<>();
    /**
     * True while the date dialog is open, so repeated clicks on the date field don't stack
     * dialogs; cleared on selection and on dismiss.
     */
    boolean isDatePickerShowing = false;

    private void initViews() {
        // Must run before the mediator attaches, because configureTab copies this text into
        // tabDates as every tab's starting date.
        binding.time.setText(dateFormat.format(new Date()));
        binding.back.setOnClickListener(this::onBackClicked);
        binding.assign.setOnClickListener(this::onAssignClicked);
        // The four null slots fix the page count, since getItemCount returns fragments.size();
        // they have to exist before setAdapter.
        for (int i = 0; i < 4; i++)
            fragments.add(null);
        binding.pager.setAdapter(new TabPagerAdapter(this));
        binding.pager.setUserInputEnabled(false); // 不可滑动
        // attach() calls configureTab once per page to build each tab's custom view.
        new TabLayoutMediator(binding.tab, binding.pager, this::configureTab).attach();
        binding.tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs puts that tab's remembered date into the field; the other pages
                // keep their own dates.
                binding.time.setText(tabDates.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        binding.time.setOnClickListener(this::showDatePicker);
    }

    public static void start(@NonNull Activity activity, @NonNull Role role) {
        Intent intent = new Intent(activity, HealthHistoryDataActivity.class);
        // Role goes in as a Serializable extra, matching the getSerializableExtra cast in
        // readRoleFromIntent.
        intent.putExtra(EXTRA_ROLE, role);
        activity.startActivity(intent);
    }

    private void onDatePickerDismissed(DialogInterface dialogInterface) {
        isDatePickerShowing = false;
    }

    private void onDatePicked(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months start at 0, hence month + 1: month 0 with day 7 yields the parts "01"
        // and "07".
        String newDate = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day);
        // Nothing reloads when the picked date equals the one already shown.
        if (!TextUtils.equals(newDate, binding.time.getText())) {
            binding.time.setText(newDate);
            // This path reloads every page and logs an error for any slot not yet created.
            for (Fragment fragment : fragments) {
                if (fragment instanceof HealthDataFragmentBase)
                    ((HealthDataFragmentBase) fragment).loadData();
                else
                    Logc.error("ERROR! fragment should be instance of HealthDataFragment rather than " + fragment);
            }
        }
    }

    private void onDatePickerCancelled(DialogInterface dialogInterface) {
        isDatePickerShowing = false;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onAssignClicked(View view) {
        // Each tab position maps to a fixed code for HealthAssignDataActivity; the weight tab's 3
        // equals the code HealthWeightHistoryDataFragment passes to its base constructor.
        switch (binding.tab.getSelectedTabPosition()) {
            case 0:
                HealthAssignDataActivity.start(this, role, 4);
                break;
            case 1:
                HealthAssignDataActivity.start(this, role, 2);
                break;
            case 2:
                HealthAssignDataActivity.start(this, role, 1);
                break;
            case 3:
                HealthAssignDataActivity.start(this, role, 3);
                break;
            default:
                Logc.error("ERROR! No implementation for tab position=" + binding.tab.getSelectedTabPosition());
                break;
        }
    }

    private void configureTab(@NonNull TabLayout.Tab tab, int position) {
        // Inflated against the tab's parent without attaching; setCustomView below puts it in
        // place.
        HealthItemHistoryDataTabBinding b = HealthItemHistoryDataTabBinding.inflate(getLayoutInflater(), tab.parent, false);
        // Every tab starts with the date currently shown, which at attach time is today's date set
        // in initViews.
        tabDates.put(position, binding.time.getText().toString());
        switch (position) {
            case 0:
                b.label.setText(R.string.health_bloodpressure);
                break;
            case 1:
                b.label.setText(R.string.health_heart_rate_no_unit);
                break;
            case 2:
                b.label.setText(R.string.health_glucose);
                break;
            case 3:
                b.label.setText(R.string.health_weight);
                break;
            case 4:
                b.label.setText(R.string.health_sleep);
                break;
            default:
                Logc.error("[ERROR] position " + position + " out of range, size is " + fragments.size());
        }
        tab.setCustomView(b.getRoot());
    }

    public Role getRole() {
        return role;
    }

    public String getSelectedDate() {
        // Returns null when onCreate ended early for lack of a role, since binding is never
        // inflated then.
        return binding == null ? null : binding.time.getText().toString();
    }

    /**
     * A missing or wrong-typed extra leaves role null; a failed cast is caught and printed, and
     * onCreate then closes the screen.
     */
    void readRoleFromIntent() {
        Intent intent = getIntent();
        if (intent != null)
            try {
                role = (Role) intent.getSerializableExtra(EXTRA_ROLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readRoleFromIntent();
        if (role == null) {
            // Returning before inflating leaves binding null, which getSelectedDate checks for.
            finish();
            Logc.error("ERROR! No role in startup intent.");
            return;
        }
        binding = HealthActivityHistoryDataBinding.inflate(getLayoutInflater());
        initViews();
        setContentView(binding.getRoot());
    }

    /**
     * Back from 分配设备 the pages load again, as the assigned device's readings went to the member.
     * On the first resume no page has its adapter yet, so nothing loads twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        for (Fragment fragment : fragments) {
            if (fragment instanceof HealthDataFragmentBase && ((HealthDataFragmentBase) fragment).adapter != null)
                ((HealthDataFragmentBase) fragment).loadData();
        }
    }

    /**
     * Asks every created page to remove the given entry; empty slots fail the instanceof test and
     * are skipped.
     */
    public void dispatchEntryData(@NonNull HealthEntryData hEntryData) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof HealthDataFragmentBase)
                ((HealthDataFragmentBase) fragment).removeEntry(hEntryData);
        }
    }

    private void showDatePicker(View view) {
        if (isDatePickerShowing)
            return;
        isDatePickerShowing = true;

        // The wheels start from the date text; any text that isn't three numeric parts falls back
        // to the current date from Calendar.
        String[] dates = binding.time.getText().toString().split("-");
        int year = -1;
        int month = -1;
        int day = -1;
        boolean valid = false;
        if (dates.length == 3)
            try {
                year = Integer.parseInt(dates[0]);
                month = Integer.parseInt(dates[1]);
                day = Integer.parseInt(dates[2]);
                valid = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        if (!valid) {
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            day = now.get(Calendar.DAY_OF_MONTH);
        }

        // The anonymous subclass overrides initData to recolour the three wheel labels and set the
        // dialog title after the base setup has run.
        com.calsalio.ui.sdk.CommonDateDialog wheelMonthView = new com.calsalio.ui.sdk.CommonDateDialog(this, false, "#333336") {
            @Override
            protected void initData() {
                super.initData();
                wheelViewText1.setTextColor(Color.parseColor("#b6b6b6"));
                wheelViewText2.setTextColor(Color.parseColor("#b6b6b6"));
                wheelViewText3.setTextColor(Color.parseColor("#b6b6b6"));
                titleView.setText(R.string.family_date);
            }
        };
        wheelMonthView.setDate(year, month, day);
        wheelMonthView.setDateSelectCallBack(new com.calsalio.ui.sdk.CommonDateDialog.onDateSelectCallBack() {
            @Override
            public void onDateSelect(int year, int month, int day) {
                // Cleared here as well as on dismiss, so a selection always lets the date field
                // open the dialog again.
                isDatePickerShowing = false;
                // Writes the selection in the same zero-padded form as dateFormat, so day 3
                // becomes "03".
                String newDate = String.format(Locale.CHINA, "%d-%02d-%02d", year, month, day);
                if (!TextUtils.equals(newDate, binding.time.getText())) {
                    binding.time.setText(newDate);
                    // Only the selected tab remembers the new date and only its page reloads, so
                    // different tabs can show different days.
                    tabDates.put(binding.tab.getSelectedTabPosition(), newDate);
                    // The catch covers fragments.get failing for a position outside the list, such
                    // as -1 when no tab is selected.
                    try {
                        Fragment fragment = fragments.get(binding.tab.getSelectedTabPosition());
                        if (fragment instanceof HealthDataFragmentBase)
                            ((HealthDataFragmentBase) fragment).loadData();
                        else
                            Logc.error("ERROR! fragment should be instance of HealthDataFragment rather than " + fragment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDateEveryDayClick(boolean b) {

            }

            @Override
            public void onDateRepeatClick(boolean b) {

            }
        });
        // Dismissal without a selection also clears the flag, so the field can open the dialog
        // again.
        wheelMonthView.setOnDismissListener(dialog -> {
            onDatePickerDismissed(dialog);
        });
        wheelMonthView.show();
    }

    /**
     * Builds pages on demand and remembers them in the activity's fragments list.
     */
    class TabPagerAdapter extends FragmentStateAdapter {
        public TabPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // A cached page is returned as is, so the activity keeps calling the same instance the
            // pager shows.
            if (fragments.get(position) == null) {
                Fragment fragment;
                switch (position) {
                    case 0:
                        fragment = new HealthBpHistoryDataFragment(role);
                        break;
                    case 1:
                        fragment = new HealthHeartRateHistoryDataFragment(role);
                        break;
                    case 2:
                        fragment = new HealthGlucoseHistoryDataFragment(role);
                        break;
                    case 3:
                        fragment = new HealthWeightHistoryDataFragment(role);
                        break;
                    default:
                        fragment = new Fragment();
                }
                // This cache is what lets onResume, dispatchEntryData and the date callbacks reach
                // the page.
                fragments.set(position, fragment);
            }
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            // Four, from the slots added in initViews.
            return fragments.size();
        }
    }
}
