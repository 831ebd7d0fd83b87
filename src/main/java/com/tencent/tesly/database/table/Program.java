/*
 * A plain holder with no ORMLite annotations, so despite its package it is not a table; it keeps a
 * live Drawable, and the version code and build time are Strings stored without checks.
 */
package com.tencent.tesly.database.table;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the bug screens show it: label, icon, package, version name and code, and
 * build time.
 */
public class Program {
    private String name;
    /**
     * Holds a reference to the Drawable itself; toString prints only its object text, not the
     * image.
     */
    private Drawable icon;
    private String packageName;
    private String verionName;
    /**
     * A String, so "10" sorts before "9" in text order; compare numerically after parsing.
     */
    private String versionCode;
    private String buildTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVerionName() {
        return verionName;
    }

    public void setVerionName(String verionName) {
        this.verionName = verionName;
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

    @Override
    public String toString() {
        // Strings print in quotes, so an empty name shows as '' and a null as 'null'.
        return "Program{" +
                "name='" + name + '\'' +
                ", icon=" + icon +
                ", packageName='" + packageName + '\'' +
                ", verionName='" + verionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", buildTime='" + buildTime + '\'' +
                '}';
    }
}
