/*
 * Shared constants: two class-name strings, a zero key for unassigned tasks, Bluetooth extra keys
 * and a request code, device names, and the degree sign.
 */
package com.calvolia.zipchecklist.helper;

public class ZCLConstant {
 	public static String EOLog = "EOLog";
 	public static String EOSiteTask = "EOSiteTask";
 	/**
 	 * Zero matches the key ZCLFilter gives its synthetic Unassigned role row.
 	 */
 	public static final long UNASSIGED_TASKPK = 0L;

	// These are used with Bluetooth
	public static final String EXTRA_DATA = "EXTRA_DATA";
	public static final String CHARACTERISTICS_UUID = "CHARACTERISTICS_UUID";

	public static final String PROBE_DEVICE_NAME = "Blue2";
	public static final String COMPARK_DEVICE = "P250";

	public static final int BLUETOOTH_ON_REQUEST = 112;

	// Temperature Device
	public static final String ALTAMETRICS_DEVICE_NAME = "Altametrics Temp Probe v0.1";
	/**
	 * Unicode escape for the degree sign.
	 */
	public static final String DEGREE = "\u00B0";

}
