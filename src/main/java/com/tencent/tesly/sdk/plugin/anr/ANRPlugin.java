/*
 * Detects slow main-thread messages. LooperMonitor reports the start and end of each dispatched
 * message. On start, the plugin records the time and runs an ANRCheck on the thread pool, which
 * polls until Timeout passes or the message ends. If the same message is still running at the end,
 * the result goes to the handlers or upload path; when those do not claim it, the report is
 * written instead. Finished checks go back into a list for reuse.
 */
package com.tencent.tesly.sdk.plugin.anr;

import android.content.Context;

import com.tencent.tesly.sdk.plugin.AbstractTeslyPlugin;
import com.tencent.tesly.sdk.plugin.PluginID;
import com.tencent.tesly.sdk.report.IReport;
import com.tencent.tesly.sdk.utils.ThreadPool;
import com.tencent.tesly.sdk.utils.Utils;

import java.util.LinkedList;

public class ANRPlugin extends AbstractTeslyPlugin implements ILooperMessageHandler
{
	/**
	 * Milliseconds, static, so one setThreshold call changes the limit for every ANRPlugin
	 * instance.
	 */
	private static int Timeout = 2500;
	/**
	 * Start time of the message now running; 0 after it ends, which is how a check learns the
	 * message has finished.
	 */
	private volatile long m_startTime;
	private String m_curMsg;
	/**
	 * Pool of idle ANRCheck objects, shared by the main thread and the pool threads under its own
	 * lock.
	 */
	private volatile LinkedList<ANRCheck> m_ANRChecks;
	
	@Override
	public String getName()
	{
		return ANRPlugin.class.getSimpleName();
	}

	@Override
	public int getID()
	{
		return PluginID.ANR;
	}
	
	@Override
	public void setThreshold(Object... threshold)
	{
		super.setThreshold(threshold);
		// Only the first threshold element is used, parsed as integer milliseconds.
		if (threshold != null && threshold.length > 0)
			Timeout = Integer.parseInt(threshold[0].toString());
	}

	@Override
	public void start(Context context, IReport report)
	{
		super.start(context, report);
		
		LooperMonitor.getInstance().addHandler(this);
		LooperMonitor.getInstance().start();
		
		// Created after the monitor starts, so the first checks may find no pool and build new
		// objects.
		m_ANRChecks = new LinkedList<ANRPlugin.ANRCheck>();
	}
	
	@Override
	public void stop()
	{
		super.stop();
		
		LooperMonitor.getInstance().removeHandler(this);
		LooperMonitor.getInstance().stop();
		
		LinkedList<ANRCheck> checks = m_ANRChecks;
		if (checks != null)
		{
			// The field is nulled before clearing, so checks that finish later find no pool and
			// are not re-added.
			m_ANRChecks = null;
			synchronized (checks)
			{
				checks.clear();
			}
		}
	}
	
	private void onMainLooperSlow(String type, String target, String what)
	{
		if (!onResult(getID(), type, target, what))
		{
			addSeparator();
			String msg =  "ANR: Dispatching to " + type + " " + target + ": " + what + " cost more than " + Timeout + " at " + Utils.getBJTimeStr();
			writeReport(msg);
			
			// Writes the ANR | MEMORY | CPU mask (16 | 2 | 1 = 19) only when the fixed-format
			// block was not written.
			if (!onQQBrowserException(type, target, what))
			{
				writeReport(PluginID.ANR | PluginID.MEMORY | PluginID.CPU);
			}
		}
	}
	
	@Override
	public void onLooperMessage(String msg, boolean isStart)
	{
		if (isStart)
		{
			m_startTime = System.currentTimeMillis();
			m_curMsg = msg;
			ThreadPool.run(getANRCheck(m_startTime));
		}
		else
		{
			// A mismatch with every running check's start time lets those checks stop polling on
			// their next pass.
			m_startTime = 0;
		}
	}
	
	private ANRCheck getANRCheck(long startTime)
	{
		ANRCheck res = null;
		LinkedList<ANRCheck> checks = m_ANRChecks;
		if (checks != null)
		{
			synchronized (checks)
			{
				res = checks.poll();
			}
		}
		if (res == null)
		{
			res = new ANRCheck();
		}
		
		res.setStartTime(startTime);
		return res;
	}
	
	private class ANRCheck implements Runnable
	{
		private long m_myStartTime;
		
		public ANRCheck()
		{
		}
		
		public void setStartTime(long startTime)
		{
			m_myStartTime = startTime;
		}

		@Override
		public void run()
		{
			int curTime = 0;
			// Sleeps in 160 ms steps. With Timeout 2500, the loop exits after 16 steps (2560 ≥
			// 2500), or earlier when a new or finished message changes m_startTime.
			while (curTime < Timeout && m_startTime == m_myStartTime)
			{
				int s = 160;
				curTime += s;
				try
				{
					Thread.sleep(s);
				}
				catch (InterruptedException e)
				{
				}
			}
			
			// Reports only if the same message is still running after the wait.
			if (m_curMsg != null && m_startTime == m_myStartTime)
			{
				String[] ti = LooperMonitor.parseMessage(m_curMsg);
				onMainLooperSlow(ti[0], ti[1], ti[2]);
			}
			
			// Returns itself to the pool whether or not it reported.
			LinkedList<ANRCheck> checks = m_ANRChecks;
			if (checks != null)
			{
				synchronized (checks)
				{
					checks.add(this);
				}
			}
		}
	}
}
