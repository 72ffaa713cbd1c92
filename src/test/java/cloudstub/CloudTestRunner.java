package cloudstub;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

/**
 * A Robolectric runner that first starts the cloud stand-in (once per JVM, outside Robolectric's sandbox and
 * before any Application is created) and points the app at it through the system property slzn.cloud.
 * The sandbox shares the package cloudstub with the JVM, so a test reaches the running server with
 * CloudServer.shared(). It also points ModuleUtil's internet check (system property slzn.net.check) at the
 * stand-in, and the LifeSense device gateway (calrovia.gateway) at it. Used by the start command (StartApp) and by tests whose jobs call the cloud.
 */
public class CloudTestRunner extends RobolectricTestRunner {

    public CloudTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            CloudServer cloud = CloudServer.shared();
            if (System.getProperty("slzn.net.check") == null) {
                // ModuleUtil.isNetworkAvailable's internet check (a page that answers 200) goes to this machine
                cloud.route("/net/check", false, r -> "ok");
                System.setProperty("slzn.net.check", cloud.baseUrl() + "net/check");
            }
            // the LifeSense device gateway that LSWifiConfigManager posts to (devicegateway_service/...) is this server
            if (System.getProperty("calrovia.gateway") == null) System.setProperty("calrovia.gateway", cloud.baseUrl());
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("cloudstub.")
                .build();
    }
}
