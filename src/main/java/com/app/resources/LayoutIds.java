/*
 * Maps four layout names to distinct integer ids, each in a reassignable static field.
 */
package com.app.resources;

public final class LayoutIds{
	public static int activity_feedback=0x7f030000; 
	public static int activity_feedback_more=0x7f030001; 
	public static int activity_login=0x7f030002; 
	public static int alert_dialog=0x7f030003; 
}
