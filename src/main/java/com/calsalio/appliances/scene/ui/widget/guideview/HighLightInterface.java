/*
 * Describes a guide overlay that highlights an anchor view. It exposes its HightLightView and
 * moves through tips with show, next and remove, each returning a HighLight. The nested callbacks
 * report finished showing, clicks, removal, moving to the next tip and layout.
 */
package com.calsalio.appliances.scene.ui.widget.guideview;

import android.view.View;

public interface HighLightInterface {

    View getAnchor();

    HightLightView getHightLightView();

    HighLight next();

    HighLight remove();

    HighLight show();

    /**
     * Listener for Showing complete
     */
    interface OnShowCallback {
        void onShow(HightLightView view);
    }

    /**
     * Listener for clicks
     */
    interface OnClickCallback {
        void onClick();
    }

    /**
     * Listener for removing complete
     */
    interface OnRemoveCallback {
        void onRemove();
    }

    /**
     * Listener for switching complete
     */
    interface OnNextCallback {
        void onNext(HightLightView view, View targetView, View tipView);
    }

    interface OnLayoutCallback {
        void onLayouted();
    }


}
