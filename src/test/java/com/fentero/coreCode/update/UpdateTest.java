/*
 * Checks the update offer shown after login against the server's 1.0.1 release for an older, a
 * forced and an equal version. It covers the download and the handover to the installer, the
 * mobile-data confirmation, the forced progress dialog and the app ending when the forced update
 * is refused. The last two tests call DownloadManagerUtils directly: one resumes a half-written
 * file after a cancel, the other restarts a download cancelled midway. Both compare the file with
 * the bytes apk() fetches from the server.
 */
package com.fentero.coreCode.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fentero.manualcarwash.AppHost;
import com.utils.download.DownloadManagerUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;

public class UpdateTest extends AppHost {

    private void loginTo(String version, String dialogText) {
        // The package's versionName must be set before launch so the update check compares this
        // value.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = version;
        launch();
        logIn("13800138001", "123456");
        waitFor(dialogText);
    }

    private void waitForInstall() {
        // Polls for up to ten seconds, keeping the last ACTION_VIEW intent the app sent outside.
        long end = System.currentTimeMillis() + 10000;
        Intent install = null;
        while (install == null && System.currentTimeMillis() < end) {
            pause(50);
            for (Intent intent : outside) {
                install = Intent.ACTION_VIEW.equals(intent.getAction()) ? intent : install;
            }
        }
        // The download's success toast comes before the installer intent.
        assertEquals("下载成功！！", ShadowToast.getTextOfLatestToast());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through the app's FileProvider as a content: URI.
        assertTrue(install.getData().toString().startsWith("content://com.fentero.manualcarwash.fileprovider/"));
        // Handing over to the installer ends the app, so the activity stack is empty.
        assertNull("the app ends for the installer", current());
    }

    private byte[] apk() throws Exception {
        // Fetches the expected APK bytes straight from the server to compare with the downloaded
        // file.
        try (InputStream in = new URL(System.getProperty("mcw.server") + "/files/carwash-staff-1.0.1.apk").openStream()) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies until read returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() {
        loginTo("1.0.0", "软件更新");
        // The dialog names the installed and the offered versions and carries the release note.
        assertTrue(screen().contains("当前版本:1.0.0, 发现新版本:1.0.1"));
        assertTrue(screen().contains("修复已知问题"));
        tap("更新");
        waitForInstall();
    }

    @Test
    public void onMobileDataTheUserContinuesAndTheDownloadCompletes() {
        loginTo("1.0.0", "软件更新");
        // the system's connectivity broadcast (the device is on mobile data)
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        tap("更新");
        tap("继续更新");
        waitForInstall();
    }

    @Test
    public void forcedUpdateShowsItsProgressDialog() {
        // This test expects 0.9.0 to bring the forced update, whose progress dialog replaces the
        // normal one.
        loginTo("0.9.0", "软件更新");
        tap("更新");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof MCWForcedUpdateDialog);
        waitForInstall();
        // The forced dialog closes once the download is done.
        assertTrue(!shown.isShowing());
    }

    @Test
    public void refusingForcedUpdateEndsTheApp() {
        loginTo("0.9.0", "软件更新");
        SecurityManager before = System.getSecurityManager();
        // Allows every permission check but turns System.exit into a SecurityException carrying
        // the status. This lets the test see exit 0 without the JVM ending, and the finally block
        // restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            tap("退出");
            fail("System.exit not called");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // After the exit attempt, settle finishes the closed activities, leaving none, and the
        // process was killed.
        settle();
        assertNull(current());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void sameVersionShowsNoDialog() {
        // At the same version no update offer comes, so the test waits for the sign-in button
        // instead, then gives the app 1.5 s to show a dialog anyway.
        loginTo("1.0.1", "签到上班");
        pause(1500);
        assertTrue(!screen().contains("软件更新"));
    }

    @Test
    public void partialDownloadResumesWithRangeAfterACancel() throws Exception {
        byte[] apk = apk();
        // Writes the first half of the APK, e.g. 500 of 1001 bytes, as an interrupted download
        // leaves it.
        File file = new File(Environment.getExternalStorageDirectory(), "AppflashBox/part.apk");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk, 0, apk.length / 2);
        }
        // One-element arrays let the anonymous handler write results the test reads.
        final float[] last = {-1};
        final boolean[] done = {false};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DownloadManagerUtils.MSG_PROGRESS) {
                    last[0] = (Float) msg.obj;
                }
                done[0] |= msg.what == DownloadManagerUtils.MSG_FINISH;
            }
        };
        // Leaves the manager in the cancelled state first; the download must still run and finish
        // the file.
        DownloadManagerUtils.getInstance().cancel(true);  // as an earlier network loss leaves it
        DownloadManagerUtils.getInstance().download(System.getProperty("mcw.server") + "/files/carwash-staff-1.0.1.apk",
                file.getAbsolutePath(), handler);
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            pause(30);
        }
        assertTrue(done[0]);
        // The last progress message reports 100 and the file equals the full APK, so the second
        // half was appended correctly.
        assertEquals(100f, last[0], 0f);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadCancelledMidwayLetsTheNextDownloadRun() throws Exception {
        byte[] apk = apk();
        File file = new File(Environment.getExternalStorageDirectory(), "AppflashBox/cancelled.apk");
        file.getParentFile().mkdirs();
        final boolean[] cancelled = {false};
        final boolean[] done = {false};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // on the download thread: the network goes to mobile data (httpCancel) as the first bytes arrive
                if (msg.what == DownloadManagerUtils.MSG_PROGRESS && !cancelled[0]) {
                    cancelled[0] = true;
                    // Cancels on the first progress message, so the first download stops with part
                    // of the file written.
                    DownloadManagerUtils.getInstance().cancel(true);
                }
                done[0] |= msg.what == DownloadManagerUtils.MSG_FINISH;
                return true;
            }
        };
        String url = System.getProperty("mcw.server") + "/files/carwash-staff-1.0.1.apk";
        DownloadManagerUtils.getInstance().download(url, file.getAbsolutePath(), handler);
        // Gives the cancelled download time to stop before the same URL and file are downloaded
        // again.
        pause(500);
        // 继续更新
        DownloadManagerUtils.getInstance().download(url, file.getAbsolutePath(), handler);
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            pause(30);
        }
        assertTrue(done[0]);
        // The second run must produce the whole file even though the first left part of it behind.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
