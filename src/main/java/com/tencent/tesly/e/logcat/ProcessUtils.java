/*
 * Starts a command as a process and later destroys it, choosing root or direct execution. On API
 * 16+ with su not disabled, it starts su, writes the space-joined command to su's stdin and closes
 * it; otherwise the list becomes the argv. destroyProcess applies the same test, so each process
 * is stopped the way it was started.
 */
package com.tencent.tesly.e.logcat;

import android.text.TextUtils;

import com.tencent.tesly.util.CollectionUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

public class ProcessUtils {

	public static Process execCommand(List<String> list) throws IOException {
		Process process;
		//高版本系统通过su执行命令
		if (SdkIntReader.getSdkInt() >= 16 && !RootHelper.isSuDisabled()) {
			process = Runtime.getRuntime().exec("su");
			PrintStream ps = null;
			try {
				ps = new PrintStream(new BufferedOutputStream(process.getOutputStream(), 8192));
				ps.println(TextUtils.join(" ", list));
				ps.flush();
			} finally {
				if (ps != null) {
					ps.close();
				}
			}
		} else {
			process = Runtime.getRuntime().exec(CollectionUtil.toArray(list, String.class));
		}
		return process;
	}

	public static void destroyProcess(Process process) {
		if (SdkIntReader.getSdkInt() >= 16 && !RootHelper.isSuDisabled()) {
			RootHelper.killSuProcess(process);
		} else {
            process.destroy();
        }
	}
}
