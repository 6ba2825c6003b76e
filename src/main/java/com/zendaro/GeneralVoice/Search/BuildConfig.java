package com.zendaro.GeneralVoice.Search;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
