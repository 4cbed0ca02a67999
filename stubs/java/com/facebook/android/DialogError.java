/*
 * Stand-in for the Facebook Android SDK's DialogError: the error handed to
 * Facebook.DialogListener.onError when sign-in cannot reach the server.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
