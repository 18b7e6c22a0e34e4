/*
 * Pairs the three frequency constants with their labels. fromID looks a label up in a map filled
 * once at class load and gives null for unknown text.
 */
package com.calvolia.zipchecklist.enums;

import java.util.HashMap;
import java.util.Map;

public enum  TaskFrequency {

    DAILY("Daily"), WEEKLY("Weekly"), MONTHLY("Monthly");

    private static final Map<String, TaskFrequency> taskFrequencyMap = new HashMap<String, TaskFrequency>();

    static {
        for (TaskFrequency type : TaskFrequency.values()) {
            taskFrequencyMap.put(type.text, type);
        }
    }

    public static TaskFrequency fromID(String id) {
        return taskFrequencyMap.get(id);
    }

    private final String text;

    TaskFrequency(String s) {
        text = s;
    }

    public String toString() {
        return text;
    }

    /**
     * Exact, case-sensitive match, and null gives false.
     */
    public boolean isEqual(String viewID) {
        return viewID != null && viewID.equals(text);
    }
}
