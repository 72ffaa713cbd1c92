/*
 * A presenter for the recommend screen whose onStart does nothing.
 */
package com.calsalio.appliances.scene.presenter;

public class RecommendScreenPresenter extends RecommendScreenConstract.Present {

    @Override
    public void onStart() {

    }
}
