/*
 * Holds the callback method names as string constants; each value is its constant's name with the
 * suffix "Callback", so Pay maps to "PayCallback".
 */
package com.syritra.protocol;

/**
 * notify unity interactive result methods constants.
 *
 */
public abstract class CallbackMethod {

	public static final String Init = "InitCallback";
	public static final String Login = "LoginCallback";

	public static final String AuthLogin = "AuthLoginCallback";
	public static final String SwitchAccount = "SwitchAccountCallback";
	public static final String Logout = "LogoutCallback";
	public static final String Pay = "PayCallback";
	public static final String ExitGame = "ExitGameCallback";
}
