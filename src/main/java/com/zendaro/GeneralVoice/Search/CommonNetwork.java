/*
 * Reports whether the active network is connected, either for a given Context or for the one the
 * instance was built with.
 */
package com.zendaro.GeneralVoice.Search;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonNetwork {
	Context context;
	
	public CommonNetwork() { }
	
	public CommonNetwork(Context c) {
		context = c;
	}

	/**
	 * ネットワークにつながっているとき<br>
	 * trueを返す
	 * @param c context
	 * @return ネットワークにつながっているかどうか
	 */
	public static boolean isConnected(Context c){
        ConnectivityManager cm =
            (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network counts as not connected.
        return ni != null ? cm.getActiveNetworkInfo().isConnected() : false;
	}
	
	public boolean isConnected(){
		return isConnected(context);
	}
}
