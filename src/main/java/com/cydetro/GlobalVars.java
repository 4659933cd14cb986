/*
 * Shared static strings describing the device, its network and its location; each stays null until
 * some code assigns it.
 */
package com.cydetro;

public class GlobalVars {

	public static String network_type;
	public static String currentPhoneNumber;
	public static String currentCountryISO;
	public static String currentCountryISO_ccode;
	public static String dev_uid;
	public static String app_version;
	public static String device_netmac;
	public static String device_name;
	public static String device_coord;
}
