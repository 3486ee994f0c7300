/*
 * Drives the bridge from page to native location: before each test it grants both location
 * permissions, launches the app and calls startLocation on the registered seMapLocation object
 * with tag 7, as the page would. Answers come back as a javascript: URL loaded into the WebView
 * that calls g_onLocationCallback__ with the tag first, so each test waits until such a URL
 * appears.
 */
package com.se.SeVideoMap_cresda;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.webkit.WebView;

import com.se.SeVideoMap_cresda.location.SeMapLocation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class LocationTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private WebView webView;

    @Before
    public void askFromPage() throws Exception {
        // Granted before launch; no permission result is simulated later.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        server.enqueue(version(1, "-1"));
        webView = launch().findViewById(R.id.web_view);
        ((SeMapLocation) shadowOf(webView).getJavascriptInterface("seMapLocation")).startLocation(7);
    }

    /** The location client works on its own threads and timers: let the clock run as well. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each moving the looper clock 100 ms and sleeping 50 ms of real time:
        // up to 20 s of looper time and 10 s of real time before the caller's assertions run
        // anyway.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * If no javascript: URL arrives, this returns the page address loaded at launch and the
     * caller's comparison fails.
     */
    private String answer() throws InterruptedException {
        runUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void fixIsAnsweredToPageWithTagAndCoordinates() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(5);
        // the device reports its fix at each tick, as a GPS receiver does
        runUntil(() -> {
            // Each simulated fix carries the current wall-clock and elapsed-realtime stamps.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            return shadowOf(webView).getLastLoadedUrl().startsWith("javascript:");
        });

        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:g_onLocationCallback__(7,"));
        // Drops everything up to '(' and the closing ')', then splits: args[0] is the tag 7,
        // args[1] the latitude, args[2] the longitude.
        String[] args = answer.substring(answer.indexOf('(') + 1, answer.length() - 1).split(",");
        // The page gets coordinates offset from the raw 39.9, 116.4 fix by about 0.0014 and
        // 0.0062, checked to within 1e-4.
        assertEquals(39.9014, Double.parseDouble(args[1]), 1e-4);
        assertEquals(116.4062, Double.parseDouble(args[2]), 1e-4);
    }

    @Test
    public void noFixIsAnsweredWithNegatedErrorCode() throws Exception {
        // With no fix simulated, -13 stands in both coordinate places after the tag.
        assertEquals("javascript:g_onLocationCallback__(7,-13,-13)", answer());
    }
}
