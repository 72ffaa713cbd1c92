// Stand-in for com.contrarywind:Android-PickerView 4.1.x (com.bigkoo.pickerview), not served by the registry.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called with the inflated custom layout of a picker, to wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
