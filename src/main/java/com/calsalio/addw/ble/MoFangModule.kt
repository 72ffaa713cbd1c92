/*
 * Koin module that provides one shared BleRepository and a BandViewModel built from it.
 */
package com.calsalio.addw.ble

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    single{ BleRepository() }
    viewModel{ BandViewModel( get()) }
}
