// Stand-in for the Tuya Home SDK (com.tuya.smart, proprietary, in no registry). Written from the project's
// calls only.
package com.tuya.smart.sdk.enums;

/** EZ (broadcast) or AP (device hotspot) configuration. */
public enum ActivatorModelEnum {
    TY_EZ,
    TY_AP
}
