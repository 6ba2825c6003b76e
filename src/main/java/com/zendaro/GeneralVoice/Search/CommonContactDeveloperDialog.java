/*
 * Builds a contact dialog with a linkified mail line and a Twitter line. Tapping the Twitter line
 * opens a child dialog and dismisses the first one. The child lists installed plain-text share
 * targets whose class or package name contains "twi", filled in asynchronously by AppListManager.
 * Picking an entry starts a send intent whose text is "@" plus the account, then closes the child.
 * Both dialogs are kept in fields so that these click handlers can dismiss them later.
 */
package com.zendaro.GeneralVoice.Search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CommonContactDeveloperDialog {
	private AlertDialog mChildDialog;
	private AlertDialog mDialog;
	private Context mContext;
	
	public CommonContactDeveloperDialog(Context context){
		Initialize(context);
	}
	
	private void Initialize(Context context){
		mContext = context;
	}
	
	/**
	 * childTitleNotFound is the text shown while the child grid is empty, which covers both the
	 * loading period and the case where nothing matches.
	 */
	public void show(String title, final String childTitle, final String childTitleNotFound, String mailAddress, final String twitterAccount){
		final AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		
		//レイアウト
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT));
		
		//メール
		final TextView tv = new TextView(mContext);
		// ALL lets the mail address become a tappable mail link.
		tv.setAutoLinkMask(Linkify.ALL);
		tv.setLines(2);
		tv.setText("mail to:\n" + mailAddress );
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setPadding(5, 5, 5, 5);
		// setHeight takes pixels, not dp.
		tv.setHeight(70);
		ll.addView(tv);
		
		//ツイッター
		final TextView tv2 = new TextView(mContext);
		tv2.setAutoLinkMask(Linkify.ALL);
		tv2.setText("twitter to:@" + twitterAccount );
		tv2.setBackgroundColor(Color.TRANSPARENT);
		tv2.setPadding(5, 5, 5, 5);
		tv2.setHeight(70);
		View.OnClickListener onClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		    	final AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		    	
		    	//子ダイアログ<Twitter用>
		    	//リストビューを定義
				LinearLayout ll = new LinearLayout(mContext);
				ll.setOrientation(LinearLayout.VERTICAL);
		
				//クリックした時のイベントを生成
				AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//クリックしたアイテム
						ImageItemAdapter ia = (ImageItemAdapter)parent.getAdapter();
						// The item's id and description are passed as the package and class names
						// of the activity to start.
						ImageListItem item = (ImageListItem)ia.getItem(position);
						
						//intentを発行
				        IntentManager im = new IntentManager(mContext);
						Intent intent = im.getExecIntent(item.getId(), item.getDescription(), Intent.ACTION_SEND, "@" + twitterAccount);
						mContext.startActivity(intent);
						
						//ダイアログを終了させる
						mChildDialog.dismiss();
					}
				};
				
				//アプリ判定用のハンドラ
				Handler hdr = new Handler();
				
				//グリッドビュー
				GridView gv = new GridView(mContext);
				gv.setColumnWidth(1);
				gv.setHorizontalSpacing(1);
				gv.setVerticalSpacing(1);
				
				//テキストビュー
				TextView tv = new TextView(mContext);
				tv.setBackgroundColor(Color.LTGRAY);
				tv.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 
						ViewGroup.LayoutParams.FILL_PARENT));
				tv.setTextColor(Color.BLACK);
				tv.setText(childTitleNotFound);
				ll.addView(tv);
				// The grid shows this text view whenever the adapter has no items.
				gv.setEmptyView(tv);
				
				//アダプタ
				ImageItemAdapter ia = new ImageItemAdapter(mContext,new ArrayList<ImageListItem>(),true);
				gv.setAdapter(ia);
			
				//ListViewへアイテム追加(Twitter用)
				AppListManager am = new AppListManager(mContext,gv,hdr);
				// A null current means no entry is highlighted, and "twi" is matched
				// case-sensitively by substring.
				am.execute(Intent.ACTION_SEND, null, "twi");
				//クリックイベント設定
				gv.setOnItemClickListener(onItemClickListener);

				ll.addView(gv);
		
				ab.setTitle(childTitle);
				ab.setView(ll);
				// mChildDialog is assigned here, before any grid item can be clicked, so the item
				// handler can dismiss it.
				mChildDialog = ab.show();
				
				//親ダイアログを殺す
				mDialog.dismiss();
				
			}
		};
		tv2.setOnClickListener(onClickListener);
		ll.addView(tv2);
		
		ab.setView(ll);
		ab.setTitle(title);
		ab.create();
		// mDialog is set before the user can tap the Twitter line, so that click can dismiss this
		// dialog.
		mDialog = ab.show();
		
	}
}
