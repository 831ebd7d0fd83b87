// Stand-in of the app's server for tests: an HTTPS server on 127.0.0.1 and a free port that answers
// the endpoints the app calls from its own in-memory state (StubState) seeded from seed.json.
package com.tencent.tesly.stubserver;

import android.content.Context;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** Path of the PKCS12 key store made by the build (key pair with SAN ip:127.0.0.1). */
    public static final String KEYSTORE_PROPERTY = "stub.server.keystore";
    /** Its password; without the property the settings file's https.keystore.password is used. */
    public static final String KEYSTORE_PASSWORD_PROPERTY = "stub.server.keystore.password";
    /** Path of the seed data; the default is relative to the project dir. */
    public static final String SEED_PROPERTY = "stub.server.seed";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    public static final String HOST = "127.0.0.1";
    public static final String PORT_PROPERTY = "stub.server.port";
    /** Names of the host files in the app's internal files dir (see AppFileUtils). */
    public static final String DEBUG_ENV_FILE = "debug_env.txt";
    public static final String DEBUG_ENV_API_FILE = "debug_env_api.txt";

    private final HttpsServer mServer;
    private final ExecutorService mExecutor;
    private final StubState mState;

    private StubServer(HttpsServer server, ExecutorService executor, StubState state) {
        mServer = server;
        mExecutor = executor;
        mState = state;
    }

    /** Starts a server with a fresh state read from the seed file. */
    public static StubServer start() throws IOException {
        return start(StubState.fromSeed(new File(System.getProperty(SEED_PROPERTY, DEFAULT_SEED))));
    }

    public static StubServer start(StubState state) throws IOException {
        HttpsServer server;
        try {
            // The app's default HTTPS port, so its URLs need no port and its host checks
            // (TicketInterceptor) see the host they expect; a free port where it can't be had.
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), Integer.getInteger(PORT_PROPERTY, 443)), 0);
        } catch (IOException e) {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
        }
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        StubDispatcher dispatcher = new StubDispatcher(state);
        server.createContext("/", dispatcher);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int mCount;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stub-server-" + (++mCount));
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.start();
        return new StubServer(server, executor, state);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** "127.0.0.1" or "127.0.0.1:port", the text the app's host files hold. */
    public String hostAndPort() {
        return hostAndPort(port());
    }

    static String hostAndPort(int port) {
        return port == 443 ? HOST : HOST + ":" + port;
    }

    public StubState state() {
        return mState;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
        try {
            mExecutor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Points the app at this server: writes "127.0.0.1:port" into debug_env.txt and
     * debug_env_api.txt in the app's internal files dir (the same paths as
     * AppFileUtils.getDebugEnvFile/getDebugEnvApiFile). Must run before ServerConfig first loads,
     * since its fields are computed once.
     */
    public static void writeHostFiles(Context context, int port) throws IOException {
        File dir = context.getFilesDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String text = hostAndPort(port);
        writeText(new File(dir, DEBUG_ENV_FILE), text);
        writeText(new File(dir, DEBUG_ENV_API_FILE), text);
    }

    public void writeHostFiles(Context context) throws IOException {
        writeHostFiles(context, port());
    }

    private static void writeText(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty(KEYSTORE_PROPERTY);
        if (path == null || path.isEmpty()) {
            throw new IOException("no key store: set -D" + KEYSTORE_PROPERTY);
        }
        String password = System.getProperty(KEYSTORE_PASSWORD_PROPERTY);
        if (password == null) {
            password = StubSettings.get(StubSettings.KEYSTORE_PASSWORD);
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(path);
            try {
                keyStore.load(in, password.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            // Sets up the TLS classes now, with the security providers of this moment (Robolectric
            // puts Conscrypt first inside its sandbox), not on the first handshake.
            context.createSSLEngine();
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("key store " + path + " unusable", e);
        }
    }
}
