/*
 * Integer ids of five styles, one public static field per style name.
 */
package com.app.resources;

public final class StyleIds{
	public static int AlertDialog=0x7f070000; 
	public static int AppTheme=0x7f070001; 
	public static int Dialog=0x7f070004; 
	public static int DialogText=0x7f070002; 
	public static int ToastText=0x7f070003; 
}
