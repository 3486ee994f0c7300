/*
 * Checks the launched MainActivity: the WebView loads the web app's address with JavaScript on and
 * a SeMapLocation registered as seMapLocation, and the progress bar stays visible until the page
 * reports 100 percent, then is gone.
 */
package com.se.SeVideoMap_cresda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.se.SeVideoMap_cresda.activity.MainActivity;
import com.se.SeVideoMap_cresda.location.SeMapLocation;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void showsWebAppWithLocationBridgeAndHidesProgressWhenLoaded() throws Exception {
        server.enqueue(version(1, "-1"));
        MainActivity activity = launch();
        WebView webView = activity.findViewById(R.id.web_view);

        assertEquals("https://imageservices.example/seis_html/seapp/#/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("seMapLocation") instanceof SeMapLocation);

        View progressBar = activity.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // The client is called directly because Robolectric's WebView renders nothing and reports
        // no progress by itself.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());
    }
}
