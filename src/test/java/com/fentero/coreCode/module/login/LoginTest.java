/*
 * Drives the app through AppHost's launch, type, tap and waitFor helpers to check several login
 * paths. It covers password login, the refusals for empty fields and a wrong password, and
 * SMS-code login, where the code arrives as an SMS broadcast delivered by settle. It also checks
 * the ageing of the saved token and the toast shown when the code request is answered by a 502
 * HTML page. Every UI test starts from launch() and waits on screen text, and waitFor fails after
 * ten seconds. The token test calls UserToken and DataStorageUtils directly, with no screen.
 */
package com.fentero.coreCode.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fentero.coreCode.login.MCWUserInfoManager;
import com.fentero.coreCode.module.homepage.activity.MCWHomePageActivity;
import com.fentero.coreCode.network.MCWServerRootPath;
import com.fentero.manualcarwash.AppHost;
import com.fentero.manualcarwash.R;
import com.utils.DataStorageUtils;
import com.utils.login.UserToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Password login, SMS code login and the saved token's age. */
public class LoginTest extends AppHost {

    @Test
    public void passwordLoginOpensHome() {
        launch();
        logIn("13800138001", "123456");
        // The update offer's "暂不更新" button appears only after the login request has returned and
        // the home page is up, so it marks the end of the login.
        waitFor("暂不更新");
        assertTrue(current() instanceof MCWHomePageActivity);
        // After login, the user-info singleton must hold the account that was typed, not just any
        // session.
        assertEquals("13800138001", MCWUserInfoManager.getInstance().getUserInfo().getStaffPhone());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        launch();
        tap("登录");
        assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());
        type("password_login_activity_phono_text", "13800138001");
        tap("登录");
        assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
        type("password_login_activity_identifying_code_text", "654321");
        tap("登录");
        // tap only runs the main looper, so the real-time pause gives the network thread time to
        // return the refusal before the toast is read.
        pause(1500);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused password leaves the user on the password login screen.
        assertTrue(current() instanceof com.fentero.coreCode.module.login.activity.MCWPasswordLoginActivity);
    }

    @Test
    public void smsCodeFillsItselfAndLogsIn() {
        launch();
        tap("验证码登录");
        // Seven digits fail the phone-number check before any code is requested.
        type("login_activity_phono_text", "1380013");
        tap("login_activity_verification_code_button");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type("login_activity_phono_text", "13800138001");
        tap("login_activity_verification_code_button");
        // The countdown text appears only once the request succeeded; in the same settle calls the
        // server's SMS is turned into a broadcast for the app.
        waitFor("剩余60秒");
        // the SMS the stand-in sent has arrived; the app took the code from it
        EditText code = current().findViewById(R.id.login_activity_identifying_code_text).findViewById(R.id.edit_text_layout_edittext);
        assertTrue(code.getText().toString().matches("\\d{6}"));
        tap("login_activity_login_button");
        waitFor("暂不更新");
        assertTrue(current() instanceof MCWHomePageActivity);
    }

    @Test
    public void savedTokenHoldsSevenDays() {
        UserToken saved = new UserToken();
        saved.token = "t1";
        saved.saveTokenDataToDB();
        UserToken read = new UserToken();
        read.pasteTokenData();
        assertEquals("t1", read.token);

        // The date must be formatted with the same pattern as dateTimerStr; 8 days is 691,200,000
        // ms back, one day past the seven-day limit.
        String eightDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        // Overwrites the stored entry under the key the test relies on pasteTokenData reading, so
        // the next read sees the aged date.
        DataStorageUtils.writeString("user_token",
                "{\"token\":\"t1\",\"dateTimerStr\":\"" + eightDaysAgo + "\"}");
        UserToken old = new UserToken();
        old.pasteTokenData();
        // An expired entry is read back with an empty token, not the saved "t1".
        assertEquals("", old.token);
    }

    @Test
    public void codeRequestAnsweredByAnErrorPageIsToldAndCanBeAskedAgain() throws Exception {
        launch();
        tap("验证码登录");
        type("login_activity_phono_text", "13800138001");
        // URL.getPath drops scheme, host and port, so the replaced server context matches only the
        // code-sending endpoint.
        gatewayErrorPage(new URL(MCWServerRootPath.SEND_MSG_CODE).getPath());
        tap("login_activity_verification_code_button");
        // The button returning to "重新获取" shows that the failed request released it, so the code
        // can be asked for again.
        waitFor("重新获取");
        assertEquals("网络连接异常，请重试..", ShadowToast.getTextOfLatestToast());
    }
}
