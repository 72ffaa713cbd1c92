package com.proton.ecgcard.algorithm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Proton ECG card SDK (com.proton.ecgcard / com.wms.ble, a vendor aar no registry serves): a block of live ECG samples.
 */
public class RealECGData {

    public List<Float> ecgData = new ArrayList<>();
}
