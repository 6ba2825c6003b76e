/*
 * Lets the user pick an outer and an inner color for a round icon from two grids of the same color
 * list, previewing the icon as they go, and returns both colors to the caller. onCreate seeds two
 * fields from the intent extras and draws the first preview. Each grid tap replaces one field,
 * chosen by which grid was tapped, then redraws from both fields. The OK button puts both fields
 * into the result intent and finishes.
 */
package com.zendaro.GeneralVoice.Search.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.zendaro.GeneralVoice.Search.CommonDraw;
import com.zendaro.GeneralVoice.Search.MainActivity;
import com.zendaro.GeneralVoice.Search.R;

import java.util.ArrayList;

public class IconCustomizeActivity extends Activity implements View.OnClickListener,
        OnItemClickListener
{
	/**
	 * Outer ring color chosen so far: seeded from the "OuterColor" extra and replaced by taps in
	 * the left grid; drawIcon passes it to CommonDraw as is.
	 */
	String mCurrentOuterColor;
	/**
	 * Inner circle color chosen so far: seeded from the intent extras and replaced by taps in the
	 * right grid.
	 */
	String mCurrentInnerColor;

	// アクティビティ作成
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icon_setting);

		// インテントからアイコンの色情報を取得
		String outerColor = getIntent().getExtras().getString("OuterColor");
		String innerColor = getIntent().getExtras().getString("innerColor");

		// ビューの取得
		GridView leftGridView = (GridView) findViewById(R.id.gridViewLeft);
		GridView rightGridView = (GridView) findViewById(R.id.gridViewRight);
		Button okButton = (Button) findViewById(R.id.btn_icon_setting_ok);

		// リスナーの登録
		leftGridView.setOnItemClickListener(this);
		rightGridView.setOnItemClickListener(this);
		okButton.setOnClickListener(this);

		// アイコンの色を保持し、選択した色を元にアイコンを描画する
		mCurrentOuterColor = outerColor;
		mCurrentInnerColor = innerColor;
		drawIcon(mCurrentOuterColor, mCurrentInnerColor);

		// グリッドビューの列数をディスプレイの横幅に合わせる
		CommonDraw cd = new CommonDraw(this);
		// Column count is the display width in dp divided by 55 and then by 2, truncated; for
		// example 411 dp gives 411 / 55 = 7.47, then 3.74, so 3 columns.
		leftGridView.setNumColumns((int) (cd.getDisplayWidthDp() / 55f / 2f));
		rightGridView.setNumColumns((int) (cd.getDisplayWidthDp() / 55f / 2f));

		// アイコンの色のリストを宣言
		ArrayList<String> colorList = new ArrayList<String>();
		ArrayList<String> rightColorList = new ArrayList<String>();

		// リソースからアイコンの色のセットを取得
		String[] colors = this.getResources().getStringArray(R.array.colors);

		// カラーセットのArrayListをつくる
		for (String color : colors)
		{
			colorList.add(color);
		}

		// 両方のグリッドビューにアダプターを適応
		rightColorList = ((ArrayList<String>) colorList.clone());
		leftGridView.setAdapter(new ImageViewAdapter(getApplicationContext(),
				colorList));
		rightGridView.setAdapter(new ImageViewAdapter(getApplicationContext(),
				rightColorList));
	}

	// okボタンが押されたとき、選択した色を設定値として戻す
	public void onClick(View v)
	{
		// Both fields are returned even if no grid was tapped, in which case they are the starting
		// colors from the intent.
		Intent data = new Intent();
		data.putExtra("OuterColor", mCurrentOuterColor);
		data.putExtra("InnerColor", mCurrentInnerColor);
		setResult(RESULT_OK, data);
		finish();
	}

	// グリッドビューがクリックされた時、グリッドの位置から外枠か内枠かを決定し、選択された色でアイコンを再描画
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id)
	{
		// アダプターからアイテムを選択。色情報を返す
		String colorName = (String) ((ImageViewAdapter) adapter.getAdapter())
				.getItem(position);

		// タッチされたビューの親（グリッドビュー）
		View parentView = (View) view.getParent();
		
		// 左側は外枠、右側は内枠の色
		switch (parentView.getId())
		{
		// The tapped cell's parent is the GridView itself, so its id picks which field to change;
		// a parent with any other id changes neither field, but the icon is still redrawn.
		case R.id.gridViewLeft:
			mCurrentOuterColor = colorName;
			break;
		case R.id.gridViewRight:
			mCurrentInnerColor = colorName;
			break;
		}

		drawIcon(mCurrentOuterColor, mCurrentInnerColor);
	}

	// 選択した色でアイコンを描画
	public void drawIcon(String outerColor, String innerColor)
	{
		ImageView iconImage = (ImageView) findViewById(R.id.iv_iconsetting);
		CommonDraw cd = new CommonDraw(this);

		// Draws a 150 px bitmap with the outer circle spanning 15 to 135 (120 px across), then the
		// inner circle spanning 30 to 120 (90 px) over it, leaving a 15 px ring of the outer
		// color; the inner circle must be drawn second or the outer one would cover it.
		Bitmap bm = cd.DrawCircle(150, 150, outerColor, new RectF(15f, 15f,
				135f, 135f));
		bm = cd.DrawCircle(bm, innerColor, new RectF(30f, 30f, 120f, 120f));
		iconImage.setImageBitmap(bm);
	}

	// オプションメニュー
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		// Menu handling is shared with MainActivity, and its return value becomes the result here.
		return MainActivity.MenuItemSelected(this, item);
	}

}
