/*
 * Ties each task type to its label text. The static map lets fromID turn a label back into a
 * constant, and an unknown label gives null.
 */
package com.calvolia.zipchecklist.enums;

import java.util.HashMap;
import java.util.Map;

public enum TaskType {

    /**
     * Labels are matched case-sensitively, so "yes/no" resolves but "YES/NO" does not, while
     * STRING and NUMBER carry upper-case labels.
     */
    YES_NO("yes/no"), TEMPERATURE("temperature"), EQUIPMENT("equipment"), THERMOMETER("thermometer"), STRING ("STRING"),
    NUMBER("NUMBER"), UNASSIGNED("Unassigned");

    private static final Map<String, TaskType> taskTypeMap = new HashMap<String, TaskType>();

    static {
        for (TaskType type : TaskType.values()) {
            taskTypeMap.put(type.text, type);
        }
    }

    public static TaskType fromID(String id) {
        return taskTypeMap.get(id);
    }

    private final String text;

    TaskType(String s) {
        text = s;
    }

    public String toString() {
        return text;
    }

    public boolean isEqual(String viewID) {
        return viewID != null && viewID.equals(text);
    }
}
