/*
 * A performance plugin base whose own report file is a single shared "basicData" file per process,
 * rather than one named after each plugin.
 */
package com.tencent.tesly.sdk.plugin;

import com.tencent.tesly.sdk.TeslyMonitor;
import com.tencent.tesly.sdk.report.FileReport;

public abstract class BasicPerformancePlugin extends AbstractTeslyPlugin
{
	@Override
	protected void createPluginReport()
	{
		if (m_pluginReport == null)
		{
			m_pluginReport = new FileReport(TeslyMonitor.getProcessName(), "basicData");
		}
	}
}
