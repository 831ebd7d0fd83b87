// Stand-in for RootTools 3.x: a normal or root ("su") shell that runs the commands added to it one after another.
package com.stericson.RootTools.execution;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs queued commands one at a time on a daemon thread, each in its own new "su -c" or "sh -c"
 * process; stdout goes to the command and stderr only to the log. Unlike RootTools, which feeds
 * every command to one long-lived shell process, a cd or variable set by one command is gone for
 * the next.
 */
public class Shell {
    private static final String TAG = "RootTools";

    private final boolean root;
    private final LinkedBlockingQueue<Command> queue = new LinkedBlockingQueue<Command>();
    private volatile boolean closed;
    private final Thread worker;

    /** Made by RootTools.getShell. */
    public Shell(boolean root) {
        this.root = root;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, root ? "RootTools-su" : "RootTools-sh");
        worker.setDaemon(true);
        worker.start();
    }

    public boolean isClosed() {
        return closed;
    }

    /** Queues the command; it runs after the ones added before it. */
    public Command add(Command command) throws IOException {
        if (closed) {
            throw new IOException("Unable to add commands to a closed shell");
        }
        command.attach(this);
        queue.add(command);
        return command;
    }

    /**
     * Takes no more commands; commands already queued (and the one running) still run to their
     * end, then the shell's thread stops.
     */
    public void close() {
        closed = true;
        worker.interrupt();
    }

    private void work() {
        while (true) {
            Command command;
            try {
                command = closed ? queue.poll() : queue.take();
            } catch (InterruptedException e) {
                continue;
            }
            if (command == null) {
                return;
            }
            run(command);
        }
    }

    private void run(final Command command) {
        if (command.isFinished()) {
            return;
        }
        ProcessBuilder pb = new ProcessBuilder(root ? "su" : "sh", "-c", command.getCommand());
        final Process process;
        try {
            process = pb.start();
        } catch (IOException e) {
            command.terminate("could not start shell: " + e.getMessage());
            return;
        }
        if (!command.started(process)) {
            return;
        }
        try {
            process.getOutputStream().close();
        } catch (IOException ignored) {
        }
        Thread errors = new Thread(new Runnable() {
            @Override
            public void run() {
                drain(process.getErrorStream());
            }
        });
        errors.setDaemon(true);
        errors.start();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                command.output(line);
            }
            reader.close();
            int code = process.waitFor();
            command.completed(code);
        } catch (IOException e) {
            command.terminate(e.getMessage());
        } catch (InterruptedException e) {
            // close() interrupts only to wake the queue; the running command is waited for.
            try {
                command.completed(process.waitFor());
            } catch (InterruptedException e2) {
                command.terminate("interrupted");
            }
        }
    }

    private static void drain(InputStream in) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                Log.d(TAG, "stderr: " + line);
            }
            reader.close();
        } catch (IOException ignored) {
        }
    }
}
