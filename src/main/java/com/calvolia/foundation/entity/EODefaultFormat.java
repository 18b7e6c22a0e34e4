package com.calvolia.foundation.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The user's display formats (EOCurrentUser.defaultFormat).
 */
public class EODefaultFormat {

    /** "C" for Celsius, anything else Fahrenheit. */
    @SerializedName("temparatureFormart")
    public String tempFormat;
}
