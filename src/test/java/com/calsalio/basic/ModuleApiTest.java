/*
 * Registers GreeterImpl under the canonical name of Greeter and fetches it back with
 * getService(Greeter.class), so the string key and the class lookup must agree.
 */
package com.calsalio.basic;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ModuleApiTest {

    public interface Greeter {
    }

    public static class GreeterImpl implements Greeter {
    }

    @After
    public void tearDown() {
        // Empties the static registry so this registration does not outlive the test.
        ModuleApi.clear();
    }

    @Test
    public void aServiceRegisteredForItsInterfaceIsFetchedByThatInterface() {
        ModuleApi.registerService(Greeter.class.getCanonicalName(), GreeterImpl.class);

        Class<? extends Greeter> service = ModuleApi.getService(Greeter.class);

        assertEquals(GreeterImpl.class, service);
    }
}
