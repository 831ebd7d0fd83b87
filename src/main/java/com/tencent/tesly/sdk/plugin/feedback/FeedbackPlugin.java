/*
 * Hooks chosen methods of the host app through DexposedBridge, so that each call becomes a
 * feedback event passed to onResult or written to the plugin report. addMethod records a class
 * name, method name and parameter types in three parallel lists. addMethods registers the built-in
 * target when the host is the QQ browser. hookMethods attaches one shared callback to every
 * recorded entry, so only methods added before it runs are hooked.
 */
package com.tencent.tesly.sdk.plugin.feedback;

import android.content.Context;

import com.taobao.android.dexposed.DexposedBridge;
import com.taobao.android.dexposed.XC_MethodHook;
import com.tencent.tesly.sdk.plugin.AbstractTeslyPlugin;
import com.tencent.tesly.sdk.plugin.RunningMode;
import com.tencent.tesly.sdk.report.IReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 反馈统计 <br />
  * 默认为QQ浏览器统计
 */
public class FeedbackPlugin extends AbstractTeslyPlugin {
	/**
	 * m_className, m_methodName and m_paras are read by the same index, so an entry's three parts
	 * must be added together, as addMethod does.
	 */
	private List<String> m_className;
	private List<String> m_methodName;
	private List<Class<?>[]> m_paras;
	private MyCallBack m_callback;
	
	@Override
	public String getName() {
		return FeedbackPlugin.class.getSimpleName();
	}

	@Override
	public int getID() {
		return 1024;
	}
	
	@Override
	public void start(Context context, IReport report) {
		super.start(context, report);
		
		if (m_runningMode == RunningMode.Frequently) {
			createPluginReport();
		}
	}
	
	
	@Override
	public void stop() {
		super.stop();
		
	}
	
	
	protected void addMethods() {
		if (m_isQQBrowser) {
			addMethod("com.tencent.mtt.external.beacon.BeaconUploader", "doUploadToBeacon", new Class[]{String.class, boolean.class, long.class, long.class, Map.class, boolean.class, boolean.class});
		}
	}
	
	protected void hookMethods() {
		if (m_className != null && m_methodName != null) {
			if (m_callback == null) {
				m_callback = new MyCallBack();
			}
			String cls,name;
			Class<?>[] paras;
			for (int i=0; i<m_className.size(); i++) {
				cls = m_className.get(i);
				name = m_methodName.get(i);
				paras = m_paras.get(i);
				DexposedBridge.hookMethod(cls, name, paras, m_callback);
			}
		}
	}
	
	/**
	 * 可以实现关于回调，添加需要监听的回调方法
	 * @param className 类名
	 * @param methodName 方法名
	 * @param args 参数列表
	 */
	public void addMethod(String className, String methodName, Class<?>[] args){
		// Entries missing a class or method name are dropped without notice; args is stored as
		// given.
		if (className != null && methodName != null) {
			if (m_className == null) {
				m_className = new ArrayList<String>();
			}
			if (m_methodName == null) {
				m_methodName = new ArrayList<String>();
			}
			if (m_paras == null) {
				m_paras = new ArrayList<Class<?>[]>();
			}
			
			m_className.add(className);
			m_methodName.add(methodName);
			m_paras.add(args);
		}
	}
	
	public void onFeedback(String msg, String code, Object extra) {
	    String stack = null;
	    String useraction = null;
	    if (getReport() != null) {
            stack = getReport().getStackTrace();
            useraction = getReport().getUserAction();
        }
	    // Stack and user action come from the report when one exists. The text is written only if
	    // onResult leaves the event unhandled, and writeReport(19) follows unless
	    // onQQBrowserException claims it.
	    if (!onResult(getID(), msg, code, extra, stack, useraction)) {
    	    	String text = "Feedback: " + msg + "(" + code + ") " + extra;
    		addSeparator();
    		writeReport(text);
    		if (!onQQBrowserException(msg, code,extra)) {
    			writeReport(19);
    		}
	    }
	}

	private class MyCallBack extends XC_MethodHook {
        @Override 
        protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable {
        		if (FeedbackPlugin.m_isQQBrowser) {
        			// Reads the first and fifth arguments, which match the String and Map slots of
        			// the parameter list registered in addMethods; code is passed as null, so the
        			// text shows "(null)".
        			String msg = param.args[0].toString();
        			String extra = null;
        			Object map = param.args[4];
        			if (map != null) {
        				extra = map.toString();
        			}
        			onFeedback(msg,null,extra);
        		}
        }  
	}
}
