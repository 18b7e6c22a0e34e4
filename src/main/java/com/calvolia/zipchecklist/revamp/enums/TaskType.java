/*
 * Names the kinds of checklist task by their display labels; fromID turns a label back into a
 * constant through a table built once at class load, and toString gives the label back.
 */
package com.calvolia.zipchecklist.revamp.enums;

import java.util.HashMap;
import java.util.Map;

public enum TaskType {
    LIST("List"),
    /**
     * The label has a slash, so fromID needs exactly "Yes/No", not the constant name YES_NO.
     */
    YES_NO("Yes/No"),
    TEMPERATURE("Temperature"),
    EQUIPMENT("Equipment"),
    THERMOMETER("Thermometer"),
    TEXT("Text"),
    NUMBER("Number"),
    CURRENCY("Currency"),
    UNASSIGNED("Unassigned");

    private static final Map<String, TaskType> taskTypeMap = new HashMap<String, TaskType>();
    static {
        for (TaskType type: TaskType.values())
            taskTypeMap.put(type.text, type);
    }
    /**
     * An unknown or null label gives null, not UNASSIGNED.
     */
    public static TaskType fromID(String id) {
        return taskTypeMap.get(id);
    }
    private final String text;

    TaskType(String text) {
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
