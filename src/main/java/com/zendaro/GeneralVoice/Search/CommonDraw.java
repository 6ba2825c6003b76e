package com.zendaro.GeneralVoice.Search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Builds coloured square and circle bitmaps and converts between pixels and scaled dp.
 */
public class CommonDraw {

	Activity activity;
	DisplayMetrics metrics;
	
	/**
	 * Without an activity, metrics stays null and the dp helpers throw.
	 */
	public CommonDraw () {
		
	}
	
	/*
	 * activityからDisplayMetricsを取得する
	 */
	public CommonDraw(Activity act) {
		activity = act;
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}
	
	/** 
	 * 与えられた色のついた四角の画像を生成して<br>
	 * Bitmapを返す
	 * @param width 幅
	 * @param height 高さ
	 * @param color 色 ex)"#ff0000"
	 * @return 四角の画像
	 */
	public Bitmap DrawSquare(int width, int height, String color, RectF rectf){
		// Bitmap is transparent except inside rectf; a colour that Color.parseColor cannot read
		// throws.
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		return DrawSquare(bm, color, rectf);
	}

	/** 
	 * 与えられたBitmapに対して四角の画像を生成して<br>
	 * 同じBitmapを返す
	 * @param bm ベースとなるBitmap
	 * @param color ex)"#ff0000"
	 * @return 四角の画像
	 */
	public Bitmap DrawSquare(Bitmap bm, String color, RectF rectf){
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.parseColor(color));
		c.drawRect(rectf, p);
		return bm;
	}
	
	/** 
	 * 与えられた色のついた円の画像を生成して<br>
	 * Bitmapを返す
	 * @param width 幅
	 * @param height 高さ
	 * @param color 色 ex)"#ff0000"
	 * @return 円の画像
	 */
	public Bitmap DrawCircle(int width, int height, String color, RectF rectf){
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		return DrawCircle(bm, color, rectf);
	}
	
	/** 
	 * 与えられたBitmapに対して円の画像を生成して<br>
	 * 同じBitmapを返す
	 * @param bm ベースとなるBitmap
	 * @param color ex)"#ff0000"
	 * @return 円の画像
	 */
	public Bitmap DrawCircle(Bitmap bm, String color, RectF rectf){
    	// The same bitmap is drawn on and returned, so earlier shapes stay underneath.
    	Canvas c = new Canvas(bm);
    	Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    	p.setColor(Color.parseColor(color));
    	c.drawOval(rectf, p);
		return bm;
	}
	
	/** 
	 * 与えられたDrawable（アプリのアイコンなど）を固有の大きさで描画して<br>
	 * Bitmapを返す
	 * @param d Drawable
	 * @return アイコンの画像
	 */
	public Bitmap DrawDrawable(Drawable d){
		Bitmap bm = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
		d.draw(new Canvas(bm));
		return bm;
	}
	
	/*
	 * 値にscaledDensityを掛けてピクセルへ変換する
	 */
	public float dip2Px(float dip) {
		return metrics.scaledDensity * dip;
	};
	
	/*
	 * 画面幅からDp変換する
	 */
	public float getDisplayWidthDp() {
		int displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		// The display's metrics carry no font scale (their scaledDensity equals density), so this
		// is the width in dp: 720 px at 2.0 gives 360.
		return displayWidth / metrics.scaledDensity;
	}
	
	/*
	 * 画面高さからDp変換する
	 */
	public float getDisplayHeightDp() {
		int displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight(); 
		return displayHeight / metrics.scaledDensity;
	}
}
