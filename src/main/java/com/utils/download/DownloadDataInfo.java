package com.utils.download;

import android.os.Handler;

/**
 * One download request: the source URL, the full target file path including the file name, and the
 * Handler that receives status messages.
 */
public class DownloadDataInfo {

    private String fileNetworkUrl;
    private String fileRootUrl;
    private Handler handler;
    /**
     * 类的构造方法
     * @param fileNetworkUrl 文件网络地址
     * @param fileRootUrl 文件保存到本地位置
     * @param handler 状态信息处理
     */
    public DownloadDataInfo(String fileNetworkUrl,String fileRootUrl,Handler handler){
        this.fileNetworkUrl=fileNetworkUrl;
        this.fileRootUrl=fileRootUrl;
        this.handler=handler;
    }
    /**
     * 获取文件网络地址
     * @return String
     */
    public String getFileNetworkUrl() {
        return fileNetworkUrl;
    }
    /**
     * 获取文件本地地址
     * @return String
     */
    public String getFileRootUrl() {
        return fileRootUrl;
    }

    /**
     * 获取handler
     * @return Handler
     */
    public Handler getHandler() {
        return handler;
    }
}
