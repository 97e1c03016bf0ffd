package com.app.resources;

/**
 * Fields are static but not final, so they are not compile-time constants and callers read them at
 * run time instead of inlining them.
 */
public final class ItemIds{
	public static int itemIdA=0x7f080001; 
	public static int itemIdB=0x7f080006; 
	public static int itemIdC=0x7f080005; 
	public static int itemIdD=0x7f080004; 
	public static int itemIdE=0x7f080003; 
	public static int itemIdF=0x7f080002; 
	public static int itemIdG=0x7f08000e; 
	public static int itemIdH=0x7f08000c; 
	public static int itemIdI=0x7f08000a; 
	public static int itemIdJ=0x7f08000d; 
	public static int itemIdK=0x7f080010; 
	public static int itemIdL=0x7f080000; 
	public static int itemIdM=0x7f08000f; 
	public static int itemIdN=0x7f08000b; 
	public static int itemIdO=0x7f080008; 
	public static int itemIdP=0x7f080007; 
	public static int itemIdQ=0x7f080009; 
	public static int title=0x7f08000b;
	public static int content=0x7f08000c;
	public static int message=0x7f08000d;
	public static int positiveButton=0x7f08000f;
	public static int negativeButton=0x7f080010;
}
