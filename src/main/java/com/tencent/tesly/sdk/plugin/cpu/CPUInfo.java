/*
 * Computes CPU usage fractions for a process and its threads on Linux by sampling the /proc/stat
 * totals line and per-task stat files. The previous samples are kept in static fields shared by
 * every caller. getProcessCpuUsage refreshes the system-wide jiffy delta, then divides the
 * process's jiffy delta by it. getThreadCpuUsage divides a thread's delta by the process delta
 * that call stored, so it only has a meaningful denominator after a process sample. Results are
 * fractions truncated to two decimals, with -1 for invalid input.
 */
package com.tencent.tesly.sdk.plugin.cpu;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.HashMap;

public class CPUInfo {

	
	/**
	 * True until the first /proc/stat read, which only seeds the baselines, so added_total_cpu
	 * stays 0 and the first process sample comes out as 0.
	 */
	private static boolean initCpu = true;
	private static double last_total_cpu = 0d; // 总的
	private static double last_total_idle = 0d; // 空闲
	private static double added_total_cpu = 0d;
	private static double last_process_cpu = 0d; //上一次进程的
	
	private static double added_process_cpu = 0d; //当前进程和上一次进程的差
	

	private static HashMap<String,Double> last_thread_cpu; //线程的
	
	private static void getTotalCpuUsage() {
		double c_idle = 0;
		double c_cpu = 0;
			try {
				RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
				// cpu卡内的数字依次为用户模式，低优先级模式(nice)，核心模式，空闲任务的时间，
				// 下面是2.6内核版本增加的数字,分别为等待I/O完成的时间，硬中断时间
				// ，软中断时间和虚拟化环境中其它操作系统花费的时间。
				String load = reader.readLine();

				// The totals line starts with "cpu" and two spaces, so toks[1] is empty and the
				// counters begin at toks[2]; toks[5] is idle and the other six are summed as busy
				// time.
				String[] toks = load.split(" ");
				c_idle = Double.parseDouble(toks[5]);
				c_cpu = Double.parseDouble(toks[2]) + Double.parseDouble(toks[3])
						+ Double.parseDouble(toks[4]) + Double.parseDouble(toks[6])
						+ Double.parseDouble(toks[8]) + Double.parseDouble(toks[7]);
				reader.close();

			} catch (IOException ex) {
				ex.printStackTrace();
			}
			
			
			if (initCpu) {
				initCpu = false;
				last_total_idle = c_idle;
				last_total_cpu = c_cpu;
			} else {
				// Busy plus idle jiffies elapsed since the previous read across all cores, used as
				// the denominator for process usage.
				added_total_cpu = (c_cpu + c_idle) - (last_total_cpu + last_total_idle);
				last_total_cpu = c_cpu;
				last_total_idle = c_idle;
			}
	}
	
	
	
	public static double getThreadCpuUsage(int pid, int tid, String[]tname) {
		double usage = -1;
		if (pid > 0 && tid > 0) {
			String file = "/proc/" + pid + "/task/" + tid;
			usage = getThreadCpuUsage(file,tname);
		}
		return usage;
	}
	
	public static double getThreadCpuUsage(String file, String[]tname){
		double usage = -1;
		if (file != null) {
			if (!file.endsWith("/stat")) {
				file += "/stat";
			}
			File f = new File(file);
			if (f.exists()) {
				String[] result = parseCPUStat(file);
				if (result != null) {
					if (tname != null) {
						tname[0] = result[0];
					}
					double curCpuTime = Double.parseDouble(result[1]) + Double.parseDouble(result[2]) + Double.parseDouble(result[3]) + Double.parseDouble(result[4]);
					double lastThreadCpu = 0d;
					if (last_thread_cpu != null) { 
						if (last_thread_cpu.containsKey(file)) {
							lastThreadCpu = last_thread_cpu.get(file);
						}
					}
					// A zero previous value means no earlier sample for this path, so the first
					// call per thread returns -1 and only records the baseline.
					if (curCpuTime > 0 && lastThreadCpu > 0) {
						usage = div(curCpuTime - lastThreadCpu, added_process_cpu, 2);
					}
					
					if (last_thread_cpu == null) {
						last_thread_cpu = new HashMap<String, Double>();
					}
					// Keyed by the full stat path, so each pid/tid pair is tracked separately, and
					// entries are never removed.
					last_thread_cpu.put(file, curCpuTime);
					
				}
			}
		}
		return usage;
	}
	
	
	/**
	 * 获取前后两此cpu的文件内容
	 * @return 0 : name, 1: u ,2: s, 3: cu, 4: cs
	 */
	private static String[] parseCPUStat(String cpufile) {
		String[] result = null;
		if (cpufile != null) {
			RandomAccessFile fr = null;
			try {
				fr = new RandomAccessFile(cpufile, "r");
				String cpu = fr.readLine();
				if (cpu != null) {
					result = new String[5];
					// The name in parentheses can contain spaces, so fields are split after the
					// last ')' and the space after it; fields[0] is then the state, and
					// fields[11..14] are utime, stime, cutime and cstime.
					int nameEnd = cpu.lastIndexOf(')');
					String[] fields = cpu.substring(nameEnd + 2).split(" ");
					result[0] = cpu.substring(cpu.indexOf('('), nameEnd + 1); //名字
					result[1] = fields[11];//<user mode time> 
					result[2] = fields[12];//<system mode time> 
					result[3] = fields[13];//<children user mode time> 
					result[4] = fields[14];//<chilren system mode time> 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//关闭文件
			if (fr != null) {
				try {
					fr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	
	/**
	 * 获取进程所占cpu的百分比
	 */
	public static double getProcessCpuUsage(int pid) {
		double usage = -1;
		if (pid >= 0) {
			//更新底层cpu time
			getTotalCpuUsage();
			String cpuPath = "/proc/" + pid + "/stat";
			String[] result = parseCPUStat(cpuPath);
			double curCpuTime = Double.parseDouble(result[1]) 
								+ Double.parseDouble(result[2])
								+ Double.parseDouble(result[3])
								+ Double.parseDouble(result[4]) ;
			added_process_cpu = curCpuTime - last_process_cpu;
			if (added_process_cpu > added_total_cpu) {
				added_process_cpu -= added_total_cpu;
			}
			
			if (added_process_cpu < 0) {
				added_process_cpu = 0;
			}
			// For example, a process delta of 30 jiffies over a total delta of 200 gives 0.15.
			usage = div(added_process_cpu, added_total_cpu, 2);
			last_process_cpu = curCpuTime;

		}
		return usage;
	}
	
	 private static double div(double d1,double d2,int scale){  
		 double d = 0d;
		// A non-positive numerator or denominator yields 0, which covers the first sample and an
		// idle process.
		if (d1 <= 0 || d2 <= 0) {
			 d = 0d;
		 } else {
			 BigDecimal bd1 = new BigDecimal(d1);
			 BigDecimal bd2 = new BigDecimal(d2);
			 // ROUND_DOWN truncates, so 0.159 becomes 0.15 rather than 0.16.
			 d = bd1.divide(bd2, scale, BigDecimal.ROUND_DOWN).doubleValue();
		 }  	
	        return d;  
	 }
	
}
