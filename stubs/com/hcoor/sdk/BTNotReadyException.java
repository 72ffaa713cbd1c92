package com.hcoor.sdk;

/**
 * Stand-in for the Hcoor body-scale SDK (com.hcoor.sdk, a vendor aar no registry serves): thrown when a command needs a connected scale.
 */
public class BTNotReadyException extends Exception {

    public BTNotReadyException(String message) {
        super(message);
    }
}
