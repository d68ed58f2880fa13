/*
 * Loads permission entries and button texts from an asset JSON, then asks for runtime permissions
 * one at a time and reacts to the user's answer. All state is static and shared. m_curIndex is
 * both the position of the current entry and the request code, so RequestPermissionsResult acts
 * only on the reply to the last request. Init must run first, since it sets the activity and
 * context that every other method uses, and it loads the list. CheckStartNeedPermissionIsApply
 * requests the first missing startup permission; each grant, or a decline in the settings dialog,
 * calls it again while m_isRecircle is set, until none is missing.
 */
package com.syritra.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionManager {
	public static Context m_context = null;
	public static Activity m_activity = null;

    /**
     * Starts false and only Init sets it, and only on API 23 or later, so below that, or before
     * Init, every check reports that nothing was requested.
     */
    public static Boolean m_isCheckPermission = false;
    public static Boolean m_isRecircle = false;

	public static String m_permissionOpenSuccess = "";
	public static String m_ButtonOkString = "";
	public static String m_ButtonCancelString = "";
	public static String m_secondButtonOKString = "";
	public static String m_secondButtonCancelString = "";

	/**
	 * -1 until a check starts; then it is the list position of the entry being requested and is
	 * passed as the request code.
	 */
	private static int m_curIndex = -1;
	/**
	 * A single slot reused for every request, so exactly one permission is asked for at a time.
	 */
	private static String[] m_curApplyPermissionStrings = new String[1];
	
	private static ArrayList<PermissionData> m_permissionDataList = new ArrayList<PermissionData>();

    public static void Init(Activity activity) {
        m_context = activity;
        m_activity = activity;
        m_curIndex = -1;

        // Android 6.0以下不需要申请，直接允许申请
        if (Build.VERSION.SDK_INT >= 23)
            m_isCheckPermission = true;

        // True lets replies continue the startup scan; CheckPermissionIsApply clears it and only
        // Init sets it again.
        m_isRecircle = true;

        LoadPermissionSettingJson();
    }

	// 加载权限配置Json
	public static void LoadPermissionSettingJson() {
		// If the asset can't be read, getJson returns "" and the JSONObject constructor throws, so
		// the lists stay empty and the texts stay "".
		String jsonString = getJson("PermissionSetting.json");
		try {
			// A missing key stops parsing at that point; fields and entries read before it are
			// kept.
			JSONObject obj = new JSONObject(jsonString);
			m_permissionOpenSuccess = obj.getString("PermissionOpenSuccess");
			m_ButtonOkString = obj.getString("ButtonOK");
			m_ButtonCancelString = obj.getString("ButtonCancel");
			m_secondButtonOKString = obj.getString("SecondButtonOK");
			m_secondButtonCancelString = obj.getString("SecondButtonCancel");
			JSONArray permissionObj = obj.getJSONArray("PermissionSetting");
			for (int i = 0; i < permissionObj.length(); i++) {
				PermissionData permissionData = new PermissionData();
				JSONObject subObj = permissionObj.getJSONObject(i);
				int pos = subObj.getInt("Index");
				permissionData.m_index = pos;
				permissionData.m_permissionString = subObj.getString("Permission");
				permissionData.m_titleString = subObj.getString("Title");
				permissionData.m_messageString = subObj.getString("Message");
				permissionData.m_secondTitleString = subObj.getString("SecondTitle");
				permissionData.m_secondMessageString = subObj.getString("SecondMessage");
				permissionData.m_StartNeedApply = subObj.getInt("StartNeedApply");
				// Index must not exceed the count of entries loaded so far. Entries listed as 0,
				// 1, 2 make list position equal Index. An Index of 2 when only one entry is loaded
				// throws IndexOutOfBoundsException, which the JSONException catch does not handle.
				m_permissionDataList.add(pos, permissionData);
				Log.i("CYMainActivity", "index=" + pos);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when it has started a request for entry pos; it returns false when checks
	 * are off, pos is outside the list or the permission is already granted.
	 */
	@SuppressLint("NewApi")
	public static Boolean CheckPermissionIsApply(int pos) 
	{
	    if(!m_isCheckPermission)
	        return false;

        Log.i("CheckPermissionIsApply", pos + " m_permissionDataList.size() =" + m_permissionDataList.size());
		if(pos < 0 || pos >= m_permissionDataList.size())
			return false;
		else
		{
			m_curIndex = pos;

            // With this cleared, a later grant or a decline in the settings dialog stops there
            // instead of rerunning the startup scan.
            m_isRecircle = false;

			// 先判断有没有权限
			int value = ContextCompat.checkSelfPermission(m_activity, m_permissionDataList.get(m_curIndex).m_permissionString);
			Log.i("CYMainActivity", "value=" + value + " " + PackageManager.PERMISSION_GRANTED + " " + m_permissionDataList.get(m_curIndex).m_permissionString);
	        if(value != PackageManager.PERMISSION_GRANTED)
	        {				
				m_curApplyPermissionStrings[0] = m_permissionDataList.get(m_curIndex).m_permissionString;

	            // 申请权限
	            startRequestPermission();

	            return true;
	        }
	        else
	        {
	        	return false;
	        }
		}
	}

	@SuppressLint("NewApi")
	public static Boolean CheckStartNeedPermissionIsApply()
	{
        if(!m_isCheckPermission)
            return false;

		Log.i("CYMainActivity", "SDK_INT=" + Build.VERSION.SDK_INT);
		Log.i("CYMainActivity", "m_permissionDataList.size()=" + m_permissionDataList.size());
		
		// 每次都从头开始检查
		m_curIndex = 0;
		while(m_curIndex < m_permissionDataList.size())
		{
			// Only entries with StartNeedApply 1 count; granted ones are passed over.
			if (m_permissionDataList.get(m_curIndex).m_StartNeedApply == 1)
			{
				// 先判断有没有权限，如果没有，就要申请权限
				int value = ContextCompat.checkSelfPermission(m_activity, m_permissionDataList.get(m_curIndex).m_permissionString);
				Log.i("CYMainActivity", "value=" + value + " " + PackageManager.PERMISSION_GRANTED + " " + m_permissionDataList.get(m_curIndex).m_permissionString);
				if(value != PackageManager.PERMISSION_GRANTED)
				{					
					m_curApplyPermissionStrings[0] = m_permissionDataList.get(m_curIndex).m_permissionString;

					// 申请权限
					startRequestPermission();
					// m_curIndex stays on this entry so the reply's request code can be matched to
					// it.
					return true;
				}
			}
			m_curIndex++;
		}

		// Reached once no startup entry lacks its permission, which ends the chain of requests.
		return false;
	}
	
	// Android6.0申请权限
	private static void startRequestPermission() {
		if(m_curIndex >= 0 && m_curIndex < m_permissionDataList.size())
			ActivityCompat.requestPermissions(m_activity, m_curApplyPermissionStrings, m_curIndex);
	}


    
    

	private static void showDialogTipUserGoToAppSetting() 
	{
		if(m_curIndex >= 0 && m_curIndex < m_permissionDataList.size())
		{
			// The second dialog can't be dismissed by back or an outside tap, so the user must
			// pick one of its two buttons.
			new AlertDialog.Builder(m_activity)
				.setTitle(m_permissionDataList.get(m_curIndex).m_secondTitleString)
				.setMessage(m_permissionDataList.get(m_curIndex).m_secondMessageString)
				.setPositiveButton(m_secondButtonOKString, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						goToAppSetting();
					}
				})
				.setNegativeButton(m_secondButtonCancelString, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						if(!m_isRecircle)
							return;

						// The scan starts again at 0, so it asks first for the entry just refused,
						// which is still not granted.
						CheckStartNeedPermissionIsApply();
					}
				})
				.setCancelable(false)
				.show();
		}
	}

	// 跳转到当前应用的设置界面
	@SuppressLint("InlinedApi")
	private static void goToAppSetting() 
	{
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", m_activity.getPackageName(), null);
		intent.setData(uri);
		// The settings screen also uses m_curIndex as its request code, so its result reaches the
		// activity's onActivityResult under that code.
		m_activity.startActivityForResult(intent, m_curIndex);
	}
	
	// 授权回调
	@SuppressLint("NewApi")
	public static void RequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) 
	{
		// Replies carrying any other request code are ignored, and so are interrupted requests,
		// which Android answers with no results.
		if(requestCode == m_curIndex && grantResults.length > 0)
		{
	        if(!m_isCheckPermission)
	            return;

			// Only the first result is read because each request carries a single permission.
			if(grantResults[0] != PackageManager.PERMISSION_GRANTED) 
			{
				showDialogTipUserGoToAppSetting();
			}
			else
			{
				Toast.makeText(m_activity, m_permissionOpenSuccess, Toast.LENGTH_SHORT).show();

				if(!m_isRecircle)
					return;

				CheckStartNeedPermissionIsApply();
			}
		}
	}
	
	// 读取Json
	public static String getJson(String fileName)
	{
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        // m_context is set only by Init, so this must not run before it.
        AssetManager assetManager = m_context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName))))
		{
			String line = "";
			while ((line = bf.readLine()) != null) 
			{
				// Lines are joined with no separator; in JSON, line breaks between tokens are only
				// whitespace, so parsing is unaffected.
				stringBuilder.append(line);
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
			// Text read before the error is dropped, so callers get "" rather than cut-off JSON.
			stringBuilder.delete(0, stringBuilder.length());
		}
		return stringBuilder.toString().trim();	
	}
	
}
