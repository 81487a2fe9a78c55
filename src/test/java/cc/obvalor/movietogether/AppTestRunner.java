package cc.obvalor.movietogether;

import org.junit.runners.model.FrameworkMethod;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.TestLifecycle;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import server.BackendServer;

/**
 * Runs the app under Robolectric against the replacement backend (stubs/server), which it starts
 * once per JVM on free local ports before any application is created, and points the app's
 * settings at: the API host, the config server and the MQTT broker.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static BackendServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServer();
    }

    static synchronized void startServer() {
        if (server != null) {
            return;
        }
        try {
            server = BackendServer.start(0, 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        String base = "http://127.0.0.1:" + server.getHttpPort();
        System.setProperty("movietogether.host", base + "/api/");
        System.setProperty("movietogether.config", base + "/api/weiying/server-info");
        System.setProperty("movietogether.mqtt.host", "127.0.0.1");
        System.setProperty("movietogether.mqtt.port", String.valueOf(server.getMqttPort()));
    }

    /** The server and its broker run outside the sandbox, as they would on another machine. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                .doNotAcquirePackage("io.moquette.")
                .doNotAcquirePackage("io.netty.")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return NewProcess.class;
    }

    /**
     * Each test is a new process: Robolectric destroys none of the screens a test opened, so the
     * ones earlier tests left would still get the broadcasts of BaseActivity.
     */
    public static class NewProcess extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            try {
                Field live = BaseActivity.class.getDeclaredField("liveActivities");
                live.setAccessible(true);
                ((List<?>) live.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.beforeTest(method);
        }

        /** The app's request queue outlives the test: replies still on their way reach no later test. */
        @Override
        public void afterTest(Method method) {
            AppContext.getRequestQueue().cancelAll(request -> true);
            super.afterTest(method);
        }
    }
}
