/*
 * Integer result codes 0 to 6, each distinct: the first three are general outcomes, 3 to 5 cover
 * auth login results, and 6 marks unsupported exit.
 */
package com.syritra.protocol;

/**
 * notify unity interactive result status constants.
 *
 */
public abstract class CallbackStatus {

	public static final int Success     = 0x00;
	public static final int Failed      = 0x01;
	public static final int Cancel      = 0x02;
	
	public static final int AuthLoginResponseError     = 0x03;
	public static final int AuthLoginProcessException  = 0x04;
	public static final int AuthLoginProcessFailed     = 0x05;
	
	public static final int ExitGameUnsupported  = 0x06;
}
