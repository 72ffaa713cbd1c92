// Stand-in for the Landicorp B3 band SDK (com.landicorp.android.landibandb3sdk, proprietary jar, served by
// no registry). Members the project calls only.
package com.landicorp.android.landibandb3sdk.bean;

/** Step lengths in cm for walking and running. */
public class LDStepSize {
    private final int walkStep;
    private final int runStep;

    public LDStepSize(int walkStep, int runStep) {
        this.walkStep = walkStep;
        this.runStep = runStep;
    }

    public int getWalkStep() { return walkStep; }
    public int getRunStep() { return runStep; }
}
