/*
 * Fills one medicament row with the description as its name, a schedule text chosen by the item's
 * interaction code, a status tag shown only when getOrdinal() is 2, and a per-dose amount line.
 * Each schedule and amount text is built as a SpannableStringBuilder with part of it coloured grey
 * before it is set on its TextView.
 */
package com.calsalio.slznapp.ui.adapter.elderlyroom;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.elderlyroom.MedicamentBean;

import java.util.Locale;

public class ElderlyMedicamentDataAdapter extends HelperRecyclerViewAdapter<MedicamentBean> {

    public ElderlyMedicamentDataAdapter(Context context) {
        super(context, R.layout.item_medication_manager_elderly);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, MedicamentBean item) {
        holder.setText(R.id.tv_name, item.getDescription());

        TextView tvMadicationRate = holder.getView(R.id.tv_madication_rate);
        String dateTime;
        SpannableStringBuilder spannableString;
        // Only these four codes set the schedule text; any other code leaves the TextView with
        // whatever a previous bind put there.
        switch (item.getInteraction()) {
            case "40013":
                dateTime = mContext.getString(R.string.string_first);
                spannableString = new SpannableStringBuilder(dateTime);
                // Greys the first two characters, so each of these three string resources must be
                // at least two characters long or setSpan throws.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF919191")), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvMadicationRate.setText(spannableString);
                break;
            case "40014":
                dateTime = mContext.getString(R.string.stirng_second);
                spannableString = new SpannableStringBuilder(dateTime);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF919191")), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvMadicationRate.setText(spannableString);
                break;
            case "40015":
                dateTime = mContext.getString(R.string.string_third);
                spannableString = new SpannableStringBuilder(dateTime);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF919191")), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvMadicationRate.setText(spannableString);
                break;
            case "40016":
                dateTime = item.getExpiryDate() + "开始";
                String rateTime = "每" + item.getBatchNo() + "小时1次";
                SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(dateTime + "\n");
                // Greys the whole start-date line; the appended newline lies just past the span
                // end.
                stringBuilder1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF919191")), 0, dateTime.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                SpannableStringBuilder stringBuilder2 = new SpannableStringBuilder(rateTime);
                // Grey starts at a fixed index 4: with getBatchNo() "8" the text is 每8小时1次 and the
                // span covers the final 1次; a two-digit batch number shifts which characters fall
                // inside it.
                stringBuilder2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF919191")), 4, rateTime.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                tvMadicationRate.setText(stringBuilder1.append(stringBuilder2));
                break;
        }
        holder.setVisible(R.id.tv_status, item.getOrdinal() == 2);

        TextView tvOnceSum = holder.getView(R.id.tv_onceSum);
        // The expression getMaxAge() + getSpec() is evaluated first and passed as one format
        // argument; the first two characters of the formatted result are then greyed.
        String minCount = String.format(Locale.getDefault(), mContext.getString(R.string.string_format_eath), item.getMaxAge() + item.getSpec());
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(minCount);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF919191")), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvOnceSum.setText(stringBuilder);
    }


}
