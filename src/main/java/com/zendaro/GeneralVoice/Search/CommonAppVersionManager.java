/*
 * Compares the installed version with the one last recorded in private SharedPreferences and shows
 * an alert carrying the app's description when they differ. The constructor reads the current name
 * and code from PackageManager and the stored pair from preferences, so every check compares
 * against what was stored at construction. Showing the dialog never stores anything; only
 * updateLastVersion writes the current pair back and copies it into the fields, after which
 * isNewVersion returns false for this instance.
 */
package com.zendaro.GeneralVoice.Search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/*
 * Version Check Dialog Show
 */
public class CommonAppVersionManager {
	//version setting
	public final String PREFS_NAME = "CommonAppVersionManager";
	/**
	 * Preference keys for the last recorded version name and code, read in the constructor and
	 * written by updateLastVersion.
	 */
	public final String PREFS_LAST_VERSION_NAME = "LastVersionName";
	public final String PREFS_LAST_VERSION_CODE = "LastVersionCode";
	public final String PREFS_VERSION_MESSAGE = "VersionUpMessage";
	
	public final String TITLE_VERSION_CHECK = "Version Check";
	
	private Context context;
	
	//App Information
	//Versionの記述はAndroidManifest.xml内で行う
	private String currentVersionName;
	private int currentVersionCode;
	private String lastVersionName;
	private int lastVersionCode;
	private String description;
	
	public CommonAppVersionManager(Context con) {
		context = con;
		try {
			//AppPackage Manager
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getApplicationInfo().packageName, 0);
			
			currentVersionName = pi.versionName;
			currentVersionCode = pi.versionCode;
			// The text shown in both dialogs is the application's description resource, loaded
			// once here.
			description = pm.getApplicationInfo(context.getPackageName(), 0).loadDescription(pm).toString();
			
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			// On first run the defaults are "" and 0, so any non-empty current name counts as new
			// and the title reads "Version Check:  to 1.2".
			lastVersionName = prefs.getString(PREFS_LAST_VERSION_NAME, "");
			lastVersionCode = prefs.getInt(PREFS_LAST_VERSION_CODE, 0);
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 前バージョンと異なった場合に自動的にメッセージ表示する
	 */
	public void checkNewVersionMessage() {
		checkNewVersionMessage_(null);
	}
	
	/*
	 * 前バージョンと異なった場合に自動的にメッセージ表示する
	 * OnClickListenerをセットする
	 */
	public void checkNewVersionMessage(DialogInterface.OnClickListener onClickListener)  {
		checkNewVersionMessage_(onClickListener);
	}
	
	/*
	 * 前バージョンと異なった場合に各メッセージ表示する
	 * 前バージョンはコンストラクタで読み込む
	 */
	private void checkNewVersionMessage_(DialogInterface.OnClickListener onClickListener) {
		if (isNewVersion()) {
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			// Title example: stored "1.0" and installed "1.1" give "Version Check: 1.0 to 1.1".
			ab.setTitle(TITLE_VERSION_CHECK + ": " + lastVersionName + " to " + currentVersionName);
			ab.setMessage(description);
			// With a null listener, the OK button just closes the dialog.
			ab.setPositiveButton("OK", onClickListener);
			ab.show();
			
		}
	}
	
	/*
	 * 最新バージョンのメッセージを表示する
	 */
	public void showNewVersionMessage() {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle(TITLE_VERSION_CHECK + ":　" + currentVersionName);
		ab.setMessage(description);
		ab.setPositiveButton("OK", null);
		ab.show();
	}
	
	/*
	 * CurrentVersionNameを返す
	 */
	public String getCurrentVersionName() {
		return currentVersionName;
	}
	
	/*
	 * CurrentVersionCodeを返す
	 */
	public int getCurrentVersionCode() {
		return currentVersionCode;
	}
	
	/*
	 * LastVersionNameを返す
	 */
	public String getLastVersionName() {
		return lastVersionName;
	}
	
	/*
	 * LastVersionCodeを返す
	 */
	public int getLastVersionCode() {
		return lastVersionCode;
	}
	
	/*
	 * CurrentVersionとLastVersionが異なる場合はtrueを返す
	 */
	public Boolean isNewVersion() {
		// Only names are compared; a raised version code with an unchanged name is not new.
		return !lastVersionName.equals(currentVersionName);
	}
	
	/*
	 * CurrentVersionをLastVersionに登録する
	 * 起動時に参照するバージョンを現在のバージョンに更新する
	 */
	public void updateLastVersion() {
		//Preferencesの保存を行う
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.putString(PREFS_LAST_VERSION_NAME, currentVersionName);
		prefs.putInt(PREFS_LAST_VERSION_CODE, currentVersionCode);
		// commit writes synchronously, and its success result is ignored.
		prefs.commit();
		
		// The fields are kept in step so later checks on this same instance see no new version.
		lastVersionName = currentVersionName;
		lastVersionCode = currentVersionCode;
	}
	
	/*
	 * Descriptionを返す
	 */
	public String getDescription() {
		return description;
	}
}
