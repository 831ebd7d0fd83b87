/*
 * A singleton Printer installed as the main Looper's message logger. Each dispatch-start line
 * (prefix ">") and finish line (prefix "<") is passed to the registered handlers, then forwarded
 * to whatever printer was installed before. start records that earlier printer so stop can restore
 * it; parseMessage splits a start line into three parts.
 */
package com.tencent.tesly.sdk.plugin.anr;

import android.os.Looper;
import android.util.Printer;

import com.tencent.tesly.sdk.utils.ReflectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听MessageLooper 的执行 
 */
public class LooperMonitor implements Printer
{
	private static LooperMonitor	m_instance	= null;
	private Printer					m_old;
	private String					m_curMsg;
	private boolean					m_started	= false;
	private static final String		TAG_Start	= ">";
	private static final String		TAG_Finish	= "<";
	private List<ILooperMessageHandler>	m_handlers;
	
	private LooperMonitor()
	{
	}
	
	public void addHandler(ILooperMessageHandler handler)
	{
		if (handler != null)
		{
			if (m_handlers == null)
			{
				m_handlers = new ArrayList<ILooperMessageHandler>();
			}
			
			m_handlers.add(handler);
		}
	}
	
	public void removeHandler(ILooperMessageHandler handler)
	{
		if (handler != null && m_handlers != null)
			m_handlers.remove(handler);
	}
	
	protected void onMessage(String msg, boolean isStart)
	{
		if (m_handlers != null && m_handlers.size() > 0)
		{
			// Each handler runs in its own try block, so a throwing handler neither stops the
			// others nor escapes into the main-thread dispatch.
			for(int i = 0; i < m_handlers.size(); i++)
			{
				try
				{
					m_handlers.get(i).onLooperMessage(msg, isStart);
				}
				catch (Throwable e)
				{
				}
			}
		}
	}
	
	public static synchronized LooperMonitor getInstance()
	{
		if (m_instance == null)
		{
			m_instance = new LooperMonitor();
		}
		return m_instance;
	}
	
	public String getCurrentMsg()
	{
		return m_curMsg;
	}
	
	public void start()
	{
		if (!m_started)
		{
			m_started = true;
			Printer old = getOldPrinter();
			// Not reinstalled if a LooperMonitor is already the logger, which avoids chaining the
			// monitor to itself.
			if (old == null || !(old instanceof LooperMonitor))
			{
				m_curMsg = null;
				m_old = old;
				Looper.getMainLooper().setMessageLogging(this);
			}
			
		}
	}
	
	public void stop()
	{
		// Puts back the printer found at start, which may be null.
		Looper.getMainLooper().setMessageLogging(m_old);
		m_curMsg = null;
		m_started = false;
	}
	
	private static Printer getOldPrinter()
	{
		Printer res = null;
		// Reads the Looper's private logging field by reflection, since the platform offers only a
		// setter.
		Object o = ReflectionUtil.getFieldValue(Looper.getMainLooper(),
				"mLogging");
		if (o != null)
		{
			res = (Printer) o;
		}
		return res;
	}
	
	public static String[] parseMessage(String msg)
	{
		String[] res = null;
		if (msg != null)
		{
			res = new String[3];
			// Example: "> a b c: 5" splits into [">", "a", "b", "c:", "5"], giving res[0] = "5",
			// res[1] = "c:", and res[2] = text between the first character and "c:", trimmed to ">
			// a b".
			String[] aa = msg.split(" +");
			res[0] = aa[aa.length - 1];
			res[1] = aa[aa.length - 2];
			res[2] = msg.substring(TAG_Start.length(), msg.indexOf(res[1]))
					.trim();
		}
		return res;
	}
	
	@Override
	public void println(String x)
	{
		if (x.startsWith(TAG_Start))
		{
			m_curMsg = x;
			onMessage(x, true);
		}
		else if (x.startsWith(TAG_Finish))
		{
			onMessage(x, false);
		}
		
		if (m_old != null)
		{
			// Every line, including unmatched ones, is passed on so earlier logging keeps working.
			m_old.println(x);
		}
	}
	
}
