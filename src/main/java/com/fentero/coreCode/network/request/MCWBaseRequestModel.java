package com.fentero.coreCode.network.request;

import java.io.Serializable;

/**
 * 请求数据基类，无字段时即为空请求体 {}。
 */
public class MCWBaseRequestModel implements Serializable {
}
