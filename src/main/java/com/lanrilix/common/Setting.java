/*
 * Stores app settings in the private "whsetting" SharedPreferences file and keeps a JSON list
 * string on disk. Each getPreferences call builds a new instance with its own editor, so the
 * in-memory sound flag and list string live only as long as that instance. Setters commit
 * synchronously.
 */
package com.lanrilix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvatix.app.baseStruct.MyApplication;
import com.fenvatix.baseData.data.VersionenData;
import com.fenvatix.tools.json.JsonArray;
import com.fenvatix.tools.json.JsonParser;
import com.fenvatix.tools.utils.FileTools;

public class Setting {
	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;
	public final String TAG = "com.lanrilix.common.Setting";

	/**
	 * Cached sound flag: -1 means not yet known, so getSoundOpen falls back to the stored value; 1
	 * is on and 0 is off.
	 */
	private int open = -1;

	private Setting(Context context) {
		mPref = context.getSharedPreferences("whsetting", Context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}

	public static Setting getPreferences() {
		 return new Setting(MyApplication.getApplication());
	}

	public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mPref.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unRegisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mPref.unregisterOnSharedPreferenceChangeListener(listener);
	}

	public SharedPreferences getSharedPreferences() {
		return mPref;
	}

	public SharedPreferences.Editor getEditor() {
		return mEditor;
	}

	public void setUniqid(String uniqid) {
		mEditor.putString("uniqid", uniqid);
		mEditor.commit();
	}

	public String getUniqid() {
		return mPref.getString("uniqid", "");
	}

	public String getCookie() {
		return mPref.getString("cookie", "");
	}

	public void setCookie(String cookie) {
		mEditor.putString("cookie", cookie);
		mEditor.commit();
	}

	public void setSoundOpen(boolean open) {
		this.open = open ? 1 : 0;
		mEditor.putInt("SoundOpen", open ? 1 : 0);
		mEditor.commit();
	}

	public boolean getSoundOpen() {
		if (open > -1) {
			return open == 1;
		}
		// With no stored value, the default 1 makes sound count as on.
		return mPref.getInt("SoundOpen", 1) == 1;
	}

	private String umengList;

	public void setUmengList(String comments) {
		// Empty or null input is dropped, so an earlier file and cached string stay as they are.
		if (TextUtils.isEmpty(comments)) {
			return;
		}
		this.umengList = comments;
		FileTools ftool = FileTools.GetInstance();
		String Directorypath = ftool.GetFileBasePath() + "/wwkh/catch/umeng";
		ftool.writeFile(Directorypath, comments);
	}

	public VersionenData.UmengcountList getUmengcountList() {
		FileTools ftool = FileTools.GetInstance();
		String Directorypath = ftool.GetFileBasePath() + "/wwkh/catch/umeng";
		String comment_str;
		// Prefers the string cached in this instance; a fresh instance has none and reads the file
		// written by setUmengList.
		if (TextUtils.isEmpty(umengList)) {
			comment_str = ftool.readString(Directorypath);
		} else {
			comment_str = umengList;
		}
		if (TextUtils.isEmpty(comment_str)) {
			return null;
		}
		// The parse result is cast to JsonArray, so the stored text must be a JSON array.
		JsonArray array = (JsonArray) JsonParser.parse(comment_str);
		return VersionenData.UmengcountList.parser(array);
	}
}
