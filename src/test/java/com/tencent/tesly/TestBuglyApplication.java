package com.tencent.tesly;

import com.tencent.tesly.stubserver.StubServer;

import java.io.IOException;

/**
 * The app as the tests and the start run it (robolectric.properties names it): before the app's own
 * onCreate, the stand-in server is started once per JVM and the app's host files point at it.
 */
public class TestBuglyApplication extends BuglyApplication {

    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    @Override
    public void onCreate() {
        try {
            server().writeHostFiles(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
