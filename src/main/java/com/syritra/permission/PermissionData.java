/*
 * Holds one permission entry from the settings JSON: its permission name, dialog texts and whether
 * startup requests it.
 */
package com.syritra.permission;

public class PermissionData {
    public int m_index = -1;		// index
	public String m_permissionString = "";
	public String m_titleString = "";
	public String m_messageString = "";
	public String m_secondTitleString = "";
	public String m_secondMessageString = "";
	public int m_StartNeedApply = -1; 	// 0 no    1 need
}
