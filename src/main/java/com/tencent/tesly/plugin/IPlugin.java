package com.tencent.tesly.plugin;

import android.content.Context;

public interface IPlugin {

    /**
     * start the plugin
     * 
     * @param context
     */
    void start(Context context);

    /**
     * stop the plugin
     * 
     * @param context
     */
    void stop(Context context);

}
