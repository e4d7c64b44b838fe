/*
 * Wraps the list of per-file results from an upload response. The list stays null until setResult
 * is called, so callers must check for null.
 */
package com.fentero.coreCode.network.upload.data;

import java.io.Serializable;
import java.util.List;

/**
 * 上传文件（图片/录音）返回的数据
 *
 */
public class MCWUploadFileResponseModel implements Serializable {
    private List<MCWUploadFileDataInfo> result = null;

    public List<MCWUploadFileDataInfo> getResult() {
        return result;
    }

    public void setResult(List<MCWUploadFileDataInfo> result) {
        this.result = result;
    }
}
