/*
 * Keeps the login token and stores it as JSON under "user_token". Saving stamps the current time,
 * loading accepts only stamps under seven days old, and clearing writes an empty string that
 * loading skips.
 */
package com.utils.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.utils.DataStorageUtils;
import com.utils.DateUtils;

public class UserToken {
	public String token = "";
	public String userName = "";
	// Never saved with the token: auto-login needs only the token.
	public transient String password = "";
	public LoginType loginType = null;
	public String dateTimerStr = "";

	public void pasteTokenData() {
		String userSt = DataStorageUtils.readString("user_token");
		if(!TextUtils.isEmpty(userSt)){
			Gson gson = new Gson();
			UserToken token = gson.fromJson(userSt, UserToken.class);
			String curDateTimeStr = DateUtils.getCurrentTime();
			int diffHour = DateUtils.getDiffHour(token.dateTimerStr,curDateTimeStr);
			// 7*24 = 168 hours; a token saved 169 hours ago leaves every field unchanged.
			if(diffHour<=7*24){//七天有效期
				this.token = token.token;
				this.userName = token.userName;
				// Gson skips transient fields, so this copies the empty default.
				this.password = token.password;
				this.loginType = token.loginType;
				this.dateTimerStr = token.dateTimerStr;
			}
		}
	}

	public void saveTokenDataToDB() {
		dateTimerStr = DateUtils.getCurrentTime();
		DataStorageUtils.writeString("user_token",new Gson().toJson(this));
	}

	public void clearTokenDataToDB() {
		DataStorageUtils.writeString("user_token","");
	}

}
