/*
 * Builds YaokanAcBrandListActivity with a tid and a mac, then delivers a brand answer by
 * dispatching a Brands message through the Yaokan instance. The resulting order is read back from
 * the list's BrandAdapter. Clicking a brand row must start the match activity with that brand and
 * the same tid. A second test shows the bind dialog over the same screen and checks that its
 * message view is visible.
 */
package com.meltezo.yaokansdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.Brand;
import com.dorlavex.yaokansdk.model.BrandResult;
import com.dorlavex.yaokansdk.model.Results;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.adapter.BrandAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Matching an AC remote starts with its brand: the brand list screen files the brands the Yaokan cloud answers
 * under their pinyin letter (a few names forced to a letter), and picking one opens the match screen for it.
 */
@RunWith(RobolectricTestRunner.class)
public class YaokanAcBrandListActivityTest {

    /**
     * Builds a Brand with only a name and a bid, the two fields the screen sorts by and passes on.
     */
    private static Brand brand(String name, int bid) {
        Brand b = new Brand();
        b.setName(name);
        b.setBid(bid);
        return b;
    }

    @Test
    public void brandsAreFiledByPinyinLetterAndOpenTheMatchScreen() {
        // Yaokan is initialised before the screen is built, since the brand answer reaches the
        // screen through Yaokan.getInstance.
        Yaokan.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("key.tid", 7).putExtra("key.mac", "AABBCCDDEEFF");
        YaokanAcBrandListActivity screen = Robolectric.buildActivity(YaokanAcBrandListActivity.class, intent).setup().get();

        List<Brand> brands = new ArrayList<>();
        // The brands are given out of letter order and include one Latin name, so the expected
        // order can only come from the screen's sorting.
        brands.add(brand("美的", 3));
        brands.add(brand("阪神", 4));
        brands.add(brand("格力", 1));
        brands.add(brand("Haier", 2));
        BrandResult answer = new BrandResult();
        answer.setResult(brands);
        // The answer is dispatched as a Brands message with code 0; idling the main looper then
        // runs the screen's update.
        Yaokan.getInstance().dispatchEvent(MsgType.Brands, new YkMessage(0, "", answer), null);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = screen.findViewById(R.id.fname_list);
        BrandAdapter adapter = (BrandAdapter) list.getAdapter();
        // Row 0 stands for the hot-brand header; 阪神 is forced to B although its pinyin starts with "ban".
        StringBuilder order = new StringBuilder();
        // Starts at 1 to skip the header row and builds one letter-plus-name token per brand.
        for (int i = 1; i < adapter.getCount(); i++) {
            Results r = adapter.getResultAt(i);
            order.append(r.getSortLetters()).append(r.getName()).append(' ');
        }
        assertEquals("B阪神 G格力 HHaier M美的 ", order.toString());

        // Position 2 is the second brand after the header: B阪神 sits at 1 and G格力 at 2, so the
        // started intent must carry 格力's bid, 1.
        list.performItemClick(null, 2, 2);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(YaokanAcMatchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((Results) next.getSerializableExtra("key.brand")).getBid());
        // The tid from the screen's own intent is passed on unchanged.
        assertEquals(7, next.getIntExtra("key.tid", -1));
    }

    @Test
    public void theBindDialogShowsItsMessage() {
        Intent intent = new Intent().putExtra("key.tid", 7).putExtra("key.mac", "AABBCCDDEEFF");
        BindDialog dialog = new BindDialog(Robolectric.buildActivity(YaokanAcBrandListActivity.class, intent).setup().get());
        dialog.show();
        dialog.updateMessage("绑定中");
        // isShown is true only if the view and all its ancestors are visible and attached to a
        // window, so this also checks that the dialog is showing.
        assertTrue(dialog.messageView.isShown());
    }
}
