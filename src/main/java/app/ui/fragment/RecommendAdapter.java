/*
 * Adapts a list of maps to tuijianitem_listview rows that show the content, shijian and renshu
 * values, each row with a download button. The maps in data set the row count and text. The
 * parallel items list is what the button passes to PlayQueue through DownloadClickListener and
 * DownloadThread, so data position i must describe items.get(i).
 */
package app.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import app.model.RecommendItem;

import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.FirstImplementionsActivity;
import gechenghuayin.tingyue3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAdapter extends BaseAdapter {
	public ArrayList<HashMap> data;
	public Context context;
	public FirstImplementionsActivity  activity;
	public List<RecommendItem> items;
	public ImageLoader imageLoader;
	public RecommendAdapter(Context context,
                            ArrayList<HashMap> data,List<RecommendItem> items,FirstImplementionsActivity activity) {
		super();
		this.context = context;
		this.data = data;
		this.activity=activity;
		this.items=items;
		if (this.imageLoader == null)
			this.imageLoader = ApplicationController.getInstance().getImageLoader();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is given and inflates with no parent otherwise. The button gets
	 * a new listener on every bind, so a recycled row acts on its current position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {		

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tuijianitem_listview, null);
		}
		final Map item = data.get(position);

		ImageView btn=(ImageView)convertView.findViewById(R.id.downloadbutton);
		btn.setOnClickListener(new DownloadClickListener(this,position));
		
		TextView mfenlei = (TextView) convertView.findViewById(R.id.mfenlei);
		TextView mzishu = (TextView) convertView.findViewById(R.id.mzishu);

		// The first three rows get a red leading character
		if(position<3)
		{
			
			TextView content=(TextView)convertView.findViewById(R.id.tv_content);
			// content must have at least one character, because the span runs from 0 to 1; setSpan
			// throws IndexOutOfBoundsException otherwise.
			SpannableStringBuilder  style=new SpannableStringBuilder((CharSequence)item.get("content"));
			style.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			content.setText(style);

		}else{

			TextView content=(TextView)convertView.findViewById(R.id.tv_content);
			SpannableStringBuilder  style=new SpannableStringBuilder((CharSequence)item.get("content"));
			// Rows from position 3 onward color the first character light gray (184, 184, 184)
			// instead of red.
			style.setSpan(new ForegroundColorSpan(Color.rgb(184,184,184)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			content.setText(style);
		}
		// shijian goes to mfenlei and renshu to mzishu; the casts need CharSequence values in the
		// map.
		mfenlei.setText((CharSequence) item.get("shijian"));
		mzishu.setText((CharSequence) item.get("renshu"));
		return convertView;
	}
	
}
