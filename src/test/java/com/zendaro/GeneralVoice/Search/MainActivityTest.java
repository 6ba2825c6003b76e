/*
 * Robolectric tests for the main screen and the helpers it drives: IntentManager's send and search
 * lists, and AppListManager filling an ImageItemAdapter. Each test starts MainActivity fresh and
 * works through its options menu, dialogs and grids. Apps the lists should find are installed into
 * the emulated package manager with TestApps before anything queries it. The contact dialog and
 * the client chooser open one after the other, and each is read back from the latest AlertDialog
 * shadow.
 */
package com.zendaro.GeneralVoice.Search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void runTasksAtOnce() {
		// AsyncTask background work runs on the calling thread, so app lists are built without a
		// worker thread; results they post still need the main looper to be idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private MainActivity start() {
		// setup() runs create, start and resume, so the options menu and any startup dialog
		// already exist when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startDrawsTheSquaresShowsTheVersionOnceAndOpensTheMenu() {
		MainActivity activity = start();
		// The 300-pixel icon bitmap has the outer default colour along its edges, e.g. (5,150) and
		// (150,295), and the inner one at the centre and at (35,35).
		Bitmap bm = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView2)).getDrawable()).getBitmap();
		int outer = Color.parseColor(context.getString(R.string.default_icon_color_search2));
		int inner = Color.parseColor(context.getString(R.string.default_icon_color_search1));
		assertEquals(300, bm.getWidth());
		assertEquals(outer, bm.getPixel(5, 150));
		assertEquals(outer, bm.getPixel(150, 295));
		assertEquals(inner, bm.getPixel(150, 150));
		assertEquals(inner, bm.getPixel(35, 35));

		// On a first start no earlier version has been seen, so the version dialog opens at once
		// with nothing before "to 1.0".
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version Check:  to 1.0", shadowOf(dialog).getTitle().toString());
		assertEquals(context.getString(R.string.msg_new_version_message), shadowOf(dialog).getMessage().toString());
		// Three items: the version message, developer contact and finish.
		assertEquals(3, shadowOf(activity).getOptionsMenu().size());

		// A second start leaves the latest dialog unchanged, so the startup version dialog is
		// shown only once.
		start();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void viewMessageShowsTheCurrentVersion() {
		MainActivity activity = start();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.view_message));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// When opened from the menu, the title puts a different separator between the label and
		// the version than the startup check does.
		assertEquals("Version Check:\u30001.0", shadowOf(dialog).getTitle().toString());
		assertEquals(context.getString(R.string.msg_new_version_message), shadowOf(dialog).getMessage().toString());
	}

	/**
	 * Goes from the menu to the contact dialog to the client chooser, and returns the chooser's
	 * grid, which is the second child of its content.
	 */
	private GridView openTwitterClients(Activity activity) {
		assertTrue(shadowOf(activity).clickMenuItem(R.id.contacts_developer));
		AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout lines = (LinearLayout) shadowOf(contact).getView();
		assertEquals("mail to:\ndeveloper@example.com", text(lines.getChildAt(0)));
		assertEquals("twitter to:@developer", text(lines.getChildAt(1)));
		// Tapping the second line closes the contact dialog and opens the chooser; idling the main
		// looper lets both happen before the checks.
		lines.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(contact.isShowing());
		AlertDialog clients = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.msg_choice_twitter_client), shadowOf(clients).getTitle().toString());
		LinearLayout content = (LinearLayout) shadowOf(clients).getView();
		return (GridView) content.getChildAt(1);
	}

	@Test
	public void contactDeveloperSendsToTheChosenTwitterClient() {
		ComponentName twitter = TestApps.install("com.example.twitclient", "com.example.twitclient.Post", "Twit", Intent.ACTION_SEND, null);
		TestApps.install("com.example.mail", "com.example.mail.Compose", "Mail", Intent.ACTION_SEND, null);
		MainActivity activity = start();
		GridView grid = openTwitterClients(activity);
		// Only the app whose package or class matches the client filter is listed; the mail app is
		// left out even though it also accepts ACTION_SEND.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Twit", ((ImageListItem) grid.getAdapter().getItem(0)).getName());

		// The chosen client gets a plain-text send, addressed by its component, with the handle as
		// its text, and the chooser closes.
		grid.performItemClick(null, 0, 0);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals(twitter, sent.getComponent());
		assertEquals("@developer", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void contactDeveloperWithoutTwitterClientSaysSo() {
		TestApps.install("com.example.mail", "com.example.mail.Compose", "Mail", Intent.ACTION_SEND, null);
		GridView grid = openTwitterClients(start());
		assertEquals(0, grid.getAdapter().getCount());
		// An empty chooser shows its empty view with the not-found message in place of the grid.
		assertEquals(View.VISIBLE, grid.getEmptyView().getVisibility());
		assertEquals(context.getString(R.string.msg_twitter_notfound), text(grid.getEmptyView()));
	}

	@Test
	public void finishEndsTheActivity() {
		MainActivity activity = start();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.finish));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void intentFilterMatchesPackageOrClassKeepingCase() {
		TestApps.install("com.example.twit", "com.example.twit.Send", "A", Intent.ACTION_SEND, null);
		TestApps.install("org.other", "org.other.TwiPost", "B", Intent.ACTION_SEND, null);
		TestApps.install("org.mail", "org.mail.Send", "C", Intent.ACTION_SEND, null);
		IntentManager im = new IntentManager(context);
		// null and "" both mean no filter, so all three send apps come back.
		assertEquals(3, im.getIntentListSendWithFilter(null).size());
		assertEquals(3, im.getIntentListSendWithFilter("").size());
		List<String> names = new ArrayList<String>();
		// Matching checks both package and class name: "wi" hits com.example.twit by its package
		// and org.other.TwiPost by its class, but not org.mail.Send.
		for (ResolveInfo ri : im.getIntentListSendWithFilter("wi")) {
			names.add(im.getClassName(ri));
		}
		assertEquals(2, names.size());
		assertTrue(names.contains("com.example.twit.Send"));
		assertTrue(names.contains("org.other.TwiPost"));
		// Case counts: "Twi" matches only TwiPost, since com.example.twit is lower case.
		assertEquals(1, im.getIntentListSendWithFilter("Twi").size());
		// All three apps accept only ACTION_SEND, so the search list is empty.
		assertTrue(im.getIntentListSearchWithFilter(null).isEmpty());
	}

	@Test
	public void searchListSkipsRepeatsAndVoiceSearchAndMarksTheCurrentApp() {
		TestApps.install("com.example.find", "com.example.find.Search", "Find", Intent.ACTION_SEARCH, null);
		TestApps.install("com.example.seek", "com.example.seek.Search", "Seek", Intent.ACTION_SEARCH, null);
		TestApps.install("com.google.android.voicesearch", "com.google.android.voicesearch.Voice", "Voice", Intent.ACTION_SEARCH, null);
		GridView grid = new GridView(context);
		ImageItemAdapter adapter = new ImageItemAdapter(context, new ArrayList<ImageListItem>(), true);
		adapter.setDefaultColorDrawable(new ColorDrawable(Color.BLUE));
		grid.setAdapter(adapter);
		// Two runs fill the same adapter; the second argument is the class name to mark as
		// current.
		new AppListManager(context, grid, new Handler()).execute(Intent.ACTION_SEARCH, "com.example.seek.Search");
		new AppListManager(context, grid, new Handler()).execute(Intent.ACTION_SEARCH, "com.example.seek.Search");
		shadowOf(Looper.getMainLooper()).idle();

		// Three search apps and two runs still give two items: repeats are skipped and the voice
		// search package is left out.
		assertEquals(2, adapter.getCount());
		for (int i = 0; i < 2; i++) {
			ImageListItem item = (ImageListItem) adapter.getItem(i);
			assertEquals(Intent.ACTION_SEARCH, item.getAdditional());
			assertEquals(item.getName().equals("Seek"), item.getIsCurrent());
			View row = adapter.getView(i, null, grid);
			int background = ((ColorDrawable) row.findViewById(R.id.linearRow).getBackground()).getColor();
			// The current app's row is yellow; every other row uses the adapter's default colour.
			assertEquals(item.getIsCurrent() ? Color.YELLOW : Color.BLUE, background);
		}
	}
}
