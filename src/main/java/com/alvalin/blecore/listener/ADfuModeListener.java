/*
 * Abstract callbacks that mark the start and the end of DFU mode.
 */
package com.alvalin.blecore.listener;

public abstract class ADfuModeListener implements IBaseListener{
    public abstract void onDfuStarted();
    public abstract void onDfuFinished();
}
