/*
 * Watches the current process's CPU usage from a pooled background loop and reports each sample
 * that exceeds a percentage threshold.
 */
package com.tencent.tesly.sdk.plugin.cpu;

import android.content.Context;

import com.tencent.tesly.sdk.plugin.BasicPerformancePlugin;
import com.tencent.tesly.sdk.plugin.RunningMode;
import com.tencent.tesly.sdk.report.IReport;

/**
 * 监控CPU性能
 */
public class CPUPlugin extends BasicPerformancePlugin {
	
	@Override
	public String getName() {
		return CPUPlugin.class.getSimpleName();
	}

	@Override
	public int getID() {
		return 1;
	}
	
	@Override
	public void start(Context context, IReport report) {
		super.start(context, report);
		if (m_runningMode == RunningMode.Frequently) {
			createPluginReport();
			addFreqData(1);
		}
	}
	
	@Override
	protected void thresdholdWrite() {
		runInThreadPool(checkCPU);
	}
	
	/**
	 * Percentage limit shared by every instance; setThreshold replaces it with the integer form of
	 * its first argument.
	 */
	private static int CPU_MAX = 90; //90%
	
	@Override
	public void setThreshold(Object... threshold) {
		super.setThreshold(threshold);
		if (threshold != null && threshold.length > 0) {
			CPU_MAX = Integer.parseInt(threshold[0].toString());
		}
	}
	
	private void onCPUHigh(double cpu) {
		// The report is written only when onResult does not handle the value, and writeReport(18)
		// follows unless onQQBrowserException claims it.
		if (!onResult(getID(), cpu)) {
			addSeparator();
			String text = "CPU High: usage more than " + (100 * cpu) + "%";
			writeReport(text);
			
			if (!onQQBrowserException(cpu)) {
				writeReport(18);
			}
		}
	}
	
	private Runnable checkCPU = new Runnable() {
		@Override
		public void run() {
			int pid = android.os.Process.myPid();
			while (m_running) {
				double usage = CPUInfo.getProcessCpuUsage(pid);
				// Usage is a 0..1 fraction, so 0.95 becomes 95 and is compared with a limit such
				// as 90; the loop samples once a second until m_running turns false.
				if ((100 * usage) > CPU_MAX) {
					onCPUHigh(usage);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					
				}
			}
		}
	};
}
