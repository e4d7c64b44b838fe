/*
 * Request with a mobile string and a sendType int defaulting to 1.
 */
package com.fentero.coreCode.network.netdata.login;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

//获取验证码
public class MCWCaptchasRequest extends MCWBaseRequestModel {
    /**
     * Has no initializer, so it stays null, not "", until setMobile runs, unlike the other String
     * fields shown here.
     */
    private String mobile;
    private int sendType = 1;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }
}
