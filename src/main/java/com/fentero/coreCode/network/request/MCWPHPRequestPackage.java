package com.fentero.coreCode.network.request;

/**
 * php接口的请求，返回数据的 status 在根节点。
 */
public class MCWPHPRequestPackage extends MCWRequestPackage {
}
