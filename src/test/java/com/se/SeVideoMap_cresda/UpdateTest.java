/*
 * Exercises the in-app update from version answer to install: each case answers with version code
 * 2, confirms the offer dialog and serves the download with a chosen HTTP status. It then checks
 * the permission request, the written file, the progress dialog and whether an install intent
 * starts, which is expected only when the archive's package and signature match the installed
 * app's.
 */
package com.se.SeVideoMap_cresda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import com.se.SeVideoMap_cresda.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;

public class UpdateTest extends AppTest {
    private static final String APK_PATH = "/seis_html/seapp/app_config/ImageEarth.apk";
    /**
     * 14 bytes; the downloaded file must equal them, and the progress must end at this count.
     */
    private static final byte[] APK = "update package".getBytes();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The download's destination in the external storage root, named after the last segment of
     * APK_PATH.
     */
    private final File apkFile = new File(Environment.getExternalStorageDirectory(), "ImageEarth.apk");

    /** Installs this app signed with one key and lets the downloaded archive hold the given package and key. */
    private void signatures(String archivePackage, String archiveKey) {
        PackageManager pm = app.getPackageManager();
        // The installed signature is 0a0b; the archive info is registered for the exact path the
        // download writes to, so an archive lookup on that file returns the given package and key.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = archivePackage;
        archive.signatures = new Signature[]{new Signature(archiveKey)};
        shadowOf(pm).setPackageArchiveInfo(apkFile.getAbsolutePath(), archive);
    }

    private MainActivity offerUpdate(int downloadCode) throws Exception {
        // Queued in order: the version answer, then the download response.
        server.enqueue(version(2, "-1"));
        server.enqueue(new MockResponse().setResponseCode(downloadCode).setBody(new Buffer().write(APK)));
        MainActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        assertFalse(activity.customerDialog.isShowing());
        return activity;
    }

    private static ProgressDialog awaitDownload() throws Exception {
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog closes when the download ends, whether it failed or not, so its
        // closing marks the end.
        waitFor(() -> !progress.isShowing());
        return progress;
    }

    @Test
    public void grantedPermissionDownloadsAndInstallsSignedUpdate() throws Exception {
        signatures("com.se.SeVideoMap_cresda", "0a0b");
        MainActivity activity = offerUpdate(200);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission, confirming asks for storage access under request code 124.
        assertEquals(124, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        activity.onRequestPermissionsResult(124, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ProgressDialog progress = awaitDownload();
        assertEquals("正在下载更新", shadowOf(progress).getMessage().toString());

        server.takeRequest();
        // Through the proxy the request line carries the absolute URL, so the app's own host is
        // checked as well.
        assertEquals("http://imageservices.example" + APK_PATH, server.takeRequest().getRequestLine().split(" ")[1]);
        assertArrayEquals(APK, Files.readAllBytes(apkFile.toPath()));
        assertEquals(APK.length, progress.getProgress());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The archive is offered through a content URI from the app's provider, with read access
        // granted to the installer.
        assertTrue(install.getData().toString().startsWith("content://com.se.SeVideoMap_cresda.provider/"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void refusedPermissionOnlyToasts() throws Exception {
        MainActivity activity = offerUpdate(200);
        activity.onRequestPermissionsResult(124, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("该权限已被拒绝，使用请在设置中打开", ShadowToast.getTextOfLatestToast());
        // Only the version check reached the server, so no download was made.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void updateOfOtherPackageOrSignatureIsNotInstalled() throws Exception {
        // Granted beforehand, so confirming leads straight to the download and no permission
        // result is simulated.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Package and key pairs: the right package with a foreign key, then another package with
        // the right key.
        String[][] archives = {{"com.se.SeVideoMap_cresda", "0c0d"}, {"com.other.app", "0a0b"}};
        for (String[] archive : archives) {
            signatures(archive[0], archive[1]);
            offerUpdate(200);
            awaitDownload();
            // Deletion proves the file was written and clears the path for the next round.
            assertTrue(apkFile.delete());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void failedDownloadClosesProgressAndInstallsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        offerUpdate(500);
        assertFalse(awaitDownload().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
