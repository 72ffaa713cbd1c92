/*
 * Same shape as TestInterface: debug messages go to standard output prefixed with "TestOne:",
 * every other level and flush does nothing, and the static block and constructor print markers for
 * class initialization and for each instance.
 */
package com.calsalio.module.api.test;

import com.calsalio.module.api.log.LogListener;

public class TestOne implements LogListener
{
    static
    {
        System.out.println("==========TestOne.static");
    }

    public TestOne()
    {
        System.out.println("==========TestOne.TestOne");
    }

    @Override
    public void onVerbose(String txt)
    {

    }

    @Override
    public void onDebug(String log)
    {
        System.out.println("TestOne:"+log);
    }

    @Override
    public void onInfo(String log)
    {

    }

    @Override
    public void onWarning(String log)
    {
    }

    @Override
    public void onError(String log)
    {

    }

    @Override
    public void onFatal(String log)
    {

    }

    @Override
    public void flush()
    {

    }
}
