/*
 * Holds the two URLs returned for one uploaded file, a download URL and a storage URL, on top of
 * the shared response model. Both start as empty strings rather than null.
 */
package com.fentero.coreCode.network.upload.data;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

/**
 * 上传文件（图片/录音）返回的数据
 *
 */
public class MCWUploadFileDataInfo extends MCWBaseResponseModel {
    private String download_url = "";//下载路径
    private String save_url = "";//存储路径


    public String getSave_url() {
        return save_url;
    }

    public void setSave_url(String save_url) {
        this.save_url = save_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
