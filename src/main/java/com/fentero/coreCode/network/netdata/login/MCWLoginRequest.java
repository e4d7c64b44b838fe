/*
 * Request with two strings, um and up, both defaulting to "", and a source int defaulting to 2,
 * each behind a plain getter and setter.
 */
package com.fentero.coreCode.network.netdata.login;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

//登录请求
public class MCWLoginRequest extends MCWBaseRequestModel {
    //用户名
    private String um = "";
    //用户密码
    private String up = "";
    /**
     * Same default of 2 as MCWTokenRequest.source.
     */
    private int source = 2;

    public String getUm() {
        return um;
    }

    public String getUp() {
        return up;
    }

    public void setUm(String um) {
        this.um = um;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
