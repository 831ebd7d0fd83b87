// Stand-in of the app's server for tests: a server on 127.0.0.1 that answers the endpoints the app
// calls from its own in-memory state (StubState) seeded from seed.json, over HTTPS and, for the app's
// plain-HTTP file host, over HTTP on the same port (and on port 80 beside 443).
package com.tencent.tesly.stubserver;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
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
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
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

    private final List<ServerSocket> mListeners;
    private final HttpsServer mServer;
    private final HttpServer mPlainServer;
    private final ExecutorService mExecutor;
    private final StubState mState;

    private StubServer(List<ServerSocket> listeners, HttpsServer server, HttpServer plainServer,
                       ExecutorService executor, StubState state) {
        mListeners = listeners;
        mServer = server;
        mPlainServer = plainServer;
        mExecutor = executor;
        mState = state;
    }

    /** Starts a server with a fresh state read from the seed file. */
    public static StubServer start() throws IOException {
        return start(StubState.fromSeed(new File(System.getProperty(SEED_PROPERTY, DEFAULT_SEED))));
    }

    public static StubServer start(StubState state) throws IOException {
        InetAddress host = InetAddress.getByName(HOST);
        List<ServerSocket> listeners = new ArrayList<ServerSocket>();
        try {
            // The app's default HTTPS port, so its URLs need no port and its host checks
            // (TicketInterceptor) see the host they expect, and port 80 for its http:// file host
            // ("http://127.0.0.1"); one free port for both where they can't be had.
            listeners.add(new ServerSocket(Integer.getInteger(PORT_PROPERTY, 443), 50, host));
            if (listeners.get(0).getLocalPort() == 443) {
                listeners.add(new ServerSocket(80, 50, host));
            }
        } catch (IOException e) {
            for (ServerSocket listener : listeners) {
                listener.close();
            }
            listeners.clear();
            listeners.add(new ServerSocket(0, 50, host));
        }
        // The HTTPS and HTTP servers listen on inner free ports; the listeners above hand each
        // connection to one of them by its first byte (a TLS handshake starts with 0x16).
        HttpsServer server = HttpsServer.create(new InetSocketAddress(host, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        HttpServer plainServer = HttpServer.create(new InetSocketAddress(host, 0), 0);
        StubDispatcher dispatcher = new StubDispatcher(state, "https://" + hostAndPort(listeners.get(0).getLocalPort()));
        server.createContext("/", dispatcher);
        plainServer.createContext("/", dispatcher);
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
        plainServer.setExecutor(executor);
        server.start();
        plainServer.start();
        StubServer stub = new StubServer(listeners, server, plainServer, executor, state);
        for (final ServerSocket listener : listeners) {
            executor.execute(() -> stub.accept(listener));
        }
        return stub;
    }

    private void accept(ServerSocket listener) {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                mExecutor.execute(() -> relay(client));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    /** Copies one connection to the HTTPS or HTTP server and back, until either side ends it. */
    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first < 0) {
                return;
            }
            InetSocketAddress inner = (first == 0x16 ? mServer : mPlainServer).getAddress();
            try (Socket backend = new Socket(inner.getAddress(), inner.getPort())) {
                backend.getOutputStream().write(first);
                mExecutor.execute(() -> copy(in, backend));
                copy(backend.getInputStream(), c);
            }
        } catch (IOException e) {
            // the connection ended
        }
    }

    private static void copy(InputStream in, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) >= 0; ) {
                out.write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    public int port() {
        return mListeners.get(0).getLocalPort();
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
        for (ServerSocket listener : mListeners) {
            try {
                listener.close();
            } catch (IOException e) {
                // closed already
            }
        }
        mServer.stop(0);
        mPlainServer.stop(0);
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
