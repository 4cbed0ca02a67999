/*
 * Stand-in for the Facebook Android SDK's FacebookError: the error handed to
 * Facebook.DialogListener.onFacebookError when the sign-in answer carries no token.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
