/*
 * Holds a user ID and token, and toString renders them as "userID=…&token=…", the format
 * parseFuncParam splits.
 */
package com.syritra.protocol;

public class AuthInfo {

	public String m_userID;
	public String m_token;

	public AuthInfo(String userID, String token) {

		this.m_userID = userID;
		this.m_token = token;
	}
	
	public String toString() {
		
		return "userID=" + m_userID + "&token=" + m_token;
	}
}
