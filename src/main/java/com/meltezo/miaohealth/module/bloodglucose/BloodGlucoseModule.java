/*
 * Holder for a single blood glucose reading kept as a float; the setter stores any value
 * unchanged, and the clock and int fields come from MiaoHealthModule.
 */
package com.meltezo.miaohealth.module.bloodglucose;

import com.meltezo.miaohealth.module.MiaoHealthModule;

public class BloodGlucoseModule extends MiaoHealthModule {
    /**
     *   血糖数据
     */
    private float Base_Null_ValueChar_Glu;

    public float getBase_Null_ValueChar_Glu() {
        return Base_Null_ValueChar_Glu;
    }

    public void setBase_Null_ValueChar_Glu(float base_Null_ValueChar_Glu) {
        Base_Null_ValueChar_Glu = base_Null_ValueChar_Glu;
    }
}
