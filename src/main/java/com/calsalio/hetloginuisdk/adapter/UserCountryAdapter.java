/*
 * Binds a list of country entries to rows and groups them into index sections for a letter bar. A
 * row shows a header only where its header text differs from the row above. getSections rebuilds
 * the section list together with two lookups, position to section and section to first position.
 * It must run before getPositionForSection or getSectionForPosition, because their maps are
 * created there.
 */
package com.calsalio.hetloginuisdk.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.ui.helper.EasyRecyclerSectionIndexer;
import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.EasySection;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserCountryAdapter extends HelperRecyclerViewAdapter<UserCountryBean> implements EasyRecyclerSectionIndexer<EasySection> {

    private List<EasySection> sections;
    private SparseIntArray positionSections;// more quickly find section which the position is in.
    private SparseIntArray sectionPositions;//more quickly find the first position in the section.

    public UserCountryAdapter(Context context) {
        super(context, R.layout.item_user_country);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, UserCountryBean itemData) {
        UserCountryBean countryBean = getData(position);

        holder.setText(R.id.tv_section_name, countryBean.getName());
        if (position == 0) {
            holder.setVisible(R.id.tv_section_header, false);
        } else {
            UserCountryBean lastUserBean = getData(position - 1);
            if (!countryBean.getHeader().equals(lastUserBean.getHeader())) {
                holder.setText(R.id.tv_section_header, countryBean.getHeader());
                holder.setVisible(R.id.tv_section_header, true);
            } else {
                holder.setVisible(R.id.tv_section_header, false);
            }
        }
    }

    /**
     * Creates the three containers on first use and empties them afterwards, so each getSections
     * call starts from nothing.
     */
    private void resetSections() {
        if (sections == null) {
            sections = new ArrayList<>();
        }
        if (sections.size() > 0) {
            sections.clear();
        }
        if (positionSections == null) {
            positionSections = new SparseIntArray();
        }
        if (positionSections.size() > 0) {
            positionSections.clear();
        }
        if (sectionPositions == null) {
            sectionPositions = new SparseIntArray();
        }
        if (sectionPositions.size() > 0) {
            sectionPositions.clear();
        }
    }

    /**
     * Value handed to each image section as its type.
     */
    public int getImageSectionType() {
        return 2602;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // SparseIntArray returns 0 for an unknown key, so an out-of-range index maps to position
        // 0.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return positionSections.get(position);
    }

    @Override
    public List<EasySection> getSections() {
        resetSections();
        int itemCount = getItemCount();
        if (itemCount < 1) {
            return sections;
        }
        // Example: items top, A, A, B give sections image(0), A(1), B(3); positions 0 to 3 then
        // map to sections 0, 1, 1, 2.
        for (int i = 0; i < itemCount; i++) {
            UserCountryBean countryBean = getData(i);
            String letter = countryBean.getHeader();
            // Index of the newest section, or 0 while none exist yet.
            int lastSectionIndex = sections.size() == 0 ? 0 : sections.size() - 1;
            if (countryBean.isTop()) {//image section
                // A top entry in the first row becomes section 0, and a later one takes the next
                // index, which equals the current size.
                if (i != 0) {
                    lastSectionIndex++;
                }
                sectionPositions.put(lastSectionIndex, i);
                sections.add(new EasyImageSection(countryBean.getResId(), getImageSectionType(), i));
            } else if (lastSectionIndex < sections.size()) {
                EasySection lastSection = sections.get(lastSectionIndex);
                // A letter row right after an image section opens a new section even if the letter
                // did not change.
                if (lastSection instanceof EasyImageSection) {
                    lastSectionIndex++;
                    sections.add(new EasySection(letter));
                    sectionPositions.put(lastSectionIndex, i);
                } else if (!sections.get(lastSectionIndex).letter.equals(letter)) {
                    lastSectionIndex++;
                    sections.add(new EasySection(letter));
                    sectionPositions.put(lastSectionIndex, i);
                }
            } else {
                // Reached only while sections is empty, so a first row that is not a top entry
                // opens section 0.
                if (lastSectionIndex == 0) {
                    sections.add(new EasySection(letter));
                    sectionPositions.put(lastSectionIndex, i);
                }
            }
            // Each row, top or letter, records the section it ended up in.
            positionSections.put(i, lastSectionIndex);
        }
        return sections;
    }
}
