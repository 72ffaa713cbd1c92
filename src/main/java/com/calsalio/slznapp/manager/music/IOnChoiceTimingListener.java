package com.calsalio.slznapp.manager.music;

/**
 * Choices of the sleep music timing dialog (MusicSmartDialog): a countdown of 10, 20 or 30 minutes, no countdown,
 * the smart mode (a sleep monitor's scene stops the music), or a pick that first needs the scene switched
 * (the dialog's mode 2, 3 or 4).
 */
public interface IOnChoiceTimingListener {
    void onActionClicked();

    void onSmartChecked();

    void onTenMinutesChecked();

    void onTwentyMinutesChecked();

    void onThirtyMinutesChecked();

    void onCancelChecked();
}
