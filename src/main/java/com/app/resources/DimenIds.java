package com.app.resources;

/**
 * Non-final like the other id tables, so callers read values at run time.
 */
public final class DimenIds{
	public static int dimenIdA=0x7f070000; 
	public static int dimenIdB=0x7f070001; 
	public static int dimenIdC=0x7f070004; 
	public static int dimenIdD=0x7f070002; 
	public static int dimenIdE=0x7f070003; 
	public static int alertDialogStyle=0x7f070000;
}
