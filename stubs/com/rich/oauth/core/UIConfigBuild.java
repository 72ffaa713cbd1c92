package com.rich.oauth.core;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the RichAuth one-key login SDK (carrier sign-in service, not available here): the look of the
 * carrier login page. The builder keeps the SDK's short setter names; each stores its values under a name,
 * and the page settings are read back through the getters. The stand-in never shows the page.
 */
public class UIConfigBuild {
    private final Map<String, Object> values;

    private UIConfigBuild(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    private int i(String key, int def) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    private boolean b(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    private String s(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }

    public int getAuthLayoutId() {
        return i("authLayoutId", 0);
    }

    public int getStatusBarColor() {
        return i("statusBarColor", 0);
    }

    public int getNumberSize() {
        return i("numberSize", 0);
    }

    public int getNumberColor() {
        return i("numberColor", 0);
    }

    public int getNumberOffsetX() {
        return i("numberOffsetX", 0);
    }

    public int getNumberOffsetY() {
        return i("numberOffsetY", -1);
    }

    public int getNumberOffsetYBottom() {
        return i("numberOffsetYBottom", -1);
    }

    public int getLoginButtonOffsetY() {
        return i("loginButtonOffsetY", 0);
    }

    public int getLoginButtonOffsetYBottom() {
        return i("loginButtonOffsetYBottom", -1);
    }

    public int getLoginButtonTextColor() {
        return i("loginButtonTextColor", 0);
    }

    public int getLoginButtonTextSize() {
        return i("loginButtonTextSize", 0);
    }

    public int getLoginButtonWidth() {
        return i("loginButtonWidth", -1);
    }

    public int getLoginButtonHeight() {
        return i("loginButtonHeight", -1);
    }

    public int getLoginButtonMarginLeft() {
        return i("loginButtonMarginLeft", 0);
    }

    public int getLoginButtonMarginRight() {
        return i("loginButtonMarginRight", 0);
    }

    public int getCheckTipsOffsetX() {
        return i("checkTipsOffsetX", 0);
    }

    public int getCheckTipsOffsetY() {
        return i("checkTipsOffsetY", 0);
    }

    public int getCheckBoxWidth() {
        return i("checkBoxWidth", 0);
    }

    public int getCheckBoxHeight() {
        return i("checkBoxHeight", 0);
    }

    public int getCheckBoxMargin() {
        return i("checkBoxMargin", 0);
    }

    public int getPrivacyTextSize() {
        return i("privacyTextSize", 0);
    }

    public int getPrivacyTextColor() {
        return i("privacyTextColor", 0);
    }

    public int getClauseTextColor() {
        return i("clauseTextColor", 0);
    }

    public int getPrivacyMarginLeft() {
        return i("privacyMarginLeft", 0);
    }

    public int getPrivacyMarginRight() {
        return i("privacyMarginRight", 0);
    }

    public int getPrivacyOffsetY() {
        return i("privacyOffsetY", -1);
    }

    public int getPrivacyOffsetYBottom() {
        return i("privacyOffsetYBottom", -1);
    }

    public int getDialogWidth() {
        return i("dialogWidth", 0);
    }

    public int getDialogHeight() {
        return i("dialogHeight", 0);
    }

    public int getDialogOffsetX() {
        return i("dialogOffsetX", 0);
    }

    public int getDialogOffsetY() {
        return i("dialogOffsetY", 0);
    }

    public int getDialogGravity() {
        return i("dialogGravity", 0);
    }

    public boolean isStatusBarLightMode() {
        return b("statusBarLightMode");
    }

    public boolean isNumberBold() {
        return b("numberBold");
    }

    public boolean isLoginButtonTextBold() {
        return b("loginButtonTextBold");
    }

    public boolean isPrivacyChecked() {
        return b("privacyChecked");
    }

    public boolean isPrivacyTextCenter() {
        return b("privacyTextCenter");
    }

    public boolean isDialogMode() {
        return b("dialogMode");
    }

    public boolean isDialogBottom() {
        return b("dialogBottom");
    }

    public String getLoginButtonImage() {
        return s("loginButtonImage");
    }

    public String getLoginButtonText() {
        return s("loginButtonText");
    }

    public String getPrivacyText() {
        return s("privacyText");
    }

    public String getFirstClauseName() {
        return s("firstClauseName");
    }

    public String getFirstClauseUrl() {
        return s("firstClauseUrl");
    }

    public String getSecondClauseName() {
        return s("secondClauseName");
    }

    public String getSecondClauseUrl() {
        return s("secondClauseUrl");
    }

    public String getThirdClauseName() {
        return s("thirdClauseName");
    }

    public String getThirdClauseUrl() {
        return s("thirdClauseUrl");
    }

    public String getClausePrefix() {
        return s("clausePrefix");
    }

    public String getClauseSuffix() {
        return s("clauseSuffix");
    }

    public String getPageInEnterAnimation() {
        return s("pageInEnterAnimation");
    }

    public String getPageInExitAnimation() {
        return s("pageInExitAnimation");
    }

    public String getPageOutEnterAnimation() {
        return s("pageOutEnterAnimation");
    }

    public String getPageOutExitAnimation() {
        return s("pageOutExitAnimation");
    }

    public View getAuthContentView() {
        return (View) values.get("authContentView");
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        private Builder put(String key1, Object value1, String key2, Object value2) {
            values.put(key1, value1);
            values.put(key2, value2);
            return this;
        }

        public UIConfigBuild build() {
            return new UIConfigBuild(values);
        }

        public UIConfigBuild Y() {
            return build();
        }

        public Builder Z(View v0) {
            return put("authContentView", v0);
        }

        public Builder a0(int v0) {
            return put("customViewId", v0);
        }

        public Builder b0(String v0, String v1) {
            return put("pageInEnterAnimation", v0, "pageInExitAnimation", v1);
        }

        public Builder c0(String v0, String v1) {
            return put("pageOutEnterAnimation", v0, "pageOutExitAnimation", v1);
        }

        public Builder d0(int v0) {
            return put("dialogHeight", v0);
        }

        public Builder e0(int v0) {
            return put("dialogOffsetY", v0);
        }

        public Builder f0(boolean v0) {
            return put("dialogMode", v0);
        }

        public Builder g0(int v0) {
            return put("dialogGravity", v0);
        }

        public Builder h0(int v0) {
            return put("dialogMarginBottom", v0);
        }

        public Builder i0(int v0) {
            return put("dialogTheme", v0);
        }

        public Builder j0(int v0) {
            return put("dialogWidth", v0);
        }

        public Builder l0(int v0) {
            return put("logoWidth", v0);
        }

        public Builder m0(int v0) {
            return put("logoHeight", v0);
        }

        public Builder n0(int v0) {
            return put("logoOffsetX", v0);
        }

        public Builder o0(int v0) {
            return put("privacyTextColor", v0);
        }

        public Builder p0(int v0) {
            return put("clauseTextColor", v0);
        }

        public Builder q0(boolean v0) {
            return put("privacyChecked", v0);
        }

        public Builder r0(int v0) {
            return put("checkBoxWidth", v0);
        }

        public Builder s0(int v0) {
            return put("checkBoxHeight", v0);
        }

        public Builder t0(int v0) {
            return put("sloganOffsetY", v0);
        }

        public Builder u0(int v0) {
            return put("navBarBottomMargin", v0);
        }

        public Builder v0(int v0) {
            return put("loginButtonBackground", v0);
        }

        public Builder w0(int v0) {
            return put("loginButtonHeight", v0);
        }

        public Builder x0(String v0) {
            return put("loginButtonText", v0);
        }

        public Builder z0(int v0) {
            return put("loginButtonTextColor", v0);
        }

        public Builder B0(int v0) {
            return put("loginButtonWidth", v0);
        }

        public Builder C0(int v0) {
            return put("loginButtonOffsetY", v0);
        }

        public Builder D0(int v0) {
            return put("loginButtonTextSize", v0);
        }

        public Builder E0(String v0) {
            return put("switchText", v0);
        }

        public Builder F0(int v0) {
            return put("switchTextSize", v0);
        }

        public Builder G0(int v0) {
            return put("switchOffsetY", v0);
        }

        public Builder H0(int v0) {
            return put("numberColor", v0);
        }

        public Builder I0(int v0) {
            return put("numberOffsetX", v0);
        }

        public Builder J0(int v0, boolean v1) {
            return put("numberSize", v0, "numberBold", v1);
        }

        public Builder K0(int v0) {
            return put("navBarTitleSize", v0);
        }

        public Builder L0(int v0) {
            return put("navBarTitleColor", v0);
        }

        public Builder M0(int v0, int v1) {
            return put("clauseTextColor", v0, "privacyTextColor", v1);
        }

        public Builder N0(String v0) {
            return put("privacyText", v0);
        }

        public Builder O0(int v0) {
            return put("privacyMarginLeft", v0);
        }

        public Builder P0(int v0) {
            return put("privacyMarginRight", v0);
        }

        public Builder Q0(int v0) {
            return put("navBarTextColor", v0);
        }

        public Builder R0(int v0) {
            return put("logoImage", v0);
        }

        public Builder S0(int v0) {
            return put("logoColor", v0);
        }

        public Builder T0(int v0) {
            return put("privacyTextSize", v0);
        }

        public Builder U0(int v0) {
            return put("loginButtonOffsetY", v0);
        }

        public Builder V0(int v0) {
            return put("authLayoutId", v0);
        }

        public Builder W0(int v0) {
            return put("privacyOffsetYBottom", v0);
        }

        public Builder X0(String v0, String v1) {
            return put("firstClauseName", v0, "firstClauseUrl", v1);
        }

        public Builder Y0(boolean v0) {
            return put("privacyTextCenter", v0);
        }

        public Builder Z0(String v0, String v1) {
            return put("secondClauseName", v0, "secondClauseUrl", v1);
        }

        public Builder a1(int v0, boolean v1) {
            return put("statusBarColor", v0, "statusBarLightMode", v1);
        }

        public Builder b1(boolean v0) {
            return put("dialogBottom", v0);
        }

        public Builder c1(String v0) {
            return put("dialogTitle", v0);
        }

        public Builder d1(int v0) {
            return put("dialogStyle", v0);
        }

        public Builder f1(int v0) {
            return put("dialogOffsetX", v0);
        }

    }
}
