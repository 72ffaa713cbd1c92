package com.veryfit.multi.jsonprotocol;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): a blood-pressure reply; status 0 is success.
 */
public class BPCalibrationReply {

    public int status;
}
