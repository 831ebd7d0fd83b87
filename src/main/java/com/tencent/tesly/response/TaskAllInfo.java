/*
 * Holds the full detail of one task: description, image and package URL lists, name, points,
 * version, build times, task link, download value, test file list, and the names of the test case
 * class, start activity, target package and test package. It is a plain bean whose accessors copy
 * values and do no checks. Several properties use snake_case names, such as task_url and
 * test_build_time, and their getters and setters repeat those names, for example getTask_url.
 * Renaming a field or accessor therefore changes the bean property name that reflection-based
 * tools see.
 */
package com.tencent.tesly.response;

import java.util.List;

/**
 * <TaskAllInfo:某个任务的具体信息>
 */
public class TaskAllInfo {
    private String desc;
    /**
     * imageURL, apkURL and test_file are lists. Their getters return the stored list objects
     * themselves, which are null until set.
     */
    private List<String> imageURL;
    private String name;
    /**
     * taskPoint is a primitive int and reads 0 when unset.
     */
    private int taskPoint;
    private String version;
    /**
     * test_build_time and build_time are kept as text. Comparing them as times needs parsing in
     * the caller.
     */
    private String test_build_time;
    private String build_time;
    private String task_url;
    /**
     * download is a single String, separate from the apkURL list below. This class keeps no link
     * between the two.
     */
    private String download;
    private List<String> apkURL;
    private List<String> test_file;
    /**
     * These four names are plain Strings. Nothing here checks that they name a real class,
     * activity or package.
     */
    private String testCaseClassName;
    private String startActivityName;
    private String targetApkName;
    private String testApkName;

    public List<String> getApkURL() {
        return apkURL;
    }

    public String getBuild_time() {
        return build_time;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownload() {
        return download;
    }

    public List<String> getImageURL() {
        return imageURL;
    }

    public String getName() {
        return name;
    }

    public String getStartActivityName() {
        return startActivityName;
    }

    public String getTargetApkName() {
        return targetApkName;
    }

    public int getTaskPoint() {
        return taskPoint;
    }

    public String getTask_url() {
        return task_url;
    }

    public String getTestApkName() {
        return testApkName;
    }

    public String getTestCaseClassName() {
        return testCaseClassName;
    }

    public String getTest_build_time() {
        return test_build_time;
    }

    public List<String> getTest_file() {
        return test_file;
    }

    public String getVersion() {
        return version;
    }

    public void setApkURL(List<String> apkURL) {
        this.apkURL = apkURL;
    }

    public void setBuild_time(String build_time) {
        this.build_time = build_time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setImageURL(List<String> imageURL) {
        this.imageURL = imageURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartActivityName(String startActivityName) {
        this.startActivityName = startActivityName;
    }

    public void setTargetApkName(String targetApkName) {
        this.targetApkName = targetApkName;
    }

    public void setTaskPoint(int taskPoint) {
        this.taskPoint = taskPoint;
    }

    public void setTask_url(String task_url) {
        this.task_url = task_url;
    }

    public void setTestApkName(String testApkName) {
        this.testApkName = testApkName;
    }

    public void setTestCaseClassName(String testCaseClassName) {
        this.testCaseClassName = testCaseClassName;
    }

    public void setTest_build_time(String test_build_time) {
        this.test_build_time = test_build_time;
    }

    public void setTest_file(List<String> test_file) {
        this.test_file = test_file;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
