/*
 * A mutable holder with no checks: fields start null or false, and each setter stores its argument
 * as given.
 */
package com.tencent.tesly.model;

/**
 * An app a task needs: its package, version name and code, build time, and whether it is the
 * test script package of an automatic task.
 */
public class AppInfo {
    private String packageName;
    private String versionName;
    /**
     * Kept as text and never parsed, so ordering or comparing versions is left to callers.
     */
    private String versionCode;
    /**
     * Free text; no format is enforced here.
     */
    private String buildTime;
    private boolean autoScript;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public boolean isAutoScript() {
        return autoScript;
    }

    public void setAutoScript(boolean autoScript) {
        this.autoScript = autoScript;
    }

    @Override
    public String toString() {
        // Lists every field; a null field prints inside quotes, e.g. versionName='null'.
        return "AppInfo{" +
                "packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", buildTime='" + buildTime + '\'' +
                ", autoScript=" + autoScript +
                '}';
    }
}
