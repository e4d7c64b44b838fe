/*
 * Request body for login. The string fields start as null, and because MCWRequestPackage
 * serializes with a default Gson, any string left unset is omitted from the JSON while loginType
 * is always sent.
 */
package com.fentero.coreCode.network.netdata.login;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

/**
 * 登录请求：loginType 1=验证码登录（smsCode），2=密码登录（staffPwd 为密码的MD5）。
 */
public class MCWLoginRequestModel extends MCWBaseRequestModel {
    private int loginType = 0;
    private String staffPhone = null;
    private String staffPwd = null;
    private String smsCode = null;

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setStaffPhone(String staffPhone) {
        this.staffPhone = staffPhone;
    }

    public void setStaffPwd(String staffPwd) {
        this.staffPwd = staffPwd;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
