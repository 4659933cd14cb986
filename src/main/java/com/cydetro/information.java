package com.cydetro;

public class information {

	// Google's published sample ad units, which always serve test ads.
	public static String admob_banner_id = "ca-app-pub-3940256099942544/6300978111";
	public static String admob_full_screen_id = "ca-app-pub-3940256099942544/1033173712";

	// The servers of the push link (url_by_id) and of the custom ads area.
	public static String content_server = "https://content.example";
	public static String ads_server = "https://ads.example";
}
