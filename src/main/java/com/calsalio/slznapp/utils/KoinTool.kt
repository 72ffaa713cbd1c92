/*
 * Starts the global Koin container with appModule. Call init only once, because a second start
 * throws KoinAppAlreadyStartedException.
 */
package com.calsalio.slznapp.utils

import com.calsalio.addw.ble.appModule
import org.koin.core.context.startKoin
import org.koin.core.error.KoinAppAlreadyStartedException

class KoinTool {
    companion object {
        @JvmStatic
        @Throws(KoinAppAlreadyStartedException::class)
        fun init() {
            startKoin {
                modules(appModule)
            }
        }
    }
}
