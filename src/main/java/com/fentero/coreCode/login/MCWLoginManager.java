/*
 * Manages the app's login session: it keeps a UserToken restored from storage and sends one of
 * three requests through MCWHttpConnection. These are password login (type 2, password sent as an
 * MD5 digest), SMS-code login (type 1), and a token-based user-info fetch. Each request carries an
 * event from getBaseEvent, and the bus delivers the reply to the matching @Subscribe handler. A
 * handler that gets a user entity stores it in MCWUserInfoManager, binds push, saves the token and
 * posts MCWUserLoginSuccessEvent. The isLoging and isAutoLogin flags mark a request in flight;
 * logout undoes the session state.
 */
package com.fentero.coreCode.login;

import air.com.major.net.MD5;

import android.os.Handler;
import android.text.TextUtils;

import com.fentero.coreCode.login.event.MCWGetTokenAutoEvent;
import com.fentero.coreCode.login.event.MCWLoginEvent;
import com.fentero.coreCode.login.event.MCWUserLoginSuccessEvent;
import com.fentero.coreCode.network.MCWHttpConnection;
import com.fentero.coreCode.network.MCWServerRootPath;
import com.fentero.coreCode.network.netdata.login.MCWLoginRequestModel;
import com.fentero.coreCode.network.netdata.login.MCWUserEntityResponseModel;
import com.fentero.coreCode.network.request.MCWBaseRequestModel;
import com.fentero.coreCode.network.request.MCWRequestPackage;
import com.fentero.coreCode.network.response.MCWResponse;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.coreCode.xinge.MCWXGPushCtrl;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManager;
import com.project.busEvent.IBusReceiver;
import com.utils.GlobalFunction;
import com.utils.login.LoginType;
import com.utils.login.UserToken;

import org.greenrobot.eventbus.Subscribe;

/**
 * 登录相关的管理
 *
 */
public class MCWLoginManager implements IBusReceiver {
    /**
     * Lazily created by getInstance and shared by every caller.
     */
    public static MCWLoginManager instance = null;

    /**
     * Loaded from storage in the constructor and replaced by a freshly reloaded instance in
     * logout.
     */
    protected UserToken currToken = null;

    // 获取token本地
    public String getCurrToken() {
        if (null == currToken) {
            currToken = new UserToken();
        }
        // An empty in-memory token triggers a reload from storage on every call, so a token saved
        // later is picked up.
        if (TextUtils.isEmpty(currToken.token)) {
            currToken.pasteTokenData();
        }
        return currToken.token;
    }

    /**
     * Set true when a request is sent; cleared only by a handler that receives a user entity, by
     * setToken or by logout.
     */
    private Boolean isLoging = false;
    /**
     * True only between autoLogin sending its request and a handler, setToken or logout clearing
     * it.
     */
    private Boolean isAutoLogin = false;
    private Handler handler = new Handler();

    public MCWLoginManager() {
        currToken = new UserToken();
        currToken.pasteTokenData();
    }

    public static MCWLoginManager getInstance() {
        if (null == instance) {
            instance = new MCWLoginManager();
        }
        return instance;
    }

    public Boolean getIsLoging() {
        return isLoging;
    }

    // 使用密码登录
    public void loginWithPassword(final String password, final String userName) {
        // Empty input returns silently: no flags change and no request is sent.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(userName)) return;
        this.isLoging = true;
        this.isAutoLogin = false;
        // The user name is put on the token now so that the handler's saveTokenDataToDB stores it
        // with the returned token.
        this.currToken.userName = userName;
        MCWLoginRequestModel emModel = new MCWLoginRequestModel();
        emModel.setLoginType(2);
        emModel.setStaffPhone(userName);
        MD5 md5 = new MD5();
        // Only the MD5 digest string of the password is sent, never the plain text.
        String md5_pwd = md5.getMD5ofStr(password);
        emModel.setStaffPwd(md5_pwd);

        // getBaseEvent(LOGIN) yields an MCWLoginEvent, so the reply is delivered to
        // userLoginHandle.
        MCWResponse response = MCWResponse.newSign(this, false, MCWUserEntityResponseModel.class, getBaseEvent(MCWServerRootPath.LOGIN));
        MCWHttpConnection.Get().sendToJava(MCWRequestPackage.newSign(MCWServerRootPath.LOGIN, emModel), response);
    }

    // 使用手机 登录
    public void login(final String smsCode, final String userName) {
        if (TextUtils.isEmpty(smsCode) || TextUtils.isEmpty(userName)) return;
        this.isLoging = true;
        this.isAutoLogin = false;
        this.currToken.userName = userName;
        MCWLoginRequestModel emModel = new MCWLoginRequestModel();
        emModel.setLoginType(1);
        emModel.setStaffPhone(userName);
        emModel.setSmsCode(smsCode);
        MCWResponse response = MCWResponse.newSign(this, false, MCWUserEntityResponseModel.class, getBaseEvent(MCWServerRootPath.LOGIN));
        MCWHttpConnection.Get().sendToJava(MCWRequestPackage.newSign(MCWServerRootPath.LOGIN, emModel), response);
    }

