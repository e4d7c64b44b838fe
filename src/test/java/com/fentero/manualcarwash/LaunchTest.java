package com.fentero.manualcarwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.util.Log;

import com.fentero.coreCode.login.MCWUserInfoManager;
import com.fentero.coreCode.module.homepage.activity.MCWHomePageActivity;
import com.fentero.coreCode.module.login.activity.MCWPasswordLoginActivity;
import com.utils.DataStorageUtils;
import com.utils.login.UserToken;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Launch, auto-login by saved token and the crash handler. */
public class LaunchTest extends AppHost {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void deniedPermissionsAreAskedAgainThenLoginScreen() {
        // once refused, the system lets the app explain: each request starts with the app's own prompt
        for (String p : PERMISSIONS) {
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        grantPermissions = false;
        launch();
        tap("设置");
        assertTrue(ShadowToast.showedToast("授权失败"));
        waitFor("定位权限已被禁止，是否重新设置？");
        grantPermissions = true;
        tap("设置");
        waitFor("账号密码登录");
        assertTrue(current() instanceof MCWPasswordLoginActivity);
    }

    /** "Don't ask again": the system refuses at once, so the app asks no more and offers the settings. */
    @Test
    public void permanentlyDeniedPermissionsLeadToSettings() {
        grantPermissions = false;
        launch();
        assertTrue(ShadowToast.showedToast("授权失败"));
        waitFor("定位权限已被禁止，请去前往系统设置开启定位权限");
        tap("好，去设置");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, outside.get(outside.size() - 1).getAction());
    }

    @Test
    public void savedTokenLogsInWithoutPassword() throws IllegalAccessException {
        home("13800138001", "123456");
        // the process ends; a new one starts with only the saved token
        endProcess();
        launch();
        waitFor("暂不更新");
        assertTrue(current() instanceof MCWHomePageActivity);
        assertTrue(MCWUserInfoManager.getInstance().getIsLogin());
    }

    /** A returning staff member: the permissions were granted on an earlier start. */
    @Test
    public void refusedTokenLogsOutToPasswordLogin() {
        UserToken saved = new UserToken();
        saved.token = "unknown";
        saved.saveTokenDataToDB();
        shadowOf(app()).grantPermissions(PERMISSIONS);
        launch();
        waitFor("MCWPasswordLoginActivity");
        assertEquals("", DataStorageUtils.readString("user_token"));
    }

    /** A phone set to German writes decimals with a comma; the city database's version check leaves no cursor open. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void commaDecimalPhoneStartsToLoginScreen() {
        launch();
        waitFor("账号密码登录");
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(Log.getStackTraceString(open), Log.getStackTraceString(open).contains("DataBase.getSing"));
        }
    }

    @Test
    public void uncaughtExceptionIsLoggedAndEndsTheApp() {
        launch();
        waitFor("账号密码登录");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        settle();
        assertNull(current());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals("boom", ShadowLog.getLogsForTag("MCWUnCeHandler").get(0).throwable.getMessage());
    }
}
