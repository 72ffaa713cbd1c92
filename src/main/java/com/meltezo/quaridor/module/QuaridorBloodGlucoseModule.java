package com.meltezo.quaridor.module;

/**
 * Quaridor glucose meter (product 11282): glucose in mmol/L as text and the time it was read.
 */
public class QuaridorBloodGlucoseModule extends QuaridorBLEModule {
    private String Base_Null_ValueChar_Glu;
    private String Base_Null_Clock_Null;

    public String getBase_Null_ValueChar_Glu() {
        return Base_Null_ValueChar_Glu;
    }

    public void setBase_Null_ValueChar_Glu(String base_Null_ValueChar_Glu) {
        Base_Null_ValueChar_Glu = base_Null_ValueChar_Glu;
    }

    public String getBase_Null_Clock_Null() {
        return Base_Null_Clock_Null;
    }

    public void setBase_Null_Clock_Null(String base_Null_Clock_Null) {
        Base_Null_Clock_Null = base_Null_Clock_Null;
    }
}
