/*
 * Measures UI smoothness with a Choreographer frame callback that re-posts itself on every frame
 * while the plugin runs. In frequent mode, each frame increments a counter, and a pooled loop
 * swaps the counter out once a second into m_sm, the frames per second read by getSM. In threshold
 * mode, each frame stamps m_startTime and schedules a FrameSkip watchdog; the watchdog reports a
 * lost frame if no later frame has changed the stamp when its timeout ends. Watchdogs are recycled
 * through m_frameSkips. Requires API 16; on older versions, start only logs an error.
 */
package com.tencent.tesly.sdk.plugin.fps;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Choreographer;

import com.tencent.tesly.sdk.plugin.BasicPerformancePlugin;
import com.tencent.tesly.sdk.plugin.RunningMode;
import com.tencent.tesly.sdk.report.ErrorFileReport;
import com.tencent.tesly.sdk.report.IReport;
import com.tencent.tesly.sdk.utils.Utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 监控帧率
 */
public class FPSPlugin extends BasicPerformancePlugin {

	/**
	 * Watchdog timeout in milliseconds, shared by every instance and replaced by the first
	 * argument to setThreshold.
	 */
	private static int Frame_Skip_Timeout = 100;
	private LinkedBlockingQueue<FrameSkip> m_frameSkips;
	private AtomicInteger i = new AtomicInteger(0)  ;
	private static int m_sm = 0;
	/**
	 * Written by doFrame and read by watchdog threads in the pool, hence volatile.
	 */
	private volatile long m_startTime ;  //正在绘制的时间
	Choreographer.FrameCallback c = createFrameCallback();
	
	@Override
	public String getName() {
		return FPSPlugin.class.getSimpleName();
	}

	@Override
	public int getID() {
		return 4;
	}
		
	@Override
	public void setThreshold(Object... threshold) {
		super.setThreshold(threshold);
		if (threshold != null && threshold.length > 0) {
			Frame_Skip_Timeout = Integer.parseInt(threshold[0].toString());
		}
	}
	
	@TargetApi(16)
	@Override
	public void start(Context context, IReport report) {
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			Choreographer.getInstance().postFrameCallback(c);
			super.start(context, report);
			if (m_runningMode == RunningMode.Frequently) {
				addFreqData(4);
				createPluginReport();
				runInThreadPool(getFPS);
			} else { //THRESDHOLD
				m_frameSkips = new LinkedBlockingQueue<FPSPlugin.FrameSkip>();
			}
		} else {
			logVersionError();
		}

	}
	
	public static int getSM() {
		return m_sm;
	}
	
	private FrameSkip getFrameSkip(long m_startTime2) {
		FrameSkip skip ;
		// The queue is null in frequent mode and after stop, so a fresh watchdog is created in
		// those cases.
		if (m_frameSkips != null && !m_frameSkips.isEmpty()) {
			skip = m_frameSkips.poll();
		} else {
			skip = new FrameSkip();
		}
		skip.setStartTime(m_startTime2);
		return skip;
	}
	
	
	private class FrameSkip implements Runnable {
		
		private long m_myStartTime ; //自己的刷帧的
		public FrameSkip() {
			
		}
		public void setStartTime(long startTime) {
			this.m_myStartTime = startTime;
		}
		
		public void run() {
			try {
				Thread.sleep(Frame_Skip_Timeout);
			} catch (InterruptedException e) {
				
			}
			// With a 100 ms timeout, a frame stamped at 1000 is reported near 1100 only if no
			// later frame has restamped m_startTime since.
			if (m_startTime == m_myStartTime) {
				// 以防万一是同一个
				onFrameSkipped();
			}
			// Copied to a local so that a concurrent stop that nulls the field cannot cause a
			// NullPointerException between the check and the add; after stop, the watchdog is
			// simply dropped.
			LinkedBlockingQueue<FrameSkip> frameSkips = m_frameSkips;
			if (frameSkips != null) {
				frameSkips.add(this);
			}
		}
		
	}
	
	private void onFrameSkipped() {		
		if (!onResult(getID(), Frame_Skip_Timeout)) {
		    String text = "Frame lost: " + Frame_Skip_Timeout + " at " + Utils.getBJTimeStr();
		    addSeparator();
		    writeReport(text);
		    if (!onQQBrowserException(Frame_Skip_Timeout)) {
                writeReport(19);
		    }
		}
	}
	
	@Override
	public void stop() {
		super.stop();
		if (m_frameSkips != null) {
			 m_frameSkips.clear();
			 m_frameSkips = null;
		}
	}
	
	private void logVersionError() {
		ErrorFileReport.e("FPSPlugin start fail, it requires min 16 but current is:" + android.os.Build.VERSION.SDK_INT);
	}

	@TargetApi(16)
	private Choreographer.FrameCallback createFrameCallback() {
		Choreographer.FrameCallback c = null;
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			c = new Choreographer.FrameCallback() {
	
				public void doFrame(long frameTimeNanos) {
					
				    if (m_running) {
				    		if (m_runningMode == RunningMode.Thresdhold) {
				    			m_startTime = System.currentTimeMillis();
				    			FrameSkip skip = getFrameSkip(m_startTime);
				    			runInThreadPool(skip);
				        } else {
				        		i.incrementAndGet();
				        }
				        // A posted frame callback fires once, so re-posting keeps the per-frame
				        // chain alive; once m_running is false, the chain ends.
				        Choreographer.getInstance().postFrameCallback(this);
				    }
				    
				}
			};
		} else {
			logVersionError();
		}
		return c;
	}
	
	Runnable getFPS = new Runnable() {
		@Override
		public void run() {
			while (m_running) {
				m_sm = i.getAndSet(0);  //当前帧数freq
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
	};

}
