/*
 * Base behaviour for monitoring plugins. start keeps the shared report and then does one of two
 * things: it launches a single background loop that keeps writing a PluginID bitmask of collected
 * data, or it calls a one-off threshold hook that subclasses override. Data and text go to the
 * plugin's own report when createPluginReport has made one, and to the shared report otherwise. A
 * detected result is offered to the registered handlers first; if none claims it, it is submitted
 * to a feedback API reached by reflection. The static fields are shared by every plugin instance
 * in the process.
 */
package com.tencent.tesly.sdk.plugin;

import android.content.Context;
import android.util.Log;

import com.tencent.tesly.sdk.TeslyMonitor;
import com.tencent.tesly.sdk.report.AbstractReport;
import com.tencent.tesly.sdk.report.ErrorFileReport;
import com.tencent.tesly.sdk.report.FileReport;
import com.tencent.tesly.sdk.report.IReport;
import com.tencent.tesly.sdk.utils.PreferenceUtil;
import com.tencent.tesly.sdk.utils.ProcessUtil;
import com.tencent.tesly.sdk.utils.ReflectionUtil;
import com.tencent.tesly.sdk.utils.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractTeslyPlugin implements ITeslyPlugin
{
	/**
	 * The default is Thresdhold, so start calls thresdholdWrite unless setRunningMode(Frequently)
	 * was called before start.
	 */
	protected RunningMode		m_runningMode		= RunningMode.Thresdhold;
	/**
	 * Milliseconds slept between polling writes; setFreq recomputes it.
	 */
	protected long				m_freqSleep			= 1000;
	protected AbstractReport	m_commonReport;
	protected AbstractReport	m_pluginReport;
	protected volatile boolean	m_running			= false;
	protected List<ITeslyResultHandler>	m_handlers;
	protected Object[]			m_threshold;

	/**
	 * Set on each start from the current process name, and gates the fixed-format block in
	 * onQQBrowserException.
	 */
	protected static boolean	m_isQQBrowser		= false;
	
	protected static final String	Bugly_ClsName	= "com.tencent.bugly.sdk.BuglyFeedbackApi";
	protected static final String	Bugly_UserName	= "TeslyMonitorSDK";

	/**
	 * Singleton fetched lazily from the reflected feedback class and cached for all plugins.
	 */
	protected static Object		m_buglyFeedbackApi			= null;
	private static Object 		m_UserActionStatManager;

	/**
	 * Static, so only the first plugin started in Frequently mode launches a polling loop, and
	 * that loop keeps running while that instance's m_running is true.
	 */
	protected static boolean	m_freqThreadStarted		= false;
	/**
	 * Bitwise OR of PluginID flags gathered through addFreqData.
	 */
	protected static int		m_freqData				= 0;
	
	/**
	 * Last issue number; 0 means it has not been loaded from preferences yet.
	 */
	private static int 	m_issueId = 0;
	

	
	@Override
	public void start(Context context, final IReport report)
	{
		m_running = true;
		m_commonReport = (AbstractReport) report;
    	m_isQQBrowser = "com.tencent.mtt".equalsIgnoreCase(TeslyMonitor.getProcessName());

		if (m_runningMode == RunningMode.Frequently)
		{
			if (!m_freqThreadStarted)
			{
				m_freqThreadStarted = true;
				runInThreadPool(new Runnable()
				{
					@Override
					public void run()
					{
						// Ends only after stop clears m_running, up to one sleep period later.
						while (m_running)
						{
							frequentlyWrite();
							try
							{
								Thread.sleep(m_freqSleep);
							}
							catch (InterruptedException e)
							{
							}
						}
					}
				});
			}
		}
		else
		{
			thresdholdWrite();
		}
	}

	/** 阀值检测打点，需要重载 */
	protected void thresdholdWrite()
	{
	}
	
	/**
	 * The default file is named after the process and getName(); an existing report is kept, so
	 * repeated calls are harmless.
	 */
	protected void createPluginReport()
	{
		//如果插件有单独的日志报告，则各自创建即可
		if (m_pluginReport == null)
		{
			m_pluginReport = new FileReport(TeslyMonitor.getProcessName(), getName());
		}
	}

	protected AbstractReport getReport()
	{
		return m_pluginReport != null ? m_pluginReport : m_commonReport;
	}
	
	@Override
	public void stop()
	{
		// The flag is cleared first so the polling loop can finish. Both reports are then closed
		// and nulled, so later writes through getReport are skipped.
		m_running = false;
		if (m_commonReport != null)
		{
			m_commonReport.close();
			m_commonReport = null;
		}

		if (m_pluginReport != null) {
			m_pluginReport.close();
			m_pluginReport = null;
		}
	}

	@Override
	public boolean isRunning()
	{
		return m_running;
	}

	@Override
	public void setFreq(double freq)
	{
		// Example: freq 4 gives 1000 / 4.0 = 250 ms, and freq 0.5 gives 2000 ms.
		m_freqSleep = (long) (1000 / freq);
	}

	protected void runInThreadPool(Runnable run)
	{
		ThreadPool.run(run);
	}

	protected void addFreqData(int data)
	{
		// Example: addFreqData(CPU) then addFreqData(MEMORY) gives 1 | 2 = 3. The bits stay set,
		// so every later tick writes the combined mask.
		m_freqData |= data;
	}

	protected void frequentlyWrite()
	{
		// A zero mask means nothing has been collected, so nothing is written.
		if (m_freqData > 0)
		{
			writeReport(m_freqData);
		}
	}

	@Override
	public void setRunningMode(RunningMode mode)
	{
		m_runningMode = mode;
	}

	@Override
	public void addResultHandler(ITeslyResultHandler handler)
	{
		if (handler != null)
		{
			if (m_handlers == null)
			{
				m_handlers = new ArrayList<ITeslyResultHandler>();
			}
			m_handlers.add(handler);
		}
	}
	
	@Override
	public void removeResultHandler(ITeslyResultHandler handler)
	{
		if (handler != null && m_handlers != null)
		{
			m_handlers.remove(handler);
		}
	}

	/**
	 * 记录数据
	 * 
	 * @param fps
	 */
	protected void writeReport(int fps)
	{
		// Callers pass a PluginID bitmask here that tells the report what to record, for example
		// ANR | MEMORY | CPU = 16 + 2 + 1 = 19.
		if (getReport() != null)
		{
			getReport().addData(fps);
		}
	}

	/**
	 * 记录信息
	 * 
	 * @param msg
	 */
	protected void writeReport(String msg)
	{
		if (getReport() != null)
		{
			getReport().addInfo(msg);
		}
	}

	/**
	 * 添加间隔标记
	 */
	protected void addSeparator()
	{
		if (getReport() != null)
		{
			getReport().addSeparator();
		}
	}
	
	/***
	 * 当插件有结果时的处理，回调注册的ITeslyResultHandler
	 * @param pluginID
	 * @param result
	 * @return true 结果已处理，不需要调用其他插件的后续处理
	 */
	protected boolean onResult(int pluginID, Object... result)
	{
		boolean res = false;
		//先用已注册的脚本处理
		if (m_handlers != null)
		{
			// Every handler is called even after one returns true; a single true is enough to mark
			// the result handled.
			for(int i = 0; i < m_handlers.size(); i++)
			{
				if (m_handlers.get(i).onTeslyResult(pluginID, result))
				{
					res = true;
				}
			}
		}
		
		//脚本处理没有终端，再上报到tesly的服务器
		if (!res)
		{
			// Only results that no handler claimed reach the upload path, and its return value
			// becomes the overall result.
			res = uploadToTeslyServer(pluginID, result);
		}
		
		return res;
	}
	
	@Override
	public void setThreshold(Object... threshold)
	{
		this.m_threshold = threshold;
	}
	
	/***
	 * 上报到Tesly的服务器
	 * @param pluginID
	 * @param result
	 * @return
	 */
	protected boolean uploadToTeslyServer(int pluginID, Object... result)
	{
		boolean res = false;
		// When uploading is disabled, false is returned and the caller treats the result as
		// unhandled.
		if (TeslyMonitor.isUploadToServer())
		{
			try
			{
				Class<?> cls;
				// The lookup is retried on each call for as long as the instance stays null.
				if (m_buglyFeedbackApi == null)
				{
					cls = Class.forName(Bugly_ClsName);
					m_buglyFeedbackApi = ReflectionUtil.invokeStaticMethod(cls, "getInstance");
				}
				
				if (m_buglyFeedbackApi != null)
				{
					//增加描述信息
					String msg = TeslyMonitor.getPlugin(pluginID).getName();
					if (result != null)
					{
						msg += ":";
						for(int i = 0; i < result.length; i++)
							msg += result[i] + " ";
					}
					
					//增加详细信息
					Map<String, String> customInfo = new HashMap<String, String>();
					
					// Only the metric that matches pluginID is added; the stack trace and user
					// action entries are added every time.
					if (pluginID == PluginID.CPU)
					{
						customInfo.put("CPU", m_commonReport.getCPU());
					}
					
					if (pluginID == PluginID.MEMORY)
					{
						customInfo.put("Memory", m_commonReport.getMemory());
					}
					
					if (pluginID == PluginID.FPS)
					{
						customInfo.put("FPS", m_commonReport.getFPS());
					}
					
					customInfo.put("StackTrace", m_commonReport.getStackTrace());
					customInfo.put("UserAction", m_commonReport.getUserAction());
					
					//附加文件
					List<String> customFiles = new ArrayList<String>();
					customFiles.add(ErrorFileReport.getErrorFile());
					
					ReflectionUtil.invokeMethod(m_buglyFeedbackApi, null, "submitDataAsync",
							new Object[]{TeslyMonitor.getContext(), msg, Bugly_UserName, false, customInfo, customFiles, null});
					// Set once the reflective submit call returns without throwing.
					res = true;
				}
			}
			catch (Exception e)
			{
				// Any failure on the way, such as a missing class or a reflection error, is logged
				// to the error file and false is returned.
				ErrorFileReport.e("upload error: " + Log.getStackTraceString(e));
			}
		}
		
		return res;
	}
	
	protected boolean onQQBrowserException(Object... result)
	{
		boolean res = false;
		if (m_isQQBrowser)
		{		
			// The counter is stored through PreferenceUtil, so numbering continues from the saved
			// value; it is read only while the in-memory value is 0.
			if (m_issueId == 0)
			{
				m_issueId = PreferenceUtil.getIssueId();
			}
	
			m_issueId++;
			
			StringBuilder sb = new StringBuilder();
			sb.append("t_oh_mtt_qb_rdm_crash_decode.mobile_symbol:809670aead23541c\n");
        	sb.append("t_oh_mtt_qb_rdm_crash_decode.qua:87dcee1165711b463367224912db88cbqua\n");
        	sb.append("t_oh_mtt_qb_rdm_crash_decode.stack:" + ProcessUtil.getStackTraceStr(1, true) + "\n");
        	
        	// Looked up once by reflection. When it stays null, the user action line is left out.
        	if(m_UserActionStatManager == null)
        	{
        		m_UserActionStatManager = ReflectionUtil.invokeStaticMethod("com.tencent.mtt.base.stat.UserActionStatManager", "getInstance", null);
        	}
        	
        	if(m_UserActionStatManager != null)
        	{
        		Object useractions = ReflectionUtil.invokeMethod(m_UserActionStatManager, "generateUserAcList", new Object[]{true, true, false});
        		// Line breaks are stripped so the user actions fit on one key line of the block.
        		String uastr = ("user action: " + useractions).replaceAll("\n", "").replaceAll("\r", "");
        		sb.append(uastr + "\n");
        	}
        	sb.append("t_oh_mtt_qb_rdm_crash_decode.type:103\n");
        	sb.append("t_oh_mtt_qb_rdm_crash_decode.parent_crash_id:null\n");
        	sb.append("t_oh_mtt_qb_rdm_crash_decode.issue_id:" + m_issueId + "\n");
			
			writeReport(sb.toString());

			// 64 | 2 | 1 = 67 asks the report for user action, memory and CPU data.
			writeReport(PluginID.USERACTION | PluginID.MEMORY | PluginID.CPU);
			
			PreferenceUtil.setIssueId(m_issueId);
			res = true;
		}
        
		return res;
	}
}
