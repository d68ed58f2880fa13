/*
 * Holds the process-wide Context and a lazily fetched ApplicationInfo for other helpers, and
 * parses "key=value&key=value" strings into a map.
 */
package com.syritra.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UtilHelper {

	private static Context m_context = null;
	private static ApplicationInfo m_appInfo = null;

	/**
	 * Must be called before getContext or getApplicationInfo; until then both work from a null
	 * context.
	 */
	public static void onInit(Context context) {

		m_context = context;
	}

	public static Context getContext() {
		return m_context;
	}
	
	public static ApplicationInfo getApplicationInfo() {
		
		// The lookup result is cached; if it throws, the field stays null and the next call tries
		// again.
		if(null == m_appInfo) {
			
			try {
				m_appInfo = m_context.getPackageManager().getApplicationInfo(m_context.getPackageName(), PackageManager.GET_META_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return m_appInfo;
	}

	public static Map<String, String> parseFuncParam(String source) {

		Log.i("Unity", "UtilHelper parseFuncParam source: " + source);

		String[] clauses = source.split("&");
		Map<String, String> params = new HashMap<String, String>(clauses.length);

		for (String clause : clauses) {

			// Only the first two pieces are used, so "k=v=w" maps k to v, while "a=" splits to one
			// piece and is skipped; a repeated key keeps its last value, and a null source throws.
			String[] paramClause = clause.split("=");

			if (2 <= paramClause.length) {

				params.put(paramClause[0], paramClause[1]);
			} else {

				Log.w("Unity", "UtilHelper parseFuncParam invalid key-value param: " + clause);
			}
		}

		Log.i("Unity", "UtilHelper parseFuncParam result: " + params);
		return params;
	}
}
