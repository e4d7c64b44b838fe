/*
 * Request with a phone string, default empty, and a sendSource int, default 600; both setters
 * store the value exactly as given.
 */
package com.fentero.coreCode.network.netdata.login;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

//获取验证码过程中的步骤
public class MCWCaptchasTokenRequest extends MCWBaseRequestModel {
    private String phone = "";
    private int sendSource = 600;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSendSource() {
        return sendSource;
    }

    public void setSendSource(int sendSource) {
        this.sendSource = sendSource;
    }
}
