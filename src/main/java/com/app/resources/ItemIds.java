/*
 * Holds integer identifiers for named items, one public static int per name, so code can refer to
 * an item by field name instead of by number.
 */
package com.app.resources;

/**
 * The fields are public and not final, so any code can reassign an id; the 17 values cover
 * 0x7f080000 to 0x7f080010 with no gaps or repeats.
 */
public final class ItemIds{
	public static int base_background=0x7f080001; 
	public static int base_btn_refresh=0x7f080006; 
	public static int base_error_extra_text=0x7f080005; 
	public static int base_error_text=0x7f080004; 
	public static int base_networkerrotips=0x7f080003; 
	public static int base_preparing_progress_bar=0x7f080002; 
	public static int buttonPanel=0x7f08000e; 
	public static int content=0x7f08000c; 
	public static int dialog_layout=0x7f08000a; 
	public static int message=0x7f08000d; 
	public static int negativeButton=0x7f080010; 
	public static int network_error_tips=0x7f080000; 
	public static int positiveButton=0x7f08000f; 
	public static int title=0x7f08000b; 
	public static int toast_icon=0x7f080008; 
	public static int toast_layout=0x7f080007; 
	public static int toast_textview=0x7f080009; 
}
