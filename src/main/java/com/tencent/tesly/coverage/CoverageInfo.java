package com.tencent.tesly.coverage;

/**
 * What a coverage dump needs: the tested app, the task and the user. The result service of the
 * app and the file name follow from them the same way as in CoverageParams:
 * "&lt;package&gt;.coverage.ResultManagerService" and "&lt;taskid&gt;_&lt;openid&gt;_coverage.ec".
 */
public class CoverageInfo {
    private String packageName;
    private String taskid;
    private String openid;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * The service of the tested app that writes the coverage file; null while no package is set.
     */
    public String getServiceName() {
        if (packageName == null) {
            return null;
        }
        return packageName + ".coverage.ResultManagerService";
    }

    /**
     * The coverage file name; null until both the task and the user are set.
     */
    public String getFilename() {
        if (taskid == null || openid == null) {
            return null;
        }
        return taskid + "_" + openid + "_coverage.ec";
    }

    @Override
    public String toString() {
        return "CoverageInfo{" +
                "packageName='" + packageName + '\'' +
                ", taskid='" + taskid + '\'' +
                ", openid='" + openid + '\'' +
                '}';
    }
}
