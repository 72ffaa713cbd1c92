/*
 * Binds the item_health_card layout: a LinearLayout root holding two image views and four text
 * views for a card's name, time, value and value unit. The inflate overloads inflate without
 * attaching, optionally add the root to a parent, and always return through bind. bind walks six
 * IDs in order, from card_action to card_value_unit, and throws naming the first missing one. A
 * layout edit that drops any of them therefore fails at bind time rather than later.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class ItemHealthCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final ImageView action;
    @NonNull
    public final ImageView logo;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView time;
    @NonNull
    public final TextView value;
    @NonNull
    public final TextView valueUnit;
    /**
     * Constructor parameters map one to one onto the fields in declaration order. The constructor
     * is private, so only bind can create instances.
     */
    private ItemHealthCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView cardAction,
            @NonNull ImageView cardLogo, @NonNull TextView cardName, @NonNull TextView cardTime,
            @NonNull TextView cardValue, @NonNull TextView cardValueUnit) {
        this.root = rootView;
        this.action = cardAction;
        this.logo = cardLogo;
        this.name = cardName;
        this.time = cardTime;
        this.value = cardValue;
        this.valueUnit = cardValueUnit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemHealthCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHealthCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_health_card, parent, false);
        // parent is marked @Nullable, yet this branch dereferences it, so attachToParent true is
        // only valid with a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHealthCardBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.card_action;
            ImageView cardAction = rootView.findViewById(id);
            if (cardAction == null) {
                break missingId;
            }

            id = R.id.card_logo;
            ImageView cardLogo = rootView.findViewById(id);
            if (cardLogo == null) {
                break missingId;
            }

            id = R.id.card_name;
            TextView cardName = rootView.findViewById(id);
            if (cardName == null) {
                break missingId;
            }

            id = R.id.card_time;
            TextView cardTime = rootView.findViewById(id);
            if (cardTime == null) {
                break missingId;
            }

            id = R.id.card_value;
            TextView cardValue = rootView.findViewById(id);
            if (cardValue == null) {
                break missingId;
            }

            id = R.id.card_value_unit;
            TextView cardValueUnit = rootView.findViewById(id);
            if (cardValueUnit == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a LinearLayout, and another type
            // throws ClassCastException instead of the missing-view error.
            return new ItemHealthCardBinding((LinearLayout) rootView, cardAction, cardLogo, cardName,
                    cardTime, cardValue, cardValueUnit);
        }
        // id still holds the failed lookup, for example R.id.card_time if only that view is
        // absent, and getResourceName turns it into its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
