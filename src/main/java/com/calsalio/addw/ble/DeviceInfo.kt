/*
 * Identifies a device by group, MAC and type; only the group name can change.
 */
package com.calsalio.addw.ble

data class DeviceInfo(
    val deviceGroupId: Long,
    var deviceGroupName: String,
    val deviceMac: String,
    val deviceType: Int
)
