// Stand-in for the chat SDK's EaseMobException (the real SDK is not available here): thrown when
// a message cannot be sent.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
