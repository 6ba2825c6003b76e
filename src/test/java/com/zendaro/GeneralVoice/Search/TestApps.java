package com.zendaro.GeneralVoice.Search;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Installs another app, as Robolectric's package manager plays them, for the tests. */
public final class TestApps {
	/**
	 * Each installed icon takes the next id, so icon resolutions never share an id, even across
	 * tests.
	 */
	private static int nextIconId = 0x7f0b0001;

	/** An activity that takes action (text/plain for ACTION_SEND); icon null: the default icon. */
	public static ComponentName install(String pkg, String cls, String label, String action, Drawable icon) {
		ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName cn = new ComponentName(pkg, cls);
		// Installing the same component again reuses its existing entry.
		ActivityInfo ai = spm.addActivityIfNotPresent(cn);
		ai.nonLocalizedLabel = label;
		if (icon != null) {
			ai.icon = nextIconId++;
			spm.addDrawableResolution(pkg, ai.icon, icon);
		}
		spm.addOrUpdateActivity(ai);
		// ACTION_SEND filters need the text/plain type to match the typed send intents. Search
		// filters carry no type.
		IntentFilter filter = Intent.ACTION_SEND.equals(action) ? IntentFilter.create(action, "text/plain") : new IntentFilter(action);
		// The DEFAULT category lets queries that ask only for default activities still find this
		// one.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		spm.addIntentFilterForActivity(cn, filter);
		return cn;
	}
}
