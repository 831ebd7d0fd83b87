// Stand-in for RootTools 3.x: a shell command run by a Shell; output lines and the outcome are reported to the subclass.
package com.stericson.RootTools.execution;

public abstract class Command {
    private final int id;
    private final String[] command;
    private boolean finished;
    private int exitCode = -1;
    private Shell shell;
    private Process process;

    /** Each string is one line of the script run in the shell. */
    public Command(int id, String... command) {
        this.id = id;
        this.command = command;
    }

    /** One line the command wrote to standard output. */
    public abstract void commandOutput(int id, String line);

    /** The command was ended before it completed (by terminate, or because it could not run). */
    public abstract void commandTerminated(int id, String reason);

    /** The command ran to its end with this exit code. */
    public abstract void commandCompleted(int id, int exitCode);

    /** The command's lines joined with newlines. */
    public String getCommand() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < command.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(command[i]);
        }
        return sb.toString();
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized int getExitCode() {
        return exitCode;
    }

    /**
     * Ends the command: its process (if running) is destroyed and commandTerminated is called.
     * Does nothing once the command has finished.
     */
    public void terminate(String reason) {
        Process p;
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            p = process;
            notifyAll();
        }
        if (p != null) {
            p.destroy();
        }
        commandTerminated(id, reason);
    }

    synchronized void attach(Shell shell) {
        this.shell = shell;
    }

    /** Returns false when the command was terminated before its process started. */
    synchronized boolean started(Process process) {
        if (finished) {
            process.destroy();
            return false;
        }
        this.process = process;
        return true;
    }

    void completed(int code) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            exitCode = code;
            process = null;
            notifyAll();
        }
        commandCompleted(id, code);
    }

    void output(String line) {
        if (!isFinished()) {
            commandOutput(id, line);
        }
    }
}
