/*
 * Shows each string in a list as one color swatch in a grid. getView reuses a recycled row or
 * inflates a new one, then sets its ImageView background to the parsed color of that position. The
 * adapter holds the caller's list, not a copy, and add and remove change that list and by default
 * notify the grid right away.
 */
package com.zendaro.GeneralVoice.Search.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendaro.GeneralVoice.Search.R;

import java.util.ArrayList;

public class ImageViewAdapter extends BaseAdapter
{
	private Context mContext; // コンテキスト
	private ArrayList<String> items; // アイテムリスト
	private LayoutInflater inflater; // LayoutInflater
	/**
	 * Set by both constructors; the two-argument constructor makes it true.
	 */
	private Boolean isInstantlyRedraw; // データの更新とともに再描画するかどうか
	
	public ImageViewAdapter(Context context, ArrayList<String> items)
	{ // コンストラクタ
		this.mContext = context;
		// Only the reference is stored, so getItems and add or remove work on the same list the
		// caller passed in.
		this.items = items;
		this.isInstantlyRedraw = true; // デフォルトでは再描画する
	}
	
	public ImageViewAdapter(Context context, ArrayList<String> items,
			Boolean isInstantlyRedraw)
	{ // コンストラクタ
		this.mContext = context;
		this.items = items;
		this.isInstantlyRedraw = isInstantlyRedraw; // データ更新時に再描画するかどうか
	}
	
	public int getCount()
	{
		return items.size();
	}
	
	public Object getItem(int i)
	{
		return items.get(i);
	}
	
	public long getItemId(int i)
	{
		// The id is just the position, so it shifts when items before it are removed.
		return i;
	}
	
	public ArrayList<String> getItems()
	{
		return this.items;
	}
	
	public void add(String new_item)
	{ // 新しいアイテムセット
		items.add(new_item);
		// When the flag is false the grid is not told of the change until notifyDataSetChanged is
		// called elsewhere, so several changes can be batched into one redraw.
		if (this.isInstantlyRedraw)
		{
			notifyDataSetChanged();
		}
	}
	
	public void remove(int position)
	{ // 指定アイテム削除
		// Removes by index, so a position outside 0 to size minus 1 throws
		// IndexOutOfBoundsException.
		items.remove(position);
		if (this.isInstantlyRedraw)
		{
			notifyDataSetChanged();
		}
	}
	
	public void setIsInstantlyRedraw(Boolean isRedraw)
	{ // 再描画フラグの設定
		isInstantlyRedraw = isRedraw;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null; // 画面表示せる View オブジェクトの宣言
		
		if (convertView == null)
		{ // convertView が空であれば、レイアウト XML ファイルから生成する
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.icon_customize_row, null);
		} else
		{
			// A recycled row already has the icon_customize_row layout, so only its color needs
			// resetting.
			view = convertView;
		}
		
		ImageView ivIcon = (ImageView) view.findViewById(R.id.imageView1);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
		// item must be a color string it accepts.
		ivIcon.setBackgroundColor(Color.parseColor(items.get(position)));
		return view;
	}
}
