/*
 * Holds the logged-in user entity in memory alongside a login flag. login stores the entity and
 * also writes it through DataStorageUtils; logout clears only the in-memory copy. Id and status
 * getters return 0 when no user is held, and getNeedLogin opens the password login screen when
 * nobody is logged in.
 */
package com.fentero.coreCode.login;

import com.fentero.coreCode.module.login.activity.MCWPasswordLoginActivity;
import com.fentero.coreCode.network.netdata.login.MCWUserEntityResponseModel;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.utils.DataStorageUtils;

/**
 * 用户信息相关的管理类
 *
 * 使用单例模式
 */
public class MCWUserInfoManager {

    /**
     * Lazily created by getInstance.
     */
    private static MCWUserInfoManager instance = null;

    private MCWUserEntityResponseModel userInfo = null;

    /**
     * getIsLogin needs both this flag and a non-null userInfo to report true.
     */
    private Boolean _isLogin = false;

    /**
     * Only stored and returned; nothing shown here sets it apart from the setter.
     */
    private Boolean isDropLine = false;

	public void inFalseStartInitUearData() {
	}

	public static MCWUserInfoManager getInstance() {
		if (instance == null) {
            instance = new MCWUserInfoManager();
		}
		return instance;
	}

	public MCWUserEntityResponseModel getUserInfo() {
		if (userInfo == null) {
			return null;
		}
		return userInfo;
	}

    /**
    登录
     */
	public void login(MCWUserEntityResponseModel uEntity) {
        this.userInfo = uEntity;
        this._isLogin = true;
        // Persisted here, while logout below leaves the stored copy in place.
        DataStorageUtils.writeUserEntity(uEntity);
	}

    /**
     * 退出登录
     */
	public void logout() {
        this.userInfo = null;
        this._isLogin = false;
	}

    /**
     * 是否已经登录
     */
	public Boolean getIsLogin() {
        Boolean result = false;
        if (this.userInfo != null && this._isLogin) {
            result = true;
        }
        return result;
	}


    /**
     * 打开需要登录的功能
     */
    public Boolean getNeedLogin() {
        // Returns false when logged in; otherwise opens MCWPasswordLoginActivity and returns true,
        // so true means login is still needed.
        Boolean result = false;
        if (getIsLogin()) {
            result = true;
        } else {
            MCWActivityNaviUtils.forwardReturnData(MCWPasswordLoginActivity.class);
            result = false;
        }
        return !result;
    }

    public int getUserId() {
        // 0 is returned when no user is held, so 0 also stands for "no user".
        int uid = 0;
        if (this.userInfo == null) {
            uid = 0;
        } else {
            uid = this.userInfo.getStaffId();
        }
        return uid;
    }

    public int getSignStatus() {
        int signStatus = 0;
        if (this.userInfo == null) {
            signStatus = 0;
        } else {
            signStatus = this.userInfo.getSignStatus();
        }
        return signStatus;
    }

    public int getNodeId() {
        int nodeId = 0;
        if (this.userInfo == null) {
            nodeId = 0;
        } else {
            nodeId = this.userInfo.getNodeId();
        }
        return nodeId;
    }

    public Boolean getIsDropLine() {
        return isDropLine;
    }
    public void setIsDropLine(Boolean isDropLine) {
        this.isDropLine = isDropLine;
    }
}
