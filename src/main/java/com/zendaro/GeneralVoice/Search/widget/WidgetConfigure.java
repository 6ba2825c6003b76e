/*
 * Runs as the configuration screen for one home-screen widget instance, identified by the app
 * widget id passed in the launching intent. A grid fills with apps that answer the search action;
 * picking one stores the choice and display options in shared preferences, redraws the widget and
 * returns OK to the host. All edits go through the single mConfigureResultItem; once it holds a
 * package, each later change (candidates checkbox, icon colours, original-icon toggle) is saved
 * and pushed to the widget at once. The static savePref, loadPref and updateWidget take only a
 * context and an id, so they work without this activity's state.
 */
package com.zendaro.GeneralVoice.Search.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.ToggleButton;

import com.zendaro.GeneralVoice.Search.AppListManager;
import com.zendaro.GeneralVoice.Search.CommonAppVersionManager;
import com.zendaro.GeneralVoice.Search.CommonDraw;
import com.zendaro.GeneralVoice.Search.ConfigureResultItem;
import com.zendaro.GeneralVoice.Search.ImageItemAdapter;
import com.zendaro.GeneralVoice.Search.ImageListItem;
import com.zendaro.GeneralVoice.Search.IntentManager;
import com.zendaro.GeneralVoice.Search.MainActivity;
import com.zendaro.GeneralVoice.Search.R;

import java.util.ArrayList;

