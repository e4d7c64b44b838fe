/*
 * Builds the inputs for request signatures and hands the actual signing to AFBSecLib.
 */
package com.utils;

import com.ebo800.AFBSec.AFBSecLib;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class SignVerify {

	/**
	 * 附加信息
	 * 
	 * @return
	 */
	public static String getSignRString() {
		// A random decimal in the range [0, 100000), returned as text.
		return (Math.random() * 100000) + "";
	}

	/**
	 * 签名：按键排序拼接（去掉sign字段）后计算
	 * 
	 * @return
	 */
	public static String getSignS(String json) {
		Gson gson = new Gson();
		ArrayList<String> entries = new ArrayList<String>();
		// Gson maps JSON numbers to Double, so {"b":2,"a":"x","sign":"s"} yields "[a=x&, b=2.0&]"
		// after sorting and Arrays.toString.
		HashMap<String, Object> fields = gson.fromJson(json, HashMap.class);
		Set<String> keys = fields.keySet();
		for (String key : keys) {
			if (!key.equals("sign")) {
				entries.add(key + "=" + fields.get(key) + "&");
			}
		}
		Collections.sort(entries);

		String[] array = entries.toArray(new String[entries.size()]);

		String sortString = Arrays.toString(array);
		return new AFBSecLib().getSign(sortString, null);
	}

	/**
	 * 签名，空key按null处理
	 * 
	 * @return
	 */
	public static String getSign(String sign, String key) {
		// An empty key is passed on as null, and a null key stays null.
		return AFBSecLib.getInstance()
				.getSign(sign + "&", ((key != null) && (key.isEmpty())) ? null
						: key);
	}

}
