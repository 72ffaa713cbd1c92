package com.calsalio.hetloginuisdk.ui.helper;

import java.util.List;

/** An adapter whose items fall into sections that the index sidebar shows and jumps to. */
public interface EasyRecyclerSectionIndexer<T> {

    List<T> getSections();

    int getPositionForSection(int sectionIndex);

    int getSectionForPosition(int position);
}
