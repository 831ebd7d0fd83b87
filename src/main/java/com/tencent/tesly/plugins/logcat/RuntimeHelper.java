package com.tencent.tesly.plugins.logcat;

import com.tencent.tesly.e.logcat.ProcessUtils;

import java.io.IOException;
import java.util.List;

/**
 * Runs a command line for the logcat plugin and stops it again; through su where the system
 * needs it to read all logs (see ProcessUtils).
 */
public class RuntimeHelper {

	private RuntimeHelper() {
	}

	public static Process exec(List<String> command) throws IOException {
		return ProcessUtils.execCommand(command);
	}

	public static void destroy(Process process) {
		if (process != null) {
			ProcessUtils.destroyProcess(process);
		}
	}
}
