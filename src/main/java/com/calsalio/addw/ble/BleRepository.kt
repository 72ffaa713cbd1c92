/*
 * Turns the scanner's advertisement stream into MoFangDevice objects, keeping only advertisements
 * that isHetDevice accepts; each call creates its own Scanner.
 */
package com.calsalio.addw.ble

import com.juul.kable.Scanner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class BleRepository {

     fun scanBleDevice(): Flow<MoFangDevice> {
        return Scanner().advertisements
            .filter { isHetDevice(it) }
            .map { advertisement ->
                MoFangDevice(advertisement)
            }
    }
}
