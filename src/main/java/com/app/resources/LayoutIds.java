package com.app.resources;

/**
 * Non-final static ints, so callers read each value at run time rather than inlining it.
 */
public final class LayoutIds{
	public static int layoutIdA=0x7f030000; 
	public static int layoutIdB=0x7f030001; 
	public static int layoutIdC=0x7f030002; 
	public static int layoutIdD=0x7f030003; 
	public static int alertDialog=0x7f030003;
}
