/*
 * Reads CPU details from /proc/cpuinfo and from cpu0's cpuinfo_max_freq through CYouCMD.runCmd.
 * That call must return a map whose "input" entry is the command's output stream, or null on
 * failure. Each reader drains and closes that stream itself, and reports failure as a fixed
 * message string or false instead of throwing. getSupportQuality turns the maximum clock into a
 * quality level, while ifIntelCPU, ifSupportNeon and ifSupportVfp match substrings so callers can
 * pick a CPU-specific build.
 */
package com.telnovel.game.media;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class CYouInfos {
	public static boolean mbNativePlayer = true;

	public CYouInfos() {
	}

	/**
	 * Maps the maximum clock in kHz to level 1, 2 or 4: 800000 gives 1, 1200000 gives 2 (the
	 * inclusive range 1000000 to 1500000), and 1800000 gives 4. getCPUClock's error strings fail
	 * to parse, so the catch leaves the level at 1.
	 */
	public static int getSupportQuality(){
		int clock = 1;
		try{
			int cpu_clock = Integer.parseInt(getCPUClock());
			if( cpu_clock >= 1000*1000 ){
				if( cpu_clock >= 1000*1000 && cpu_clock <= 1500*1000 ){
					clock = 2;
				} else{
					clock = 4;
				}
			}
		}catch( Exception e ){
			e.printStackTrace();
		}
		return clock;
	}

	/**
	 *获取CPU最大频率（单位KHZ）
	 * "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" 存储最大频率的文件的路径
	 * @return  返回String 最大频率
	 */
	public static String getCPUClock(){
		String str= "";
		Map<String, Object> mapRet = CYouCMD.runCmd("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		if( null == mapRet )
			return "Sorry, Run Cmd Failure !!!";
		InputStream input = (InputStream)mapRet.get("input");
		InputStreamReader isr = new InputStreamReader(input);
		BufferedReader br = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		try {
			// Lines are joined with no separator, so the one-line frequency file yields bare
			// digits that Integer.parseInt can accept.
			while( null != (str = br.readLine())){		//在一次性读入一个字符串
				sb.append(str);
			}
			return sb.toString();
		} catch (Exception ex) {
			return "Read InputStream Failure !!!";
		}
		finally{
			try {
				br.close();
			} catch (IOException e) {
			}
			try {
				isr.close();
			} catch (IOException e) {
			}
			if( null != input ){
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * 获取CPU指令集合
	 * @return 包含"neon"字样说明支持neon，包含"vfp"字样说明支持vfp
	 */
	public static String getCPUFeatures(){
		String str= "";
		Map<String, Object> mapRet = CYouCMD.runCmd("cat /proc/cpuinfo");
		if( null == mapRet )
			return "Sorry, Run Cmd Failure !!!";
		InputStream input = (InputStream)mapRet.get("input");
		InputStreamReader isr = new InputStreamReader(input);
		BufferedReader br = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		try {
			while( null != (str = br.readLine())){		//在一次性读入一个字符串
				// Only lines containing the case-sensitive word "Features" are kept, joined
				// without separators, so the neon and vfp checks search all of them.
				if( str.indexOf("Features") != -1 )
					sb.append(str);
			}
			return sb.toString();
		} catch (Exception ex) {
			return "Read InputStream Failure !!!";
		}
		finally{
			try {
				br.close();
			} catch (IOException e) {
			}
			try {
				isr.close();
			} catch (IOException e) {
			}
			if( null != input ){
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}

	
	public static boolean ifIntelCPU(){
		boolean result = false;
		String str= "";
		Map<String, Object> mapRet = CYouCMD.runCmd("cat /proc/cpuinfo");
		if( null == mapRet )
			return result;
		InputStream input = (InputStream)mapRet.get("input");
		InputStreamReader isr = new InputStreamReader(input);
		BufferedReader br = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		try {
			while( null != (str = br.readLine())){		//在一次性读入一个字符串
				// The match ignores case and can occur on any cpuinfo line; the loop stops at the
				// first hit.
				if( str.toLowerCase().indexOf("intel") != -1 ){
					result = true;
					break;
				}
			}
		} catch (Exception ex) {
			result = false;
		}
		finally{
			try {
				br.close();
			} catch (IOException e) {
			}
			try {
				isr.close();
			} catch (IOException e) {
			}
			if( null != input ){
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	
	/**判断是否支持NEON指令集*/
	public static boolean ifSupportNeon(){
		String strNEON = "neon";
		String strCPUFeatures = getCPUFeatures();
		// Neither error message from getCPUFeatures contains "neon" or "vfp", so a failed read
		// gives false here and in ifSupportVfp.
		return ( strCPUFeatures.indexOf(strNEON) != -1 );		
	}
	
	/**判断是否支持VFP指令集*/
	public static boolean ifSupportVfp(){
		String strVFP = "vfp";
		String strCPUFeatures = getCPUFeatures();
		return ( strCPUFeatures.indexOf(strVFP) != -1 );		
	}
}
