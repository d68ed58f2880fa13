/*
 * Plain mutable holder for user, server and role fields, with no logic.
 */
package com.syritra.protocol;

public class GameInfo {

	public String UserID;
	
	public int ServerID;
	public String ServerName;
	
	public String RoleID;
	public String RoleName;
	public int RoleLevel;
	public int RoleVipLevel;
}
