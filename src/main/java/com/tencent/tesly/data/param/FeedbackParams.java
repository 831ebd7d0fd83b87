package com.tencent.tesly.data.param;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A bug report as it is uploaded (and kept as a draft): the fields of the bug, of the tested app
 * and of the device, each a name to value map. Handed to the upload service as an Intent extra,
 * so it is Serializable.
 */
public class FeedbackParams implements Serializable {
    private HashMap<String, String> bug;
    private HashMap<String, String> app;
    private HashMap<String, String> device;

    public HashMap<String, String> getBug() {
        return bug;
    }

    public void setBug(HashMap<String, String> bug) {
        this.bug = bug;
    }

    public HashMap<String, String> getApp() {
        return app;
    }

    public void setApp(HashMap<String, String> app) {
        this.app = app;
    }

    public HashMap<String, String> getDevice() {
        return device;
    }

    public void setDevice(HashMap<String, String> device) {
        this.device = device;
    }

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "FeedbackParams{" +
                "bug=" + bug +
                ", app=" + app +
                ", device=" + device +
                '}';
    }
}
