/*
 * Main screen activity: on creation it draws a two-layer square into a bitmap, shows it in an
 * image view, then runs the version check. Menu actions are handled in a static method that takes
 * the activity as a parameter, so any activity can pass itself in. When the window attaches, the
 * options menu is opened automatically.
 */
package com.zendaro.GeneralVoice.Search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * メインActivityクラス
 */
public class MainActivity extends Activity {

	/**
	 * アクティビティ生成
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // レイアウトを設定
        setContentView(R.layout.main);

        ImageView iv = (ImageView) findViewById(R.id.imageView2);

        CommonDraw cd = new CommonDraw();
        // The outer square fills the whole 300x300 bitmap. The second call receives the same
        // bitmap with a rectangle inset 30 pixels on each side (30 to 270).
        Bitmap bm = cd.DrawSquare(300, 300,
        		getApplicationContext().getString(R.string.default_icon_color_search2),
        		new RectF(0, 0, 300, 300));
        cd.DrawSquare(bm, getApplicationContext().getString(R.string.default_icon_color_search1),
        		new RectF(30, 30, 270, 270));
        iv.setImageBitmap(bm);

        CommonAppVersionManager cam = new CommonAppVersionManager(this);
        cam.checkNewVersionMessage();
        // The stored last version is updated only after checkNewVersionMessage has run, and only
        // when isNewVersion returns true.
        if(cam.isNewVersion()){
        	// バーションアップ処理
        	cam.updateLastVersion();
        }
	}

	/**
	 * onCreateOptionsMenu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main, menu);

		return true;
	}

	/**
	 * onOptionsItemSelected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// The superclass result is ignored, so the outcome comes from MenuItemSelected alone.
		return MenuItemSelected(this, item);
	}

	/**
	 * メニュー選択アクション
	 * @param act メニュー動作を行うActivity
	 * @param item MenuItem
	 */
	public static boolean MenuItemSelected(Activity act, MenuItem item) {
		switch(item.getItemId()) {
		// 最新バーション情報を表示
		case R.id.view_message:
			CommonAppVersionManager cam = new CommonAppVersionManager(act);
			cam.showNewVersionMessage();
			return true;

		// 開発者に連絡する
		case R.id.contacts_developer:
			CommonContactDeveloperDialog ccdd = new CommonContactDeveloperDialog(act);
			ccdd.show( act.getString(R.string.menu_contacts_developer),
					   act.getString(R.string.msg_choice_twitter_client),
					   act.getString(R.string.msg_twitter_notfound),
					   act.getString(R.string.developer_mail_address),
					   act.getString(R.string.developer_twitter_account));
			return true;

		// 終了する
		case R.id.finish:
			// アプリを終了する
			act.finish();
			return true;
		}
		// Unknown item ids return false, reporting the item as unhandled.
		return false;

	}

	/**
	 * ウィンドウ表示時にオプションメニューを開く
	 */
	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called after the super call, so the menu opens as soon as the window is attached.
        openOptionsMenu();
    }
}
