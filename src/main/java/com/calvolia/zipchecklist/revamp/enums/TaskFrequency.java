/*
 * Maps each task frequency to its display label and back: a lookup table filled once at class load
 * lets fromID turn a label such as "Weekly" into WEEKLY, while toString and isEqual use that same
 * label.
 */
package com.calvolia.zipchecklist.revamp.enums;

import java.util.HashMap;
import java.util.Map;

public enum TaskFrequency {
    DAILY("Daily"),
    WEEKLY("Weekly"),
    MONTHLY("Monthly");

    private static final Map<String, TaskFrequency> taskFrequencyMap = new HashMap<String, TaskFrequency>();
    static {
        for (TaskFrequency frequency: TaskFrequency.values())
            taskFrequencyMap.put(frequency.text, frequency);
    }
    /**
     * Matching is exact and case-sensitive, so "weekly" or null gives null rather than an
     * exception.
     */
    public static TaskFrequency fromID(String id) {
        return taskFrequencyMap.get(id);
    }
    private final String text;

    TaskFrequency(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public boolean isEqual(String anotherString) {
        return anotherString != null && anotherString.equals(this.text);
    }
}