public class WidgetConfigure extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	static final String TAG = "GeneralVoiceSearchWidgetConfigure";
	/**
	 * Request code for the colour editor; onActivityResult does not check it because this is the
	 * only activity started for a result.
	 */
	private static final int ICON_CUSTOMIZE_REQUEST = 0;

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no id, and onCreate then
     * finishes the activity.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Handler handler;
    static private final String PREFS_NAME = "com.zendaro.GeneralVoice.Search.widget.AppWidgetProvider";
    static private String PREF_PREFIX_KEY = "com.zendaro.GeneralVoice.Search_";

    /**
     * Working copy of this widget's settings; it is built once in onStart and then mutated in
     * place by every handler.
     */
    private ConfigureResultItem mConfigureResultItem;

    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);

    	// Set before anything else so that leaving by Back reports a cancel, which tells the
    	// widget host not to place the widget.
    	setResult(RESULT_CANCELED);
        setContentView(R.layout.widget_configure);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        // The preview image and its label both open the colour editor, because onClick sends every
        // view other than checkBox1 there.
        this.findViewById(R.id.imageView1).setOnClickListener(this);
        this.findViewById(R.id.textView2).setOnClickListener(this);
        this.findViewById(R.id.checkBox1).setOnClickListener(this);
        ((CompoundButton)this.findViewById(R.id.toggleUseIcon)).setOnCheckedChangeListener(this);
    }

    @Override
    protected void onStart() {
    	// Loaded only when still null, so returning from the colour editor, which triggers onStart
    	// again, keeps unsaved in-memory edits instead of rereading preferences.
    	if (mConfigureResultItem == null) {
            mConfigureResultItem = loadPref(getApplicationContext(), mAppWidgetId);
    	}
    	// loadPref returns null when no package is stored, which is the case for a freshly added
    	// widget.
    	if (mConfigureResultItem == null) {
    		mConfigureResultItem = new ConfigureResultItem();
    	}
    	// Guards an item built by the constructor above; loadPref already fills both colours from
    	// the same resource strings.
    	if(mConfigureResultItem.getOuterCircleColor() == null){
    		mConfigureResultItem.setOuterCircleColor(getResources().getString(R.string.default_icon_color_search2));
    	}
    	if(mConfigureResultItem.getInnerCircleColor() == null){
    		mConfigureResultItem.setInnerCircleColor(getResources().getString(R.string.default_icon_color_search1));
    	}
    	CheckBox cb = (CheckBox)findViewById(R.id.checkBox1);
    	cb.setChecked(mConfigureResultItem.getIsDispCandidates());
    	ToggleButton tb = (ToggleButton)findViewById(R.id.toggleUseIcon);
    	tb.setChecked(mConfigureResultItem.getIsUseOriginalIcon());
    	// drawIcon also saves and updates the widget when a package is already stored, so
    	// reopening an existing widget's settings immediately reports RESULT_OK.
    	drawIcon();

    	// A new Handler and a fresh AppListManager run on every onStart, so the grid is refilled
    	// each time the screen becomes visible.
    	handler = new Handler();
    	GridView gv = (GridView)findViewById(R.id.gridView_widget_configure1);
    	ImageItemAdapter ia = new ImageItemAdapter(getApplicationContext(), new ArrayList<ImageListItem>(), true);
    	ia.setDefaultColorDrawable(getResources().getDrawable(R.drawable.background_grid1));
    	gv.setAdapter(ia);
        AppListManager am = new AppListManager(this, gv, handler);
        // The stored class name is passed along with the search action; with a new widget it is
        // null.
        am.execute(Intent.ACTION_SEARCH, mConfigureResultItem.getClassName() );
		gv.setOnItemClickListener(mOnItemClickListener);

		// Update Version
		CommonAppVersionManager cam = new CommonAppVersionManager(this);
		cam.checkNewVersionMessage();
		// Records the current version once the new-version message has been shown, so it is not
		// repeated.
		if(cam.isNewVersion()){ cam.updateLastVersion(); }
    	super.onStart();
    }

	/**
	 * A grid tap completes the configuration: the tapped item's fields are copied, then saved,
	 * pushed and returned, and the activity closes.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImageListItem item = (ImageListItem)((ImageItemAdapter)parent.getAdapter()).getItem(position);
            // ImageListItem fields are reused: id carries the package, description the class,
            // additional the mode.
            mConfigureResultItem.setPackageName(item.getId());
            mConfigureResultItem.setClassName(item.getDescription());
            mConfigureResultItem.setIcon(item.getDrawable());
            mConfigureResultItem.setLabelName(item.getName());
	        mConfigureResultItem.setMode(item.getAdditional());
	        // Read from the checkbox because onClick skips saving until a package is set, but it
	        // always stores the flag in the item.
	        mConfigureResultItem.setIsDispCandidates(((CheckBox)findViewById(R.id.checkBox1)).isChecked());
            savePref(getApplicationContext(), mAppWidgetId, mConfigureResultItem);
            updateWidget(getApplicationContext(), mConfigureResultItem, mAppWidgetId);
            // The result intent must carry the same widget id, otherwise the host treats the
            // configuration as incomplete.
            setResultCode(RESULT_OK, mAppWidgetId);
            finish();
		}
	};

    // Write the configuration to the SharedPreferences object for this widget
    static void savePref(Context context, int appWidgetId, ConfigureResultItem mConfigureResultItem) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Keys are the prefix, a field name and the widget id, e.g. id 42 gives
        // "com.zendaro.GeneralVoice.Search_PackageName42", so each widget has its own set.
        prefs.putString(PREF_PREFIX_KEY + "PackageName" + appWidgetId, mConfigureResultItem.getPackageName());
        prefs.putString(PREF_PREFIX_KEY + "ClassName" + appWidgetId, mConfigureResultItem.getClassName());
        prefs.putString(PREF_PREFIX_KEY + "Mode" + appWidgetId, mConfigureResultItem.getMode());
        prefs.putString(PREF_PREFIX_KEY + "Name" + appWidgetId, mConfigureResultItem.getLabelName());
        prefs.putBoolean(PREF_PREFIX_KEY + "IsDispCandidates" + appWidgetId, mConfigureResultItem.getIsDispCandidates());
        prefs.putString(PREF_PREFIX_KEY + "OuterCircleColor" + appWidgetId, mConfigureResultItem.getOuterCircleColor());
        prefs.putString(PREF_PREFIX_KEY + "InnerCircleColor" + appWidgetId, mConfigureResultItem.getInnerCircleColor());
        prefs.putBoolean(PREF_PREFIX_KEY + "IsUseOriginalIcon" + appWidgetId, mConfigureResultItem.getIsUseOriginalIcon());
        // commit writes synchronously, so the values are on disk before updateWidget or the host
        // reads them.
        prefs.commit();
    }

    // Read the configuration from the SharedPreferences object for this widget.
    // Colors default to resource values; returns null if no package is saved
    static ConfigureResultItem loadPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        ConfigureResultItem ci = new ConfigureResultItem();
        ci.setPackageName(prefs.getString(PREF_PREFIX_KEY + "PackageName" + appWidgetId, null));
        ci.setClassName(prefs.getString(PREF_PREFIX_KEY + "ClassName" + appWidgetId, null));
        ci.setMode(prefs.getString(PREF_PREFIX_KEY + "Mode" + appWidgetId, null));
        ci.setLabelName(prefs.getString(PREF_PREFIX_KEY + "Name" + appWidgetId, null));
        ci.setIsDispCandidates(prefs.getBoolean(PREF_PREFIX_KEY + "IsDispCandidates" + appWidgetId, false));
        // Missing colour keys fall back to the same default resources used in onStart and
        // updateWidget.
        ci.setOuterCircleColor(prefs.getString(PREF_PREFIX_KEY + "OuterCircleColor" + appWidgetId, context.getResources().getString(R.string.default_icon_color_search2)));
        ci.setInnerCircleColor(prefs.getString(PREF_PREFIX_KEY + "InnerCircleColor" + appWidgetId, context.getResources().getString(R.string.default_icon_color_search1)));
        ci.setIsUseOriginalIcon(prefs.getBoolean(PREF_PREFIX_KEY + "IsUseOriginalIcon" + appWidgetId, false));

        // A missing package means the widget was never configured; callers treat null as that
        // state.
        if(ci.getPackageName() == null){
        	ci = null;
        }else{
	        IntentManager im = new IntentManager(context);
        	// The icon is not stored in preferences. It is looked up again from the package and
        	// class on each load, and stays null when the app is no longer installed.
        	ResolveInfo ri = im.getAppInfo(ci.getPackageName(), ci.getClassName());
        	if(ri != null){ ci.setIcon(im.getAppIcon(ri)); }
        }
        return ci;
    }

    @Override
    public void onClick(View v) {
    	// Tapping the checkbox stores its new state but only persists once an app has been chosen;
    	// before that the value waits in the item until onItemClick.
    	if(v.getId() == R.id.checkBox1){
    		// Display Candidate items
        	CheckBox cb = (CheckBox)v;
        	mConfigureResultItem.setIsDispCandidates(cb.isChecked());
            if(mConfigureResultItem.getPackageName() != null){
                savePref(getApplicationContext(), mAppWidgetId, mConfigureResultItem);
                updateWidget(getApplicationContext(), mConfigureResultItem, mAppWidgetId);
                setResultCode(RESULT_OK, mAppWidgetId);
            }
    	}else{
        	// Current colours go to the editor so it can start from them.
        	Intent iconIntent = new Intent(getApplicationContext(), IconCustomizeActivity.class);
        	iconIntent.putExtra("OuterColor", mConfigureResultItem.getOuterCircleColor());
        	iconIntent.putExtra("innerColor", mConfigureResultItem.getInnerCircleColor());
        	startActivityForResult(iconIntent, ICON_CUSTOMIZE_REQUEST);
    	}
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel nothing changes; on OK the returned colours replace both circle colours and
        // the preview is redrawn.
        if (resultCode == Activity.RESULT_OK) {
            mConfigureResultItem.setOuterCircleColor(data.getExtras().getString("OuterColor"));
            mConfigureResultItem.setInnerCircleColor(data.getExtras().getString("InnerColor"));
            drawIcon();
            if(mConfigureResultItem.getPackageName() != null){
                savePref(getApplicationContext(), mAppWidgetId, mConfigureResultItem);
                updateWidget(getApplicationContext(), mConfigureResultItem, mAppWidgetId);
                setResultCode(RESULT_OK, mAppWidgetId);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Redraws the preview from the item and, once a package is set, also saves and pushes the
     * widget, so callers need not repeat those steps.
     */
    private void drawIcon(){
    	ImageView iv = (ImageView)findViewById(R.id.imageView1);
    	Bitmap bm = null;
    	// With the original icon chosen but no icon loaded (no app selected yet, or app not
    	// found), bm stays null and the preview is cleared.
    	if(mConfigureResultItem.getIsUseOriginalIcon()){
    		Drawable d = mConfigureResultItem.getIcon();
	    	if(d != null){
	    		bm = new CommonDraw().DrawDrawable(d);
	    	}
    	}else{
    		CommonDraw cd = new CommonDraw();
    		// Both circles go onto one 72 by 72 bitmap; the rectangles 10 to 60 and 18 to 52 share
    		// the centre 35, leaving an 8 pixel ring of the outer colour on each side.
    		bm = cd.DrawCircle(72, 72, mConfigureResultItem.getOuterCircleColor(), new RectF(10,10,60,60));
    		bm = cd.DrawCircle(bm, mConfigureResultItem.getInnerCircleColor(), new RectF(18,18,52,52));
    	}
		iv.setImageBitmap(bm);
        if(mConfigureResultItem.getPackageName() != null){
            savePref(getApplicationContext(), mAppWidgetId, mConfigureResultItem);
            updateWidget(getApplicationContext(), mConfigureResultItem, mAppWidgetId);
            setResultCode(RESULT_OK, mAppWidgetId);
        }
    }
    /**
     * Every success path uses this, so the result intent always carries the widget id.
     */
    private void setResultCode(int resultCode, int appId){
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appId);
        setResult(resultCode, resultValue);
    }
    
    /**
     * Builds the widget's RemoteViews from the item and hands them to AppWidgetManager; the item's
     * icon is refreshed from the package and class first.
     */
    static void updateWidget(Context context, ConfigureResultItem mConfigureResultItem, int appWidgetId){
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget);
	    IntentManager im = new IntentManager(context);
		mConfigureResultItem.setIcon(im.getAppIcon(im.getAppInfo(mConfigureResultItem.getPackageName(), mConfigureResultItem.getClassName())));

		// Fills in default colours when the item came from somewhere other than loadPref or
		// onStart.
		if(mConfigureResultItem.getOuterCircleColor() == null){
    		mConfigureResultItem.setOuterCircleColor(context.getResources().getString(R.string.default_icon_color_search2));
    	}
    	if(mConfigureResultItem.getInnerCircleColor() == null){
    		mConfigureResultItem.setInnerCircleColor(context.getResources().getString(R.string.default_icon_color_search1));
    	}
    	
    	// Original-icon mode puts the app icon in the background view and hides the foreground
    	// one; otherwise the circles form the background with the app icon drawn on top.
    	if(mConfigureResultItem.getIsUseOriginalIcon()){
    		Drawable drawable = mConfigureResultItem.getIcon();
            Bitmap bm = new CommonDraw().DrawDrawable(drawable);
    		views.setImageViewBitmap( R.id.imageViewBackgroud, bm );
    		views.setViewVisibility(R.id.imageViewWidget1, View.INVISIBLE);
    	}else{
    		CommonDraw cd = new CommonDraw();
    		Bitmap bm = cd.DrawCircle(72, 72, mConfigureResultItem.getOuterCircleColor(), new RectF(10,10,60,60));
    		bm = cd.DrawCircle(bm, mConfigureResultItem.getInnerCircleColor(), new RectF(18,18,52,52));
    	    views.setImageViewBitmap( R.id.imageViewBackgroud, bm );
	        
	    	Drawable drawable = mConfigureResultItem.getIcon();
	    	Bitmap iconBitmap = cd.DrawDrawable(drawable);
	    	views.setViewVisibility(R.id.imageViewWidget1, View.VISIBLE);
	    	views.setImageViewBitmap( R.id.imageViewWidget1, iconBitmap );
    	}

		// Without a stored label the layout's existing title text stays.
		if(mConfigureResultItem.getLabelName() != null){
	    	views.setTextViewText(R.id.tvTitle, mConfigureResultItem.getLabelName());
		}

		Intent intent = new Intent(context, WidgetActivity.class);
		// A custom action plus the widget id in the extras lets WidgetActivity tell which widget
		// was tapped.
		intent.setAction("ACTION_GENERALVOICESEARCH_WIDGET");
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The widget id is also the request code; PendingIntents that differ only in extras are
		// shared, so a distinct code keeps each widget's own id.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, 0);
		// Both image views get the same click, so tapping either the circle or the icon launches
		// WidgetActivity.
		views.setOnClickPendingIntent(R.id.imageViewWidget1, pendingIntent);
		views.setOnClickPendingIntent(R.id.imageViewBackgroud, pendingIntent);

	    // Instruct the widget manager to update the widget
	    appWidgetManager.updateAppWidget(appWidgetId, views);
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
        // The shared handler in MainActivity decides whether the item was handled; the super
        // call's result is not used.
        return MainActivity.MenuItemSelected(this, item);
    }
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The toggle fires this only on change; the new mode is stored and, with a package set,
		// saved and pushed like the other settings, but the preview is not redrawn here.
		mConfigureResultItem.setIsUseOriginalIcon(isChecked);
        if(mConfigureResultItem.getPackageName() != null){
            savePref(getApplicationContext(), mAppWidgetId, mConfigureResultItem);
            updateWidget(getApplicationContext(), mConfigureResultItem, mAppWidgetId);
	    	setResultCode(RESULT_OK, mAppWidgetId);
        }
	}
}
