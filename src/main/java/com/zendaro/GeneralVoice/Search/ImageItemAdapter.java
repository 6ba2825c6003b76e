/*
 * Adapter that shows a list of ImageListItem as rows inflated from R.layout.row, each with an icon
 * and a title. Items flagged current get a solid color background and the others get the default
 * drawable. The adapter keeps the caller's list reference, so getItems returns that same list, and
 * changes made through it do not notify. When isInstantlyRedraw is true, add and remove call
 * notifyDataSetChanged themselves; when it is false, callers must notify.
 */
package com.zendaro.GeneralVoice.Search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ImageItemAdapter extends BaseAdapter {
	/**
	 * Decides whether add and remove refresh the view immediately.
	 */
	private Boolean isInstantlyRedraw;
	private Context mContext;
	private ArrayList<ImageListItem> items;
	private LayoutInflater inflater;
	
	//カレントアイテム用背景色
	private int mCurrentColor;
	//デフォルト背景色
	private Drawable mDefaultColorDrawable;
	
	//カスタマイズ用ListView用Adapter
	public ImageItemAdapter(Context c, ArrayList<ImageListItem> l) {
		isInstantlyRedraw = true;
		mCurrentColor = Color.YELLOW;
		mContext = c;
		items = l;
	}
	

	public ImageItemAdapter(Context c, ArrayList<ImageListItem> l, Boolean b) {
		isInstantlyRedraw = true;
		mCurrentColor = Color.YELLOW;
		mContext = c;
		items = l;
		// The third argument overrides the true set just above.
		isInstantlyRedraw = b;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after a remove.
		return position;
	}
	
	public ArrayList<ImageListItem> getItems() {
		return items;
	}
	
	public void add(ImageListItem i) {
		items.add(i);
		if (isInstantlyRedraw) {
			this.notifyDataSetChanged();
		}
	}
	
	public void remove(int i) {
		items.remove(i);
		if (isInstantlyRedraw) {
			this.notifyDataSetChanged();
		}
	}
	
	public void setIsInstantlyRedraw(Boolean b) {
		isInstantlyRedraw = b;
	}
	

	public int getCurrentColor() {
		return mCurrentColor;
	}


	public void setCurrentColor(int mCurrentColor) {
		this.mCurrentColor = mCurrentColor;
	}

	public Drawable getDefaultColorDrawable() {
		return mDefaultColorDrawable;
	}

	public void setDefaultColorDrawable(Drawable mDefaultColor) {
		this.mDefaultColorDrawable = mDefaultColor;
	}

	@Override
	public View getView(int position, View convertView, android.view.ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused, and only a missing one is inflated.
		if (convertView == null) {
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.row,null);
		}
		
		ImageView ivIcon = (ImageView)view.findViewById(R.id.imageIcon);
		TextView tvTitle = (TextView)view.findViewById(R.id.textTitle);
		LinearLayout ll = (LinearLayout)view.findViewById(R.id.linearRow);
		ImageListItem item = items.get(position);
		
		//メイン表示項目を設定
		tvTitle.setText(item.getName());
		ivIcon.setImageDrawable(item.getDrawable());
		
		//カレントアプリは色を変える
		if (item.getIsCurrent()){
			ll.setBackgroundColor(mCurrentColor);
		} else {
			//そうでなければ元の色に戻す
			ll.setBackgroundDrawable(mDefaultColorDrawable);
		}
		
		return view;
	}
}
