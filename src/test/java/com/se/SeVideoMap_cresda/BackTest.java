/*
 * Checks MainActivity's back handling after a launch whose version answer offers no update: one
 * press only toasts, a second press soon after finishes the activity, a later second press toasts
 * again, and the back key with WebView history goes back a page instead.
 */
package com.se.SeVideoMap_cresda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.se.SeVideoMap_cresda.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BackTest extends AppTest {

    @Test
    public void secondBackPressWithinDelayExits() throws Exception {
        // launch waits for the version check to finish, so its answer is queued first.
        server.enqueue(version(1, "-1"));
        MainActivity activity = launch();

        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondBackPressAfterDelayOnlyToastsAgain() throws Exception {
        server.enqueue(version(1, "-1"));
        MainActivity activity = launch();

        activity.onBackPressed();
        // 1.6 seconds of real time pass between the presses, which the test takes to be longer
        // than the exit window, so the second press only shows another toast.
        Thread.sleep(1600);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyWithHistoryGoesBackAPage() throws Exception {
        server.enqueue(version(1, "-1"));
        MainActivity activity = launch();
        WebView webView = activity.findViewById(R.id.web_view);
        shadowOf(webView).setCanGoBack(true);

        // Returning true marks the key as consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }
}
