/*
 * Contract for a monitoring plugin: it is configured with threshold, frequency, running mode and
 * result handlers, then started with a report and later stopped; getID returns its PluginID flag.
 */
package com.tencent.tesly.sdk.plugin;

import android.content.Context;

import com.tencent.tesly.sdk.report.IReport;

public interface ITeslyPlugin
{
	int getID();
	
	String getName();
	
	void setThreshold(Object ...threshold);
	
	void start(Context context, IReport report);
	
	void stop();
	
	boolean isRunning();
	
	void setFreq(double freq);
	
	void setRunningMode(RunningMode mode);
	
	void addResultHandler(ITeslyResultHandler handler);

	void removeResultHandler(ITeslyResultHandler handler);
}
