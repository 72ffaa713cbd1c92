/*
 * Abstract bind-screen base that gives subclasses a Koin-provided BandViewModel, fetched lazily on
 * first use.
 */
package com.calsalio.addw.ui

import com.dev.bind.ui.base.BaseBindActivity
import com.calsalio.addw.ble.BandViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class NewScanAndBindKtActivity : BaseBindActivity() {

    private val bandViewModelLazy = viewModel<BandViewModel>()

    /**
     * The lazy creates or fetches the view model on first read and returns that same instance
     * afterward.
     */
    protected fun getBandViewModel(): BandViewModel = bandViewModelLazy.value
}
