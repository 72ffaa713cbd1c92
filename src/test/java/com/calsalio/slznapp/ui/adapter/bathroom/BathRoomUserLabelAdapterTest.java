/*
 * Binds BathRoomUserLabelAdapter into a real RecyclerView inside a Robolectric activity and reads
 * the views of the first bound row. Each card is a FamilyMemberWrapBean. Its member info holds the
 * id and nickname, and its flag info nests business data, then beauty data, which holds the point
 * and the comma-separated check result. The list creates rows only during layout, so each test
 * measures and lays it out at 1080 by 1920 before reading a row, and does so again after a data
 * change.
 */
package com.calsalio.slznapp.ui.adapter.bathroom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.member.BeautyDataBean;
import com.calsalio.slznapp.model.member.BusinessDataBean;
import com.calsalio.slznapp.model.member.FamilyMemberFlagBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.member.FamilyMemberWrapBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The bathroom's member card: the skin check result becomes one label per entry, long entries cut short. */
@RunWith(RobolectricTestRunner.class)
public class BathRoomUserLabelAdapterTest {

    @Test
    public void aCheckResultFillsOneLabelPerEntryAndCutsLongOnes() {
        // The app delegate needs a native library folder at start, so it is pointed at the files
        // folder first.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        AppDelegate.init(RuntimeEnvironment.getApplication());
        FamilyMemberNewBean member = new FamilyMemberNewBean();
        member.setUserId("9");
        member.setNickName("妈妈");
        BeautyDataBean beauty = new BeautyDataBean();
        beauty.setPoint("86");
        // Splits into three entries on the commas; the second entry has eight characters.
        beauty.setCheckResult("干燥,毛孔粗大明显偏多,敏感");
        BusinessDataBean business = new BusinessDataBean();
        business.setBeautyData(beauty);
        FamilyMemberFlagBean flags = new FamilyMemberFlagBean();
        flags.setBusinessData(business);
        FamilyMemberWrapBean card = new FamilyMemberWrapBean();
        card.setMemberInfo(member);
        card.setFlagInfo(flags);
        List<FamilyMemberWrapBean> cards = new ArrayList<>();
        cards.add(card);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new BathRoomUserLabelAdapter(cards, host));
        host.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View row = list.getChildAt(0);
        assertEquals("干燥", ((TextView) row.findViewById(R.id.tv_label_1)).getText().toString());
        // The eight-character entry shows as its first five characters followed by "...", while
        // the two-character entries stay whole.
        assertEquals("毛孔粗大明...", ((TextView) row.findViewById(R.id.tv_label_2)).getText().toString());
        assertEquals("敏感", ((TextView) row.findViewById(R.id.tv_label_3)).getText().toString());
        // With three entries, the fourth label slot is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tv_label_4).getVisibility());
        assertEquals("86", ((TextView) row.findViewById(R.id.tv_point)).getText().toString());
        // For a card that has a point, the photo-skin view is expected to be hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tv_photo_skin).getVisibility());
    }

    @Test
    public void aCardReusedForAMemberWithFewerResultsHidesTheOtherMembersLabels() {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        AppDelegate.init(RuntimeEnvironment.getApplication());
        List<FamilyMemberWrapBean> cards = new ArrayList<>();
        // The first bind uses three entries, so label slots 1 to 3 become visible.
        cards.add(card("9", "妈妈", "干燥,敏感,毛孔"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        BathRoomUserLabelAdapter adapter = new BathRoomUserLabelAdapter(cards, host);
        list.setAdapter(adapter);
        host.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // the members reload: the same card now shows another member with one result
        cards.set(0, card("10", "爸爸", "油性"));
        // notifyDataSetChanged rebinds the row view that already exists instead of inflating a new
        // one. Anything the previous bind made visible stays visible unless this bind hides it
        // again.
        adapter.notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View row = list.getChildAt(0);
        assertEquals("爸爸", ((TextView) row.findViewById(R.id.tv_user_role)).getText().toString());
        assertEquals("油性", ((TextView) row.findViewById(R.id.tv_label_1)).getText().toString());
        // Slots 2 and 3 were shown for the previous member and must be hidden now that only one
        // entry remains.
        assertEquals(View.GONE, row.findViewById(R.id.tv_label_2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_label_3).getVisibility());
    }

    /**
     * Builds the same nested bean chain as the first test with a fixed point of "80", so only the
     * id, nickname and check result differ between cards.
     */
    private static FamilyMemberWrapBean card(String userId, String nickName, String checkResult) {
        FamilyMemberNewBean member = new FamilyMemberNewBean();
        member.setUserId(userId);
        member.setNickName(nickName);
        BeautyDataBean beauty = new BeautyDataBean();
        beauty.setPoint("80");
        beauty.setCheckResult(checkResult);
        BusinessDataBean business = new BusinessDataBean();
        business.setBeautyData(beauty);
        FamilyMemberFlagBean flags = new FamilyMemberFlagBean();
        flags.setBusinessData(business);
        FamilyMemberWrapBean card = new FamilyMemberWrapBean();
        card.setMemberInfo(member);
        card.setFlagInfo(flags);
        return card;
    }
}
