package com.calsalio.module.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Provisioning's internet check reaches the internet stand-in of this machine (slzn.net.check, set by the runner). */
@RunWith(cloudstub.CloudTestRunner.class)
public class ModuleUtilNetworkTest {

    @Test
    public void internetCheckPasses() {
        assertTrue(ModuleUtil.isNetworkAvailable(2000));
    }
}
