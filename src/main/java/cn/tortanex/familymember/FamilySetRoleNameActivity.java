/*
 * Reuses the SDK's nickname screen as a text editor that returns a result. The caller passes the
 * starting text and the extra key to answer under; initData puts the text in the edit field, and a
 * tap on the top bar's right text returns the edited value under that key with RESULT_OK.
 * FamilyMemberInfoActivity uses it for the member nickname.
 */
package cn.tortanex.familymember;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.calsalio.hetloginuisdk.ui.activity.user.UserNicknameActivity;
import com.calsalio.ui.sdk.CommonEditText;

public class FamilySetRoleNameActivity extends UserNicknameActivity {

    static final String ROLE_NAME_KEY = "Key.role.name";
    static final String RESULT_KEY = "Key.result";
    String roleName = "";
    String resultKey;

    /**
     * Starts the screen for a result. The caller picks the key the value comes back under, and
     * reqCode identifies the reply in its onActivityResult.
     */
    public static void startForResult(@NonNull Activity activity, @NonNull String roleName, @NonNull String resultKey, int reqCode) {
        Intent intent = new Intent(activity, FamilySetRoleNameActivity.class);
        intent.putExtra(ROLE_NAME_KEY, roleName);
        intent.putExtra(RESULT_KEY, resultKey);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // getStringExtra returns null for a missing extra, which would replace the empty
                // default and leave resultKey null.
                roleName = intent.getStringExtra(ROLE_NAME_KEY);
                resultKey = intent.getStringExtra(RESULT_KEY);

                CommonEditText editText = findViewById(R.id.et_set_nickname);
                editText.setText(roleName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This override only handles the top bar's right text; taps on other views are not passed
        // on to the parent's handler.
        if (v.getId() == R.id.common_top_bar_right_text) {
            CommonEditText editText = findViewById(R.id.et_set_nickname);
            String newRoleName = editText.getText().toString();

            // Empty text is refused with a tip and the screen stays open, so the caller never
            // receives an empty value.
            if (TextUtils.isEmpty(newRoleName)) {
                tips("不能为空");
            } else {
                Intent intent = new Intent();
                intent.putExtra(resultKey, newRoleName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
