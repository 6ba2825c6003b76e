/*
 * Tests the configure screen shown when a widget is placed, how it saves each widget's settings,
 * and how the widget is then drawn. Two search apps are installed before each test, one with a
 * 48-pixel red icon and one with the default icon. Placing a widget means creating its id in the
 * emulated AppWidgetManager, opening WidgetConfigure with that id and tapping an app in its grid.
 * Later changes made in the same screen are saved at once and pushed to the widget.
 */
package com.zendaro.GeneralVoice.Search.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendaro.GeneralVoice.Search.ConfigureResultItem;
import com.zendaro.GeneralVoice.Search.ImageListItem;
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
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetConfigureTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
	private int outer;
	private int inner;

	@Before
	public void setUp() {
		// Runs the screen's app-list loading on the calling thread, so the grid is filled by the
		// time setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The default circle colours, used when a widget has no colours saved.
		outer = Color.parseColor(context.getString(R.string.default_icon_color_search2));
		inner = Color.parseColor(context.getString(R.string.default_icon_color_search1));
		Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// The red icon lets a drawn widget be told apart from one showing the default icon.
		TestApps.install("com.example.find", "com.example.find.Search", "Find", Intent.ACTION_SEARCH, new BitmapDrawable(context.getResources(), red));
		TestApps.install("com.example.seek", "com.example.seek.Search", "Seek", Intent.ACTION_SEARCH, null);
	}

	private WidgetConfigure configure(int appWidgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		return Robolectric.buildActivity(WidgetConfigure.class, intent).setup().get();
	}

	private static Bitmap bitmapOf(View v, int id) {
		return ((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap();
	}

	private static int position(GridView grid, String label) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((ImageListItem) grid.getAdapter().getItem(i)).getName().equals(label)) return i;
		}
		// Fails the test instead of returning a position when the label is not listed.
		throw new AssertionError(label + " not listed");
	}

	/** Places a widget and picks the app with this label in its configure screen. */
	private int place(String label) {
		int id = widgets.createWidget(AppWidgetProvider.class, R.layout.app_widget);
		WidgetConfigure activity = configure(id);
		GridView grid = (GridView) activity.findViewById(R.id.gridView_widget_configure1);
		// Only the two search apps installed in setUp are listed.
		assertEquals(2, grid.getAdapter().getCount());
		int p = position(grid, label);
		// Tapping an app saves it, draws the widget and closes the screen with RESULT_OK and the
		// widget id.
		grid.performItemClick(null, p, p);

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(id, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(activity.isFinishing());
		return id;
	}

	@Test
	public void placingTheWidgetSavesTheAppAndDrawsIt() {
		int find = 0;
		for (String label : new String[] { "Find", "Seek" }) {
			int id = place(label);
			// Remembers the Find widget's id for the icon check after the loop.
			if (find == 0) find = id;
			assertEquals(label, WidgetConfigure.loadPref(context, id).getLabelName());
			View widget = widgets.getViewFor(id);
			assertEquals(label, ((TextView) widget.findViewById(R.id.tvTitle)).getText().toString());
			Bitmap circles = bitmapOf(widget, R.id.imageViewBackgroud);
			// The circles use the default colours: outer at (13,35), inner at the centre (35,35).
			assertEquals(outer, circles.getPixel(13, 35));
			assertEquals(inner, circles.getPixel(35, 35));
			assertEquals(View.VISIBLE, widget.findViewById(R.id.imageViewWidget1).getVisibility());
			assertNotNull(bitmapOf(widget, R.id.imageViewWidget1));

			// The circle image is the widget's click target; it starts WidgetActivity with the
			// widget id under the appWidgetId extra.
			widget.findViewById(R.id.imageViewBackgroud).performClick();
			Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(WidgetActivity.class.getName(), tap.getComponent().getClassName());
			assertEquals(id, tap.getIntExtra("appWidgetId", -1));
		}
		// The Find widget shows the red icon installed for it, sampled at (24,24).
		assertEquals(Color.RED, bitmapOf(widgets.getViewFor(find), R.id.imageViewWidget1).getPixel(24, 24));
	}

	@Test
	public void theSavedAppIsHighlightedAndNoWidgetIdClosesAtOnce() {
		int id = widgets.createWidget(AppWidgetProvider.class, R.layout.app_widget);
		WidgetConfigure.savePref(context, id, new ConfigureResultItem("com.example.seek", "com.example.seek.Search", null, "Seek", Intent.ACTION_SEARCH, false));
		GridView grid = (GridView) configure(id).findViewById(R.id.gridView_widget_configure1);
		// The app already saved for this widget is marked current in the grid, and the other app
		// is not.
		assertTrue(((ImageListItem) grid.getAdapter().getItem(position(grid, "Seek"))).getIsCurrent());
		assertFalse(((ImageListItem) grid.getAdapter().getItem(position(grid, "Find"))).getIsCurrent());

		// Without a widget id in its intent, the screen finishes during create.
		assertTrue(Robolectric.buildActivity(WidgetConfigure.class).create().get().isFinishing());
	}

	@Test
	public void optionsAreSavedAndPushedToTheWidget() {
		int id = widgets.createWidget(AppWidgetProvider.class, R.layout.app_widget);
		WidgetConfigure.savePref(context, id, new ConfigureResultItem("com.example.find", "com.example.find.Search", null, "Find", Intent.ACTION_SEARCH, false));
		WidgetConfigure activity = configure(id);

		// The candidates box is saved as soon as it is clicked.
		activity.findViewById(R.id.checkBox1).performClick();
		assertTrue(((CheckBox) activity.findViewById(R.id.checkBox1)).isChecked());
		assertTrue(WidgetConfigure.loadPref(context, id).getIsDispCandidates());

		// Both the label and the icon preview open the colour editor.
		activity.findViewById(R.id.textView2).performClick();
		assertEquals(IconCustomizeActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		activity.findViewById(R.id.imageView1).performClick();
		ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(IconCustomizeActivity.class.getName(), editor.intent.getComponent().getClassName());
		assertEquals(context.getString(R.string.default_icon_color_search2), editor.intent.getStringExtra("OuterColor"));
		// The editor receives the current colours, here the defaults, under "OuterColor" and
		// "innerColor".
		assertEquals(context.getString(R.string.default_icon_color_search1), editor.intent.getStringExtra("innerColor"));
		// The editor's result uses "InnerColor"; the saved colours then redraw both the screen's
		// preview and the widget.
		shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("OuterColor", "#FF0000").putExtra("InnerColor", "#00FF00"));
		assertEquals("#FF0000", WidgetConfigure.loadPref(context, id).getOuterCircleColor());
		assertEquals("#00FF00", WidgetConfigure.loadPref(context, id).getInnerCircleColor());
		for (Bitmap icon : new Bitmap[] { bitmapOf(activity.getWindow().getDecorView(), R.id.imageView1), bitmapOf(widgets.getViewFor(id), R.id.imageViewBackgroud) }) {
			assertEquals(Color.RED, icon.getPixel(13, 35));
			assertEquals(Color.GREEN, icon.getPixel(35, 35));
		}

		((ToggleButton) activity.findViewById(R.id.toggleUseIcon)).setChecked(true);
		// Turning on the original icon is saved at once; the widget then hides its app-icon view
		// and draws the app's own 48-pixel red icon as its background in place of the circles.
		assertTrue(WidgetConfigure.loadPref(context, id).getIsUseOriginalIcon());
		View widget = widgets.getViewFor(id);
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.imageViewWidget1).getVisibility());
		assertEquals(48, bitmapOf(widget, R.id.imageViewBackgroud).getWidth());
		assertEquals(Color.RED, bitmapOf(widget, R.id.imageViewBackgroud).getPixel(2, 2));
	}

	@Test
	public void homeScreenRefreshRedrawsConfiguredWidgetsOnly() {
		int saved = widgets.createWidget(AppWidgetProvider.class, R.layout.app_widget);
		int unsaved = widgets.createWidget(AppWidgetProvider.class, R.layout.app_widget);
		int gone = widgets.createWidget(AppWidgetProvider.class, R.layout.app_widget);
		WidgetConfigure.savePref(context, saved, new ConfigureResultItem("com.example.seek", "com.example.seek.Search", null, "Seek", Intent.ACTION_SEARCH, false));
		WidgetConfigure.savePref(context, gone, new ConfigureResultItem("com.example.gone", "com.example.gone.Search", null, "Gone", Intent.ACTION_SEARCH, false));
		// Sends the same update broadcast the home screen would, with all three ids in one batch.
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, AppWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { saved, gone, unsaved }));
		// Broadcast delivery to the provider only happens once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Seek", ((TextView) widgets.getViewFor(saved).findViewById(R.id.tvTitle)).getText().toString());
		// The unsaved widget has no settings, so onUpdate skips it and it keeps the layout's
		// default title.
		assertEquals(context.getString(R.string.app_name), ((TextView) widgets.getViewFor(unsaved).findViewById(R.id.tvTitle)).getText().toString());
		// The gone app's settings load, but it has no icon, so this widget is not redrawn either.
		assertEquals(context.getString(R.string.app_name), ((TextView) widgets.getViewFor(gone).findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void settingsAreKeptApartByWidgetIdWithDefaultColours() {
		// An id with nothing saved loads as null.
		assertNull(WidgetConfigure.loadPref(context, 7));
		ConfigureResultItem first = new ConfigureResultItem("com.example.find", "com.example.find.Search", null, "Find", Intent.ACTION_SEARCH, true);
		first.setOuterCircleColor("#123456");
		first.setInnerCircleColor("#654321");
		WidgetConfigure.savePref(context, 7, first);
		WidgetConfigure.savePref(context, 8, new ConfigureResultItem("com.example.seek", "com.example.seek.Search", null, "Seek", Intent.ACTION_SEARCH, false));
		// Settings are kept in a preferences file named after AppWidgetProvider, with keys that
		// end in the widget id; removing widget 8's two colour keys tests the fallback.
		context.getSharedPreferences(AppWidgetProvider.class.getName(), 0).edit()
				.remove("com.zendaro.GeneralVoice.Search_OuterCircleColor8").remove("com.zendaro.GeneralVoice.Search_InnerCircleColor8").commit();

		ConfigureResultItem a = WidgetConfigure.loadPref(context, 7);
		ConfigureResultItem b = WidgetConfigure.loadPref(context, 8);
		assertEquals("com.example.find.Search", a.getClassName());
		assertTrue(a.getIsDispCandidates());
		assertEquals("#123456", a.getOuterCircleColor());
		assertEquals("#654321", a.getInnerCircleColor());
		// The icon is filled in from the installed package on load, even though null was saved.
		assertNotNull(a.getIcon());
		assertEquals("com.example.seek", b.getPackageName());
		assertEquals(Intent.ACTION_SEARCH, b.getMode());
		assertFalse(b.getIsDispCandidates());
		// Missing colours load as the default colours.
		assertEquals(context.getString(R.string.default_icon_color_search2), b.getOuterCircleColor());
		assertEquals(context.getString(R.string.default_icon_color_search1), b.getInnerCircleColor());
		// Saving ids 7 and 8 leaves id 9 empty.
		assertNull(WidgetConfigure.loadPref(context, 9));
	}
}
