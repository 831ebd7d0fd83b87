/*
 * Holds the package, task id and open id for one coverage collection, and derives from them the
 * service action name and the coverage file name that CoverageUploadTask uses.
 */
package com.tencent.tesly.coverage;

public class CoverageParams {
    private String packageName = null;
    private String serviceName = null;
    private String fileName = null;
    private String taskId = null;
    private String openId = null;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String pkgName) {
        packageName = pkgName;
    }

    public String getResultServiceClass() {
        // For example, package com.x gives com.x.coverage.ResultManagerService.
        return packageName + ".coverage.ResultManagerService";
    }

    public String getCoverageFileName() {
        // Task 7 and open id abc give 7_abc_coverage.ec; an unset field appears as "null".
        return taskId + "_" + openId + "_coverage.ec";
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String task_id) {
        taskId = task_id;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String open_id) {
        openId = open_id;
    }
}
