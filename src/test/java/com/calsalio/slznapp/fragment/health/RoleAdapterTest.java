/*
 * Checks RoleAdapter in two ways: laid out inside a horizontal RecyclerView of a fixed pixel size,
 * and as plain state after setRoles replaces the roles. The layout test initialises Fresco, after
 * pointing nativeLibraryDir at a real directory, before it builds the row. The fallback test sets
 * selectedPosition directly, then shrinks the role list so that position no longer exists.
 */
package com.calsalio.slznapp.fragment.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.slznapp.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.tortanex.familymember.entity.Role;

/** The health tab's role row: the account holder and the members side by side, each with its name. */
@RunWith(RobolectricTestRunner.class)
public class RoleAdapterTest {

    @Test
    public void severalRolesFitTheRow() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Fresco's native loader reads this directory, so it must exist before Fresco.initialize.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Fresco.initialize(app);
        RecyclerView row = new RecyclerView(app);
        row.setLayoutManager(new LinearLayoutManager(row.getContext(), LinearLayoutManager.HORIZONTAL, false));
        RoleAdapter adapter = new RoleAdapter();
        List<Role> roles = new ArrayList<>();
        for (String name : new String[]{"me", "Mom", "Amy"}) {
            Role role = new Role();
            role.nickName = name;
            roles.add(role);
        }
        adapter.setRoles(roles, true, true);
        row.setAdapter(adapter);
        // a 360dp wide row, 56dp high, as on the health tab
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(112, View.MeasureSpec.EXACTLY));
        // Laid out in the same 720 by 112 box, so each child's right edge can be compared with
        // 720.
        row.layout(0, 0, 720, 112);

        // All three roles must be laid out at once, none left off the row.
        assertEquals(3, row.getChildCount());
        for (int i = 0; i < 3; i++) {
            View item = row.getChildAt(i);
            assertTrue(item.getRight() <= 720);
            // Each item shows the nick name of the role at the same index.
            assertEquals(roles.get(i).nickName, ((TextView) item.findViewById(R.id.role_name)).getText().toString());
        }
    }

    /** The picked member deleted (管理), the reloaded row falls back to the holder, whose readings load. */
    @Test
    public void deletedPickedMemberFallsBackToTheHolder() {
        RoleAdapter adapter = new RoleAdapter();
        Role me = new Role();
        adapter.setRoles(Arrays.asList(me, new Role()), false, true);
        // Picks the second role, index 1, which the shorter list below no longer has.
        adapter.selectedPosition = 1;
        adapter.setRoles(Collections.singletonList(me), false, true);
        // Only index 0 remains, and assertSame requires the holder object itself, not an equal
        // copy.
        assertSame(me, adapter.getSelectedRole());
    }
}
