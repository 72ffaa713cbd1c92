/*
 * Collects sex and birth year before a skin analysis and then opens AnalysisDataNewActivity.
 * loadSavedSelection pre-fills the form from the stored profile only for entry type "1" with a
 * logged-in user; otherwise it starts blank with woman selected. The confirm button stays disabled
 * until a year is known. On confirm the choice is saved under keys suffixed with photoEntryType,
 * which the analysis request reads, and for a logged-in entry type "1" also as the profile sex and
 * birthday. startEntryFlow decides whether this screen can be skipped.
 */
package com.calsalio.photoskin.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.photoskin.R;
import com.calsalio.photoskin.listener.SingleClickListener;
import com.calsalio.photoskin.common.AppFileUtils;
import com.calsalio.photoskin.widget.TitleBar;
import com.calsalio.photoskin.widget.YearPickerDialog;

public class InfoSelectActivity extends HetBaseActivity {
    private TitleBar titleBar;
    private RadioButton manRadio;
    private RadioButton womenRadio;
    /**
     * Labels beside the radio buttons; their color marks which choice is checked.
     */
    private RadioButton manLabel;
    private RadioButton womenLabel;
    private TextView birthdayText;
    private Button confirmButton;

    private YearPickerDialog yearPicker;
    /**
     * Sex as "1" for man or "2" for woman, and the birth year as a string that showYearPicker
     * parses back with Integer.parseInt.
     */
    private String sexValue;
    private String birthdayValue;
    /**
     * photoEntryType read in loadSavedSelection; confirm uses it to decide whether the profile is
     * updated.
     */
    private String entryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_info_select);

        initViews();
        // Listeners are bound before loadSavedSelection so its setChecked calls also fire them and
        // set sexValue and the label colors.
        bindListeners();
        loadSavedSelection();
    }

    protected void initViews() {
        initTitleBar();
        manRadio = (RadioButton) findView(R.id.info_select_sex_man);
        womenRadio = (RadioButton) findView(R.id.info_select_sex_women);
        manLabel = (RadioButton) findView(R.id.info_select_sex_man_text);
        womenLabel = (RadioButton) findView(R.id.info_select_sex_women_text);
        birthdayText = (TextView) findView(R.id.info_select_birthday);
        confirmButton = (Button) findView(R.id.info_select_sure);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findView(R.id.titleBarId);
        titleBar.setTitleText("");
        titleBar.setBackgroundColor(0);
        titleBar.setLogo(R.drawable.btn_title_selector);
        titleBar.setLogoSrc(R.mipmap.common_icon_arrow_back);
        titleBar.setLogoPadding(DensityUtils.dip2px(mContext, 10), 0, 0, 0);
        titleBar.setLogoSize(17, 17);
    }

    protected void bindListeners() {
        manRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the checked button writes sexValue and unchecking just greys the label, so
                // sexValue follows the last checked button.
                if (isChecked) {
                    sexValue = "1";
                    manLabel.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_33));
                } else {
                    manLabel.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_99));
                }
            }
        });

        womenRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    sexValue = "2";
                    womenLabel.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_33));
                } else {
                    womenLabel.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_99));
                }
            }
        });

        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showYearPicker();
            }
        });

        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Saved under a key suffixed with the entry type, for example saveSex2 for entry
                // type "2", which AnalysisDataNewActivity reads back.
                String takePhotoEntry = SharePreferencesUtil.getString(mContext, "photoEntryType");
                SharePreferencesUtil.putString(mContext, "saveSex" + takePhotoEntry, sexValue);
                SharePreferencesUtil.putString(mContext, "saveBirthday" + takePhotoEntry, birthdayValue);

                // Profile keys are written only for entry type "1" with a logged-in user, the same
                // case in which loadSavedSelection reads them.
                if ("1".equals(entryType) && TokenManager.getInstance().isLogin()) {
                    SharePreferencesUtil.putString(mContext, "sex", sexValue);
                    SharePreferencesUtil.putString(mContext, "birthday", birthdayValue);
                }

                AppTools.startForwardActivity((Activity) mContext, AnalysisDataNewActivity.class);
            }
        });
    }

    protected void loadSavedSelection() {
        entryType = SharePreferencesUtil.getString(mContext, "photoEntryType");
        // Only entry type "1" with a logged-in user starts from the stored profile; every other
        // case starts empty.
        if ("1".equals(entryType)) {
            if (TokenManager.getInstance().isLogin()) {
                sexValue = SharePreferencesUtil.getString(mContext, "sex");
                birthdayValue = SharePreferencesUtil.getString(mContext, "birthday");
            } else {
                sexValue = null;
                birthdayValue = null;
            }
        } else {
            sexValue = null;
            birthdayValue = null;
        }

        if (!TextUtils.isEmpty(sexValue)) {
            if ("1".equals(sexValue)) {
                manRadio.setChecked(true);
                manLabel.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_33));
            } else {
                womenRadio.setChecked(true);
                womenLabel.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_33));
            }
        } else {
            // With no stored sex, woman is preselected and sexValue set to "2" directly, so an
            // empty profile still saves a sex on confirm.
            sexValue = "2";
            womenRadio.setChecked(true);
            womenLabel.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_33));
        }

        if (!TextUtils.isEmpty(birthdayValue)) {
            birthdayText.setText(birthdayValue + getString(R.string.common_time_year));
            birthdayText.setCompoundDrawables(null, null, null, null);
            // Confirm is enabled only once a year is known, here from the profile and otherwise
            // from the picker.
            confirmButton.setEnabled(true);
        } else {
            birthdayText.setText(getString(R.string.info_please_select));
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_down_select);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            birthdayText.setCompoundDrawables(null, null, drawable, null);

            confirmButton.setEnabled(false);
        }
    }

    private void showYearPicker() {
        if (yearPicker == null) {
            // The dialog is built once, covering 1900 to the current year, and reused; its
            // listener is set again on each open.
            yearPicker = new YearPickerDialog(this, 1900, AppFileUtils.getCurrentYear(), getString(R.string.common_time_year));
        }

        if (!TextUtils.isEmpty(birthdayValue)) {
            // The stored year is parsed as an integer; without one the picker opens at 1990.
            yearPicker.setSelectedYear(Integer.parseInt(birthdayValue));
        } else {
            yearPicker.setSelectedYear(1990);
        }
        yearPicker.setOnYearSelectedListener(new YearPickerDialog.OnYearSelectedListener() {
            @Override
            public void onYearSelected(int year) {
                InfoSelectActivity.this.birthdayValue = String.valueOf(year);
                InfoSelectActivity.this.birthdayText.setText(InfoSelectActivity.this.birthdayValue + getString(R.string.common_time_year));
                InfoSelectActivity.this.birthdayText.setCompoundDrawables(null, null, null, null);
                InfoSelectActivity.this.confirmButton.setEnabled(true);
            }
        });
        yearPicker.show();
    }

    /**
     * Entry type "2" always shows the form; otherwise a logged-in user with both sex and birthday
     * stored goes straight to the analysis screen, and anyone else sees the form.
     */
    public static void startEntryFlow(Context context) {
        String takePhotoEntry = SharePreferencesUtil.getString(context, "photoEntryType");
        if ("2".equals(takePhotoEntry)) {
            AppTools.startForwardActivity((Activity) context, InfoSelectActivity.class);
        } else {
            if (TokenManager.getInstance().isLogin()) {
                String sex = SharePreferencesUtil.getString(context, "sex");
                String birthday = SharePreferencesUtil.getString(context, "birthday");
                if (TextUtils.isEmpty(sex) || TextUtils.isEmpty(birthday)) {
                    AppTools.startForwardActivity((Activity) context, InfoSelectActivity.class);
                } else {
                    AppTools.startForwardActivity((Activity) context, AnalysisDataNewActivity.class);
                }
            } else {
                AppTools.startForwardActivity((Activity) context, InfoSelectActivity.class);
            }
        }
    }
}