    /**
     * Receives the reply to either login request; the event target is cast to the user entity.
     */
    @Subscribe
    public void userLoginHandle(MCWLoginEvent busEvent) {
        MCWUserEntityResponseModel userEntity = (MCWUserEntityResponseModel) busEvent.getTarget();
        if (null == userEntity) {
            return;
        }
        if (null != userEntity) {
            // The token from the reply replaces the in-memory one before it is persisted below.
            this.currToken.token = userEntity.getStaffToken();
            this.isLoging = false;
            this.isAutoLogin = false;
            // User info is set before the success event is posted, so its subscribers already see
            // a logged-in state.
            MCWUserInfoManager.getInstance().login(userEntity);
            MCWXGPushCtrl.getInstance().onBindingSuccess();
            this.currToken.saveTokenDataToDB();
            BusManager.post(getBaseEvent());
        }
    }

    /**
     * 自动登录
     */
    public Boolean autoLogin() {
        // Always rereads storage; returning true means the user-info request was sent, not that
        // login succeeded.
        currToken.pasteTokenData();
        if (TextUtils.isEmpty(currToken.token)) {
            return false;
        }
        this.isLoging = true;
        this.isAutoLogin = true;
        getUserInfo();
        return true;
    }

    /**
     * 返回一个事件
     */
    @Override
    public BaseEvent getBaseEvent(String flag) {
        // Maps a server path to its reply event: LOGIN gives MCWLoginEvent, EMPLOY_INFO_BY_TOKEN
        // gives MCWGetTokenAutoEvent, any other path gives null; a null flag throws.
        if (flag.equals(MCWServerRootPath.LOGIN)) {
            return new MCWLoginEvent();
        } else if (flag == MCWServerRootPath.EMPLOY_INFO_BY_TOKEN) {
            return new MCWGetTokenAutoEvent();
        }
        return null;
    }

    /**
     * 返回一个事件
     */
    @Override
    public BaseEvent getBaseEvent() {
        // The no-argument form builds the event posted after a successful login.
        return new MCWUserLoginSuccessEvent();
    }


    public void logout() {
        // Order: clear user info, unbind push, delete the stored token and caches, then reload a
        // new token from the now-cleared storage.
        MCWUserInfoManager.getInstance().logout();
        MCWXGPushCtrl.getInstance().onUnlinkSuccess();

        this.currToken.clearTokenDataToDB();
        GlobalFunction.clearAllCache(MCWActivityNaviUtils.getCurrentContext());

        this.currToken = new UserToken();
        this.currToken.pasteTokenData();

        this.isAutoLogin = false;
        this.isLoging = false;
    }

    /**
     * 设置token
     */
    public void setToken(String token) {
        // Takes a token from outside, marks it SERVER, persists it, then fetches the user; unlike
        // autoLogin the in-flight flags are cleared first.
        this.isLoging = false;
        this.isAutoLogin = false;
        this.currToken.token = token;
        this.currToken.loginType = LoginType.SERVER;
        this.currToken.saveTokenDataToDB();
        getUserInfo();
    }

    /**
     * 根据token获取用户信息
     */
    public void getUserInfo() {
        // An empty request model is sent; the MCWGetTokenAutoEvent tag routes the reply to
        // tokenAutologinHandle.
        MCWBaseRequestModel entity = new MCWBaseRequestModel();
        MCWResponse response = MCWResponse.newSign(this, true, MCWUserEntityResponseModel.class, getBaseEvent(MCWServerRootPath.EMPLOY_INFO_BY_TOKEN));
        MCWHttpConnection.Get().sendToJava(MCWRequestPackage.newTokenSign(MCWServerRootPath.EMPLOY_INFO_BY_TOKEN, entity), response);
    }

    @Subscribe
    public void tokenAutologinHandle(MCWGetTokenAutoEvent busEvent) {
        // Unlike userLoginHandle, the reply does not change the token; the current token is saved
        // as it stands.
        Object user = busEvent.getTarget();
        if (user != null || user instanceof MCWUserEntityResponseModel) {
            MCWUserEntityResponseModel userEntity = (MCWUserEntityResponseModel) user;
            this.isLoging = false;
            this.isAutoLogin = false;
            MCWUserInfoManager.getInstance().login(userEntity);
            MCWXGPushCtrl.getInstance().onBindingSuccess();
            this.currToken.saveTokenDataToDB();
            BusManager.post(getBaseEvent());
        }
    }
}
