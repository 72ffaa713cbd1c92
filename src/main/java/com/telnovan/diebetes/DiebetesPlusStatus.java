package com.telnovan.diebetes;

/** Stages of a meter session. */
public enum DiebetesPlusStatus {
    SCANNING, CONNECTED, READING, READING_FINISHED, DONE
}
