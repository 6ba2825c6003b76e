/*
 * Tests the activity a widget tap opens. It draws the saved colours and label, checks the network
 * and the app version, and asks the speech recognizer. It then starts the saved app with the first
 * heard phrase, or with one picked from a candidate list, and finishes. Each test's settings are
 * saved for widget ID through WidgetConfigure.savePref before the tap. The recognizer's answer is
 * fed back through the activity shadow.
 */
package com.zendaro.GeneralVoice.Search.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendaro.GeneralVoice.Search.CommonAppVersionManager;
import com.zendaro.GeneralVoice.Search.ConfigureResultItem;
import com.zendaro.GeneralVoice.Search.IntentManager;
import com.zendaro.GeneralVoice.Search.R;
import com.zendaro.GeneralVoice.Search.TestApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {
	private static final int ID = 5;
	private final Context context = RuntimeEnvironment.getApplication();
	private ComponentName search;

	@Before
	public void setUp() {
		// Every test starts with one installed search app saved as the widget's target, with
		// candidates off.
		search = TestApps.install("com.example.find", "com.example.find.Search", "Find", Intent.ACTION_SEARCH, null);
		configure(search, Intent.ACTION_SEARCH, false);
		// Records the current version so the version dialog stays away;
		// aNewVersionIsShownBeforeListening clears it to bring the dialog back.
		new CommonAppVersionManager(context).updateLastVersion();
	}

	private void configure(ComponentName app, String mode, boolean candidates) {
		ConfigureResultItem item = new ConfigureResultItem(app.getPackageName(), app.getClassName(), null, "Find", mode, candidates);
		item.setOuterCircleColor("#FF0000");
		item.setInnerCircleColor("#0000FF");
		// Settings are keyed by widget id, so a later configure call replaces this widget's app,
		// mode and candidates flag.
		WidgetConfigure.savePref(context, ID, item);
	}

	private WidgetActivity tap() {
		return Robolectric.buildActivity(WidgetActivity.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID)).setup().get();
	}

	/** Answers the speech recognizer that the activity asked. */
	private static void hear(WidgetActivity activity, String... words) {
		// Takes the pending recognizer request and checks its action, then answers it with
		// RESULT_OK and the given words in the order given.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(words))));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tappingTheWidgetHearsTheWordsAndSearchesForThem() {
		// Creates a real widget and copies ID's settings to it, so onUpdate can draw it and give
		// it a click intent.
		int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(AppWidgetProvider.class, R.layout.app_widget);
		WidgetConfigure.savePref(context, id, WidgetConfigure.loadPref(context, ID));
		new AppWidgetProvider().onUpdate(context, AppWidgetManager.getInstance(context), new int[] { id });
		shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.imageViewWidget1).performClick();
		// The intent fired by the widget's click is used to build the activity, so it must carry
		// everything the activity reads.
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class, tap).setup().get();

		Bitmap squares = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivBackgroundRec)).getDrawable()).getBitmap();
		// The saved colours: a red outer edge at (10,150) and a blue inner square at (150,150).
		assertEquals(Color.RED, squares.getPixel(10, 150));
		assertEquals(Color.BLUE, squares.getPixel(150, 150));
		assertEquals("Find", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertNotNull(((ImageView) activity.findViewById(R.id.imageViewBackgroud)).getDrawable());

		ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
		// The recognizer is asked for free-form speech, with the app's label as its prompt.
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		assertEquals("Find", asked.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		// With candidates off only the first result is used, and "whether today" is dropped.
		hear(activity, "weather today", "whether today");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, started.getAction());
		assertEquals(search, started.getComponent());
		assertEquals("weather today", started.getStringExtra(SearchManager.QUERY));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSendAppGetsTheWordsAsText() {
		ComponentName send = TestApps.install("com.example.note", "com.example.note.Share", "Note", Intent.ACTION_SEND, null);
		// In send mode the phrase goes out as plain-text EXTRA_TEXT instead of a search query.
		configure(send, Intent.ACTION_SEND, false);
		WidgetActivity activity = tap();
		hear(activity, "buy milk");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, started.getAction());
		assertEquals("text/plain", started.getType());
		assertEquals(send, started.getComponent());
		assertEquals("buy milk", started.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void candidatesAreShownAndThePickedOneIsUsed() {
		configure(search, Intent.ACTION_SEARCH, true);
		WidgetActivity activity = tap();
		// With candidates on, the results are listed in a dialog in the recognizer's order, and
		// the one picked becomes the query.
		hear(activity, "first", "second");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.candidates), shadowOf(dialog).getTitle().toString());
		assertEquals("second", shadowOf(dialog).getItems()[1].toString());
		shadowOf(dialog).clickOnItem(1);
		assertEquals("second", shadowOf(activity).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
		assertTrue(activity.isFinishing());

		activity = tap();
		hear(activity, "first");
		// Cancelling the list sends no query: after the looper is idled, the only start seen
		// carries the recognizer action, and the activity still finishes.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theSettingsKeywordOpensTheWidgetSettings() {
		// Runs the keyword once without the candidate list and once with it; in the second pass
		// the keyword is the only entry, so item 0 picks it.
		for (boolean candidates : new boolean[] { false, true }) {
			configure(search, Intent.ACTION_SEARCH, candidates);
			WidgetActivity activity = tap();
			hear(activity, context.getString(R.string.keyword_setting));
			if (candidates) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent started = shadowOf(activity).getNextStartedActivity();
			// Saying the keyword opens WidgetConfigure for the same widget id instead of starting
			// the app.
			assertEquals(WidgetConfigure.class.getName(), started.getComponent().getClassName());
			assertEquals(ID, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void withoutNetworkItSaysSoAndCloses() {
		// With a null active network the activity shows a toast and finishes without asking the
		// recognizer.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WidgetActivity activity = tap();
		assertEquals(context.getString(R.string.msg_network_notfound), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anUninstalledAppShowsTheErrorAndHearsNothing() {
		// The saved package is not installed, so the error image is shown along with the not-found
		// message followed by the saved label in parentheses, "(Find)".
		configure(new ComponentName("com.example.gone", "com.example.gone.Search"), Intent.ACTION_SEARCH, false);
		WidgetActivity activity = tap();
		ImageView icon = (ImageView) activity.findViewById(R.id.imageViewBackgroud);
		assertEquals(R.drawable.error, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(context.getString(R.string.msg_app_notfound) + "(Find)", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void cancellingTheRecognizerCloses() {
		WidgetActivity activity = tap();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled recognizer result carries no data; no search follows and the activity
		// finishes.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aNewVersionIsShownBeforeListening() {
		// Clearing the version store makes the next tap look like a first run.
		context.getSharedPreferences("CommonAppVersionManager", Context.MODE_PRIVATE).edit().clear().commit();
		WidgetActivity activity = tap();
		// Listening waits for the dialog: the recognizer is not asked until the positive button is
		// pressed and the looper idled.
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version Check:  to 1.0", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		hear(activity, "news");
		assertEquals("news", shadowOf(activity).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
	}

	@Test
	public void execIntentsKeepTheirFlags() {
		IntentManager im = new IntentManager(context);
		Intent find = im.getExecIntent("p", "p.C", Intent.ACTION_SEARCH, "q");
		// Search intents add NO_HISTORY to NEW_TASK; send intents get NEW_TASK only, plus the
		// text/plain type.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY, find.getFlags());
		assertEquals("q", find.getStringExtra(SearchManager.QUERY));
		assertEquals(new ComponentName("p", "p.C"), find.getComponent());
		Intent send = im.getExecIntent("p", "p.C", Intent.ACTION_SEND, "q");
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, send.getFlags());
		assertEquals("text/plain", send.getType());
		assertEquals("q", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
