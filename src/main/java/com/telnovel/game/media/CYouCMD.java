package com.telnovel.game.media;

import java.util.HashMap;
import java.util.Map;

public class CYouCMD {
	/**
	 * Runs the command; the map holds its standard output under "input". Null when it cannot
	 * start.
	 */
	public static Map<String, Object> runCmd(String cmd) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("input", Runtime.getRuntime().exec(cmd).getInputStream());
			return map;
		} catch (Exception e) {
			return null;
		}
	}
}
