/*
 * Wraps PackageManager to find activities for search or plain-text send intents, read their
 * package, class, label and icon, check whether a package or activity exists, and build the intent
 * that launches a chosen activity with a query or text. AppListManager uses the filtered queries
 * and the accessors to fill its grid, and the contact dialog uses getExecIntent to start the
 * picked target.
 */
package com.zendaro.GeneralVoice.Search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class IntentManager {
	
	final Context context;
    final PackageManager pm;
	
	public IntentManager(Context c) {
		context = c;
        pm = c.getPackageManager();
	}
	
	// IntentListのリストを取得する
    public List<ResolveInfo> getIntentListSend() {
    	return getIntentList(Intent.ACTION_SEND, "text/plain");
    }
    
    public List<ResolveInfo> getIntentListSendWithFilter(String filter) {
    	return getIntentListWithFilter(Intent.ACTION_SEND, "text/plain", filter);
    }
    
    public List<ResolveInfo> getIntentListSearch() {
    	return getIntentList(Intent.ACTION_SEARCH, null);
    }
    
    public List<ResolveInfo> getIntentListSearchWithFilter(String filter) {
    	return getIntentListWithFilter(Intent.ACTION_SEARCH, null, filter);
    }
    
    public List<ResolveInfo> getIntentListWithFilter(String mode, String type, String filter) {
    	List<ResolveInfo> lri = getIntentList(mode, type);
    	ArrayList<ResolveInfo> ret = new ArrayList<ResolveInfo>();
    	// A null or empty filter returns the query result as is; otherwise a new list keeps
    	// entries whose class or package contains the filter, so "twi" matches "com.example.twi"
    	// but not "com.example.TWI".
    	if (filter == null || filter.length() == 0) {
    		return lri;
    	} else {
	    	for(final ResolveInfo ri : lri) {
	    		if( getClassName(ri).indexOf(filter) != -1 || getPackageName(ri).indexOf(filter) != -1 ){
	    			ret.add(ri);
	    		}
	    	}
	
	    	return ret;
    	}
    }
    
    public List<ResolveInfo> getIntentList(String mode, String type){
    	Intent intent = new Intent(mode);
    	// A null type means no MIME type, which is how the search query is made.
    	intent.setType(type);
    	return pm.queryIntentActivities(intent, 0);
    }
    
    
    // アプリ情報を一つ取得する
    public ResolveInfo getAppInfo(String packageName, String className) {
    	ResolveInfo ri;
    	Intent intent = new Intent();
    	intent.setClassName(packageName, className);
    	List<ResolveInfo> riList = pm.queryIntentActivities(intent, 0);
    	// Returns null when no activity matches the explicit component, otherwise the first match.
    	if (riList.size() == 0) {
    		ri = null;
    	} else {
    		ri = pm.queryIntentActivities(intent, 0).get(0);
    	}
    	return ri;
    }
    
    //指定したアプリを実行するIntentを生成する
    public Intent getExecIntent(String packageName, String className, String mode, String value) {
   	   	// A mode other than search or send yields an intent with only the action and component,
   	   	// with no extras or flags.
   	   	Intent intent = new Intent (mode);
   	   	intent.setClassName(packageName, className);
   	   	if(mode.equals(Intent.ACTION_SEARCH)) {
   	   		intent.putExtra(SearchManager.QUERY, value);
   	   		// The search activity opens in a new task and is not kept in history; setFlags
   	   		// replaces any earlier flags.
   	   		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   	   		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
   	   	} else if (mode.equals(Intent.ACTION_SEND)) {
   	   		intent.setType("text/plain");
   	   		intent.putExtra(Intent.EXTRA_TEXT, value);
   	   		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   	   	}
   	   	return intent;
    }
    //指定したアプリが存在するか調べる
    public boolean existsApp(String packageName) {
    	boolean ret = false;
    	try {
	    	// Only whether this throws matters; the returned ids are ignored.
	    	pm.getPackageGids(packageName);
	    	ret = true;
    	} catch (PackageManager.NameNotFoundException e) { }
    	return ret;
    }
    
    public boolean existsApp(String packageName, String className) {
    	boolean ret = true;
    	// True exactly when getAppInfo finds an activity for that package and class.
    	if (getAppInfo(packageName, className) == null) {
    		ret = false;
    	}
    	return ret;
    }
    
    public PackageManager getPackageManager() {
    	return pm;
    }
    
    public String getAppLabel(ResolveInfo ri) {
    	return ri.loadLabel(pm).toString();
    }
    
    public Drawable getAppIcon(ResolveInfo ri) {
    	return ri.loadIcon(pm);
    }
    
    public String getPackageName(ResolveInfo ri) {
    	// The ResolveInfo values here come from activity queries, so activityInfo is the field
    	// read.
    	return ri.activityInfo.packageName;
    }
    
    public String getClassName(ResolveInfo ri) {
    	return ri.activityInfo.name;
    }
    
	
}
