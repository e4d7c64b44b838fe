package com.fentero.coreCode.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fentero.coreCode.login.MCWUserInfoManager;
import com.fentero.coreCode.module.homepage.activity.MCWHomePageActivity;
import com.fentero.manualcarwash.AppHost;
import com.utils.DataStorageUtils;
import com.utils.login.UserToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Password login (job 2), SMS code login (job 3) and the saved token's age. */
public class LoginTest extends AppHost {

    @Test
    public void passwordLoginOpensHome() {
        launch();
        type("password_login_activity_phono_text", "13800138001");
        type("password_login_activity_identifying_code_text", "123456");
        tap("登录");
        waitFor("暂不更新");
        assertTrue(current() instanceof MCWHomePageActivity);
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
        pause(1500);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof com.fentero.coreCode.module.login.activity.MCWPasswordLoginActivity);
    }

    @Test
    public void smsCodeFillsItselfAndLogsIn() {
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new TeeStream(out, console), true));
        try {
            launch();
            tap("验证码登录");
            type("login_activity_phono_text", "1380013");
            tap("login_activity_verification_code_button");
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
            type("login_activity_phono_text", "13800138001");
            tap("login_activity_verification_code_button");
            waitFor("剩余60秒");
            Matcher sms = Pattern.compile("\\[SMS -> 13800138001\\] (.*)").matcher(console.toString());
            assertTrue(sms.find());
            Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
            received.putExtra("pdus", new Object[]{pdu("10690000", sms.group(1).trim())});
            received.putExtra("format", "3gpp");
            app().sendBroadcast(received);
            settle();
            String code = sms.group(1).replaceAll("\\D", "");
            waitFor("[" + code + "]");
            tap("login_activity_login_button");
            waitFor("暂不更新");
            assertTrue(current() instanceof MCWHomePageActivity);
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void savedTokenHoldsSevenDays() {
        UserToken saved = new UserToken();
        saved.token = "t1";
        saved.saveTokenDataToDB();
        UserToken read = new UserToken();
        read.pasteTokenData();
        assertEquals("t1", read.token);

        String eightDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        DataStorageUtils.writeString("user_token",
                "{\"token\":\"t1\",\"dateTimerStr\":\"" + eightDaysAgo + "\"}");
        UserToken old = new UserToken();
        old.pasteTokenData();
        assertEquals("", old.token);
    }

    /** A GSM SMS-DELIVER PDU from the sender with the text in UCS-2. */
    private static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x00);                       // no SMSC
        b.write(0x04);                       // SMS-DELIVER
        b.write(sender.length());
        b.write(0x81);
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            b.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        b.write(0x00);                       // PID
        b.write(0x08);                       // UCS-2
        byte[] time = {0x42, 0x10, 0x10, 0x00, 0x00, 0x00, 0x23};
        b.write(time, 0, time.length);
        byte[] body = text.getBytes(java.nio.charset.Charset.forName("UTF-16BE"));
        b.write(body.length);
        b.write(body, 0, body.length);
        return b.toByteArray();
    }

    private static class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a, b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }
    }
}
