/*
 * Predicates comparing a long result code to fixed values, two of which also require a sub-code
 * string.
 */
package com.lanvenex.music.helper;

public class ResultCodes {

	public static boolean isCode1001(long code) {
		return code == 1001;
	}
	
	public static boolean isCode1004Sub10002(long code,String subCode) {
		// The code is checked first, so for any code other than 1004 subCode is not read and may
		// be null; for 1004 it must be non-null.
		return (code == 1004) && subCode.equals("10002");
	}
	
	public static boolean isCode1002(long code) {
		return code == 1002;
	}
	
	public static boolean isCode1004Sub10001(long code,String subCode) {
		return (code == 1004) && subCode.equals("10001");
	}
	
	public static boolean isCode1010(long code) {
		return code == 1010;
	}

	public static boolean isCode1003(long code) {
		return code == 1003;
	}

	public static boolean isCode1005(long code) {
		return code == 1005;
	}

	public static boolean isCode1006(long code) {
		return code == 1006;
	}
	
	public static boolean isCode1004(long code) {
		return code == 1004;
	}
	
	public static boolean isCode1008(long code) {
		return code == 1008;
	}

	public static boolean isCode1009(long code) {
		return code == 1009;
	}

}
