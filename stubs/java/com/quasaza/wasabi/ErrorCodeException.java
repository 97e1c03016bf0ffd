/*
 * Stand-in for the native DRM SDK's error type (outside code): a result code other than 0 from the SDK's native
 * side becomes this exception.
 */
package com.quasaza.wasabi;

public class ErrorCodeException extends Exception {
	public ErrorCodeException(int errorCode) {
		super("DRM error " + errorCode);
	}

	public static void checkResult(int result) throws ErrorCodeException {
		if (result != 0) {
			throw new ErrorCodeException(result);
		}
	}
}
