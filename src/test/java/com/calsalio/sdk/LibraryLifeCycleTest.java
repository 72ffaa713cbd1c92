/*
 * Registers lifecycle classes with two singleton managers, runs their init and terminate steps,
 * and looks up a service that one lifecycle registers during its onCreate. A second registration
 * plus a second init creates nothing new, and terminate runs the instances in the reverse of their
 * creation order. Because the events list is static, it is cleared before each phase of the check.
 */
package com.calsalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.calsalio.HLifeCycleManager;
import com.calsalio.LibraryLifeCycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryLifeCycleTest {

    /**
     * Static so that lifecycle instances created by the manager, not by the test, can record what
     * they did.
     */
    static final List<String> events = new ArrayList<>();

    public interface Greeter {
        String greet();
    }

    public static class GreeterImpl implements Greeter {
        @Override
        public String greet() {
            return "hi";
        }
    }

    /**
     * Created through its no-argument constructor. Its onCreate registers GreeterImpl, so the
     * Greeter service exists only after init has run.
     */
    public static class PlainLife implements ApplicationLifeCycle {
        @Override
        public void onCreate(Application application) {
            events.add("plain");
            LibraryService.register(GreeterImpl.class);
        }

        @Override
        public void onTerminate() {
            events.add("plain-end");
        }
    }

    /**
     * Has only a String constructor, so the manager must build it from the argument types and
     * values held in an ArgsBean.
     */
    public static class ArgLife implements IHLifeCycle {
        private final String pkg;

        public ArgLife(String pkg) {
            this.pkg = pkg;
        }

        @Override
        public void onCreate(Application application) {
            events.add("arg:" + pkg);
        }

        @Override
        public void onTerminate() {
            events.add("arg-end");
        }
    }

    @Test
    public void registeredLifeCyclesRunOnceAtStartAndServicesAreFound() {
        events.clear();
        Application app = RuntimeEnvironment.getApplication();
        LibraryLifeCycleManager m = LibraryLifeCycleManager.getInstance();
        m.registerLifeCycle(PlainLife.class);
        // The String.class type and the "com.pkg" value select the ArgLife(String) constructor,
        // and the value shows up in the recorded event.
        m.registerArgs(new ArgsBean<>(ArgLife.class).argsTypes(String.class).args("com.pkg"));
        m.init(app);
        m.registerLifeCycle(PlainLife.class);   // already registered: not created again
        m.init(app);
        // The events still show two entries after the repeated register and init, so each
        // lifecycle was created and run only once.
        assertEquals("[plain, arg:com.pkg]", events.toString());

        // Lookup is by the Greeter interface, and it returns the instance of the class registered
        // by PlainLife.
        Greeter g = LibraryService.getService(Greeter.class);
        assertNotNull(g);
        assertEquals("hi", g.greet());
        // HService returns the same instance for the same interface.
        assertSame(g, HService.getService(Greeter.class));

        m.onTerminate();
        // Terminate runs ArgLife before PlainLife, the reverse of the order they were created in.
        assertEquals("[plain, arg:com.pkg, arg-end, plain-end]", events.toString());

        events.clear();
        // The second manager runs only what was registered with it, so only "arg:h" is recorded
        // and PlainLife is not created again.
        HLifeCycleManager.getInstance().registerArgs(new ArgsBean<>(ArgLife.class).argsTypes(String.class).args("h"));
        HLifeCycleManager.getInstance().init(app);
        assertEquals("[arg:h]", events.toString());
        HLifeCycleManager.getInstance().onTerminate();
    }
}
