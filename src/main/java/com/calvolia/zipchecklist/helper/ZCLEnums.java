package com.calvolia.zipchecklist.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Pairs each constant with its label text and resolves labels back through a map filled once at
 * class load, with fromID giving null for unknown text.
 */
public enum  ZCLEnums {

	/**
	 * Labels differ in case, "All" beside "yearly", and lookup is case-sensitive, so "all" finds
	 * nothing.
	 */
	ALL("All"), YEARLY("yearly"), MONTHLY("monthly"), WEEKLY("weekly"), DAILY("daily"), ALL_RECIPIENTS("ALL_RECIPIENTS"), CMD("CMD"), DSCA("DSCA"), INFO("INFO"),
    OVERDUE("overdue"), COMPLETED("completed"), DELAY("delay");

	private static final Map<String, ZCLEnums> zsbEnumsMap = new HashMap<String, ZCLEnums>();

	static {
		for (ZCLEnums type : ZCLEnums.values()) {
			zsbEnumsMap.put(type.text, type);
		}
	}

	public static ZCLEnums fromID(String id) {
		return zsbEnumsMap.get(id);
	}

	private final String text;

	ZCLEnums(String s) {
		text = s;
	}

	public String toString() {
		return text;
	}

	public boolean isEqual(String viewID) {
		return viewID != null && viewID.equals(text);
	}
}
