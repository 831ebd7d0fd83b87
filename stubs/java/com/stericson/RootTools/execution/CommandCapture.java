// Stand-in for RootTools 3.x: a Command that keeps all of its output; toString() returns it.
package com.stericson.RootTools.execution;

public class CommandCapture extends Command {
    private final StringBuilder output = new StringBuilder();

    public CommandCapture(int id, String... command) {
        super(id, command);
    }

    @Override
    public void commandOutput(int id, String line) {
        synchronized (output) {
            output.append(line).append('\n');
        }
    }

    @Override
    public void commandTerminated(int id, String reason) {
    }

    @Override
    public void commandCompleted(int id, int exitCode) {
    }

    @Override
    public String toString() {
        synchronized (output) {
            return output.toString();
        }
    }
}
