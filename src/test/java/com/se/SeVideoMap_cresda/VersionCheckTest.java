/*
 * Checks what the version check at launch does with the server's answer: a higher version code
 * with a new cache version empties the cache directory, stores the cache version after a delay and
 * shows the update dialog; matching values change nothing; a failed request leaves the app
 * running. It also checks which views CustomerDialog.Builder shows or hides.
 */
package com.se.SeVideoMap_cresda;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.se.SeVideoMap_cresda.activity.MainActivity;
import com.se.SeVideoMap_cresda.utils.SharedPreferencesUtil;
import com.se.SeVideoMap_cresda.widget.BuilderBuilder;
import com.se.SeVideoMap_cresda.widget.CustomerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class VersionCheckTest extends AppTest {

    private File cachedFile() throws Exception {
        // A file that a cache clear must remove; createNewFile returns false if a file of that
        // name already exists.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache");
        assertTrue(file.createNewFile());
        return file;
    }

    private static String savedCacheVersion() {
        // "-1" is returned when nothing is stored yet.
        return (String) SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), "app_cache_version", "-1");
    }

    @Test
    public void newerVersionClearsCacheAndOffersUpdate() throws Exception {
        File cached = cachedFile();
        server.enqueue(version(2, "7"));
        launch();

        assertFalse(cached.exists());
        // Right after launch the new cache version is not yet stored; it appears only after two
        // more seconds of looper time.
        assertEquals("-1", savedCacheVersion());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("7", savedCacheVersion());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("版本更新提示!", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("V2.0 新版本", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.bt_confirm)).getText().toString());
        // A hidden cancel button matches the builder rule checked below, where buttons without a
        // listener are GONE, while the close area still dismisses the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_cancel).getVisibility());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameCacheVersionAndNoNewerVersionChangeNothing() throws Exception {
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "app_cache_version", "7");
        File cached = cachedFile();
        server.enqueue(version(1, "7"));
        launch();

        // A single request means nothing else, such as a download, was fetched.
        assertEquals(1, server.getRequestCount());
        assertTrue(cached.exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedRequestChangesNothingAndAppGoesOn() throws Exception {
        File cached = cachedFile();
        // With the server shut down, the proxied request fails to connect, and launch still
        // returns once no call is running.
        server.shutdown();
        MainActivity activity = launch();

        assertTrue(cached.exists());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void builderShowsButtonsAndCloseAreaOnlyWithListenersAndHidesEmptyTexts() {
        View.OnClickListener listener = v -> { };
        CustomerDialog.Builder builder = new BuilderBuilder().setContext(RuntimeEnvironment.getApplication()).createBuilder();
        // Texts alone do not show buttons: with no listeners, confirm, cancel and the close area
        // stay GONE, and an empty title is hidden.
        Dialog bare = builder.setTitle("").setMessage("m").setConfirmText("ok").setCancelText("no").create(R.layout.layout_dialog_update);
        assertEquals(View.GONE, bare.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.VISIBLE, bare.findViewById(R.id.tv_message).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.bt_confirm).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.bt_cancel).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.cancel).getVisibility());

        // The builder is reused, so the cancel text "no" set earlier carries over; a null message
        // is hidden.
        Dialog full = builder.setTitle("t").setMessage(null).setOnCancelClickListener(listener)
                .setOnConfirmClickListener(listener).setRightTopCancelClickListener(listener).create(R.layout.layout_dialog_update);
        assertEquals(View.VISIBLE, full.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.tv_message).getVisibility());
        assertEquals("no", ((TextView) full.findViewById(R.id.bt_cancel)).getText().toString());
        assertEquals(View.VISIBLE, full.findViewById(R.id.bt_confirm).getVisibility());
        assertEquals(View.VISIBLE, full.findViewById(R.id.cancel).getVisibility());
    }
}
