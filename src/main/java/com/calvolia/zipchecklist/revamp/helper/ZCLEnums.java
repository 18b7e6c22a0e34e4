/*
 * Gathers filter and status keywords and finds them by their text through a table built once at
 * class load. The texts differ in case: ALL is "All", most are lowercase, and the recipient and
 * category codes are uppercase, so fromID and isEqual match only exact text.
 */
package com.calvolia.zipchecklist.revamp.helper;

import java.util.HashMap;
import java.util.Map;

public enum ZCLEnums {

    ALL("All"),
    YEARLY("yearly"),
    MONTHLY("monthly"),
    WEEKLY("weekly"),
    DAILY("daily"),
    ALL_RECIPIENTS("ALL_RECIPIENTS"),
    CMD("CMD"),
    DSCA("DSCA"),
    INFO("INFO"),
    OVERDUE("overdue"),
    COMPLETED("completed"),
    DELAY("delay"),
    ;

    private static final Map<String, ZCLEnums> zsbEnumsMap = new HashMap<>();
    static
    {
        for(ZCLEnums levels : ZCLEnums.values())
            zsbEnumsMap.put(levels.text, levels);
    }
    /**
     * Keys are the texts, so fromID("Daily") gives null while fromID("daily") gives DAILY.
     */
    public static ZCLEnums fromID(String zsbLevelID)
    {
        return zsbEnumsMap.get(zsbLevelID);
    }

    private final String text;
    ZCLEnums(String text)
    {
        this.text = text;
    }
    @Override
    public String toString()
    {
        return this.text;
    }
    public boolean isEqual(String anotherID)
    {
        return anotherID != null && anotherID.equals(text);
    }
}
