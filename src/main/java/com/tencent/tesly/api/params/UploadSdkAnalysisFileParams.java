/*
 * Upload parameters: uin as text and the analysis file under file; a missing file is left out
 * rather than failing the call.
 */
package com.tencent.tesly.api.params;

import java.io.File;

/**
 * 上传SDK分析文件请求参数
 */

public class UploadSdkAnalysisFileParams extends BaseRequestParams {
    private String uin = "uin";
    private String file = "file";


    public void setUin(String uin) {
        addParams(this.uin, uin);
    }

    public void setFile(File file) {
        paramsPutFile(this.file, file);
    }

}
