/*
 * Each builder setter stores its arguments under its own name in a map, so calling a setter again
 * keeps only the later values. X() copies that map into the config, getSetting reads back what a
 * setter was given, and toString lists every recorded setter; nothing here draws or shows the
 * page.
 */
package com.cmic.sso.sdk.view;

import android.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the carrier (cmic) one-key authentication SDK behind RichAuth, a sign-in service that cannot be
 * had here: the look of its authorization page. The builder keeps the SDK's short setter names and records
 * what each was given; the stand-in never shows the page.
 */
public class AuthThemeConfig {
    private final Map<String, Object[]> settings;

    private AuthThemeConfig(Map<String, Object[]> settings) {
        this.settings = new HashMap<>(settings);
    }

    /** The values last given to the builder setter of that name, or null. */
    public Object[] getSetting(String setter) {
        return settings.get(setter);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AuthThemeConfig{");
        for (Map.Entry<String, Object[]> e : settings.entrySet()) {
            sb.append(e.getKey()).append('=').append(Arrays.toString(e.getValue())).append(' ');
        }
        return sb.append('}').toString();
    }

    public static class Builder {
        private final Map<String, Object[]> settings = new HashMap<>();

        private Builder set(String name, Object... values) {
            settings.put(name, values);
            return this;
        }

        public AuthThemeConfig X() {
            return new AuthThemeConfig(settings);
        }

        public Builder q0(View v0) {
            return set("q0", v0);
        }

        public Builder d1(int v0, boolean v1) {
            return set("d1", v0, v1);
        }

        public Builder V0(int v0, boolean v1) {
            return set("V0", v0, v1);
        }

        public Builder T0(int v0) {
            return set("T0", v0);
        }

        public Builder U0(int v0) {
            return set("U0", v0);
        }

        public Builder R0(int v0) {
            return set("R0", v0);
        }

        public Builder S0(int v0) {
            return set("S0", v0);
        }

        public Builder P0(String v0) {
            return set("P0", v0);
        }

        public Builder O0(int v0) {
            return set("O0", v0);
        }

        public Builder Q0(int v0) {
            return set("Q0", v0);
        }

        public Builder L0(String v0) {
            return set("L0", v0);
        }

        public Builder N0(int v0) {
            return set("N0", v0);
        }

        public Builder H0(String v0) {
            return set("H0", v0);
        }

        public Builder M0(String v0, int v1, int v2, boolean v3) {
            return set("M0", v0, v1, v2, v3);
        }

        public Builder K0(int v0) {
            return set("K0", v0);
        }

        public Builder J0(int v0) {
            return set("J0", v0);
        }

        public Builder F0(int v0, int v1) {
            return set("F0", v0, v1);
        }

        public Builder I0(int v0, int v1) {
            return set("I0", v0, v1);
        }

        public Builder G0(d_2 v0) {
            return set("G0", v0);
        }

        public Builder x0(String v0, String v1, int v2, int v3) {
            return set("x0", v0, v1, v2, v3);
        }

        public Builder b1(int v0) {
            return set("b1", v0);
        }

        public Builder A0(String v0) {
            return set("A0", v0);
        }

        public Builder z0(boolean v0) {
            return set("z0", v0);
        }

        public Builder W0(String v0, String v1, String v2, String v3, String v4, String v5, String v6, String v7, String v8) {
            return set("W0", v0, v1, v2, v3, v4, v5, v6, v7, v8);
        }

        public Builder c1(int v0, int v1, int v2, boolean v3, boolean v4) {
            return set("c1", v0, v1, v2, v3, v4);
        }

        public Builder C0(int v0, int v1) {
            return set("C0", v0, v1);
        }

        public Builder Y0(String v0, String v1) {
            return set("Y0", v0, v1);
        }

        public Builder Z0(int v0) {
            return set("Z0", v0);
        }

        public Builder a1(int v0) {
            return set("a1", v0);
        }

        public Builder s0(String v0, String v1) {
            return set("s0", v0, v1);
        }

        public Builder t0(String v0, String v1) {
            return set("t0", v0, v1);
        }

        public Builder u0(int v0, int v1) {
            return set("u0", v0, v1);
        }

        public Builder e1(int v0) {
            return set("e1", v0);
        }

        public Builder v0(int v0, int v1) {
            return set("v0", v0, v1);
        }

        public Builder g1(boolean v0) {
            return set("g1", v0);
        }

    }
}
