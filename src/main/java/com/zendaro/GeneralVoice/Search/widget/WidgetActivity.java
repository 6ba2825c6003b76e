/*
 * Opened from a home-screen widget: loads that widget's saved settings, shows a colored background
 * with the target app's icon and label, then starts speech recognition. The recognized phrase is
 * handed to the target app through IntentManager, or opens WidgetConfigure when it matches the
 * settings keyword. execute fills the fields that onActivityResult later reads to build the launch
 * intent. When a new version is detected, execute runs only from the version-message listener.
 */
package com.zendaro.GeneralVoice.Search.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendaro.GeneralVoice.Search.CommonAppVersionManager;
import com.zendaro.GeneralVoice.Search.CommonDraw;
import com.zendaro.GeneralVoice.Search.CommonNetwork;
import com.zendaro.GeneralVoice.Search.ConfigureResultItem;
import com.zendaro.GeneralVoice.Search.IntentManager;
import com.zendaro.GeneralVoice.Search.R;

import java.util.ArrayList;

public class WidgetActivity extends Activity
{
	String				packageName;
	String				className;
	String				mode;
	String				name;
	Boolean				isDispCandidates;
	IntentManager		intentManager;
	int					appWidgetId;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_widget_rec);
		
		Intent intent = getIntent();
		// This id selects which widget's saved settings execute loads and is passed on when
		// WidgetConfigure is opened.
		appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
		
		// 新しいバージョンがある場合
		CommonAppVersionManager cam = new CommonAppVersionManager(this);
		// The listener given here calls execute; below, execute runs directly only when
		// isNewVersion returns false.
		cam.checkNewVersionMessage(new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				execute();
			}
		});
		if(cam.isNewVersion())
		{
			cam.updateLastVersion();
		}
		else
		{
			execute();
		}

	}
	
	private void execute()
	{
		// 設定ファイル読み込み
		ConfigureResultItem item = WidgetConfigure.loadPref(this, appWidgetId);
		// Kept in fields because onActivityResult needs the package, class, mode and display
		// choice after recognition returns.
		packageName = item.getPackageName();
		className = item.getClassName();
		mode = item.getMode();
		name = item.getLabelName();
		isDispCandidates = item.getIsDispCandidates();
		
		ImageView imageView = (ImageView) findViewById(R.id.imageViewBackgroud);
		TextView textView = (TextView) findViewById(R.id.textView1);
		ImageView ivBackGround = (ImageView) findViewById(R.id.ivBackgroundRec);
		
		CommonDraw cd = new CommonDraw();
		
		// 背景の設定
		Bitmap bm = cd.DrawSquare(300, 300,
				item.getOuterCircleColor(), new RectF(0f, 0f, 300f, 300f));
		cd.DrawSquare(bm, item.getInnerCircleColor(), new RectF(
				30f, 30f, 270f, 270f));
		ivBackGround.setImageBitmap(bm);
		
		// アプリのアイコンラベルを取得
		intentManager = new IntentManager(this);
		ResolveInfo ri = intentManager.getAppInfo(packageName, className);
		// When the target app cannot be resolved, an error icon and a message with the saved label
		// are shown and voice input is never started.
		if (ri == null)
		{
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.error));
			textView.setText(getResources().getString(R.string.msg_app_notfound)
					+ "(" + name + ")");
		}
		else
		{
			imageView.setImageDrawable(intentManager.getAppIcon(ri));
			textView.setText(intentManager.getAppLabel(ri));
			startVoiceInput();
		}
	}
	
	public void startVoiceInput()
	{
		// Without a network connection the activity shows a message and finishes instead of
		// starting recognition.
		if (!CommonNetwork.isConnected(getApplicationContext()))
		{
			Toast.makeText(getApplicationContext(),
					R.string.msg_network_notfound, Toast.LENGTH_LONG).show();
			finish();
		}
		else
		{
			try
			{
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// The saved label is shown as the recognizer's prompt.
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, name);
				// Request code 0 is the one onActivityResult checks for.
				startActivityForResult(intent, 0);
			}
			catch (Exception e)
			{
				// Any exception from launching recognition, such as no activity handling that
				// action, ends with a message and finish.
				Toast.makeText(getApplicationContext(),
						R.string.msg_recognize_notfound, Toast.LENGTH_LONG)
						.show();
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other request code or a non-OK result finishes without launching anything.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK)
		{
			final ArrayList<String> candidates = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// An empty result list returns here without launching anything.
			if (candidates.size() == 0)
			{
				// 候補が空の場合は何もしない
				return;
			}
			else if (isDispCandidates)
			{
				// 候補を表示する場合
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.candidates);
				// Each candidate becomes one dialog item; tapping it either opens the settings
				// screen or launches the target app with that phrase, then finishes.
				builder.setItems(
						candidates.toArray(new CharSequence[0]),
						new android.content.DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								// Here the phrase is compared with the lowercased keyword, and the
								// match must be exact.
								if (candidates.get(which).equals(
										getApplication()
												.getString(
														R.string.keyword_setting)
												.toLowerCase()))
								{
									Intent i = new Intent(
											getApplicationContext(),
											WidgetConfigure.class);
									// Passing the same widget id on makes WidgetConfigure edit
									// this widget's settings.
									i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
											getIntent().getExtras().getInt(
													AppWidgetManager.EXTRA_APPWIDGET_ID));
									startActivity(i);
								}
								else
								{
									Intent execIntent = intentManager
											.getExecIntent(packageName,
													className, mode,
													candidates.get(which));
									WidgetActivity.this.startActivity(execIntent);
								}
								finish();
							}
						});
				// Backing out of the candidate list finishes the activity.
				builder.setOnCancelListener(new OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						// キャンセルしたときの処理
						finish();
					}
				});
				builder.show();
			}
			else
			{
				// 候補を表示しない場合
				Intent intent = intentManager.getExecIntent(packageName, className,
						mode, candidates.get(0));
				// 設定と一致する場合は異なる処理
				if (candidates.get(0).equals(
						getApplication().getString(R.string.keyword_setting)))
				{
					// Without the dialog only the first candidate is used, and it is compared with
					// the keyword as stored, not lowercased.
					Intent i = new Intent(getApplicationContext(),
							WidgetConfigure.class);
					i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent().getExtras().getInt(
							AppWidgetManager.EXTRA_APPWIDGET_ID));
					startActivity(i);
				}
				else
				{
					startActivity(intent);
				}
				// Both branches finish after starting their activity.
				finish();
			}
		}
		else
		{
			// ユーザーがキャンセルボタンを押された場合何もせず終了
			finish();
		}
		// The base class is called after this handling on every path except the empty-result
		// return.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
