/*
 * A serializable city entry; pType starts at 0, and pinYin and code start as empty strings.
 */
package com.dataBase;

import java.io.Serializable;

public class CitySelectedItem implements Serializable {

	public int id;
	//城市名称
	public String name;
	//站点类型
	public int pType = 0;
	//城市拼音
	public String pinYin = "";

	public   String code = "";
   
}
