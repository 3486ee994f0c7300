package com.se.SeVideoMap_cresda;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.se.SeVideoMap_cresda.activity.MainActivity;
import com.se.SeVideoMap_cresda.utils.HttpRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Runs the app under Robolectric against a server on this machine, reached as the app's own host
 * through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected static MockResponse version(int versionCode, String cacheVersion) {
        return new MockResponse().setBody("{\"status\":\"ok\",\"command\":\"app_version\",\"result\":{\"version_code\":"
                + versionCode + ",\"Android_Version\":\"V2.0 新版本\",\"APP_cache_version\":\"" + cacheVersion + "\"}}");
    }

    /** Starts MainActivity and lets the main looper run until its version answer is handled. */
    protected static MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> HttpRequestUtil.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        return activity;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }
}
