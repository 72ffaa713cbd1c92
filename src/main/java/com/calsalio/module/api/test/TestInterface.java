/*
 * LogListener that prints only debug messages to standard output, prefixed with "TestInterface:",
 * and ignores every other level and flush. Its static block prints once when the class is
 * initialized, and its constructor prints on each new instance, which shows when loading and
 * creation happen.
 */
package com.calsalio.module.api.test;

import com.calsalio.module.api.log.LogListener;

public class TestInterface implements LogListener
{
    static
    {
        System.out.println("==========TestInterface.static");
    }

    public TestInterface()
    {
        System.out.println("==========TestInterface.TestInterface");
    }

    @Override
    public void onVerbose(String txt)
    {

    }

    @Override
    public void onDebug(String log)
    {
        System.out.println("TestInterface:"+log);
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
