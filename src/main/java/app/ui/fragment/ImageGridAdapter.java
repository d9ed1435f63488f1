/*
 * Fills a grid with one cell per map in the list, each showing a remotely loaded picture and a
 * caption. A cell is inflated only when the framework offers no recycled view; every bind then
 * reads the "images" URL and the "fenlei" text from the map at that position and hands the URL to
 * the shared Volley image loader.
 */
package app.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

    public ArrayList<HashMap> items;
    public Context context;
    public ImageLoader imageLoader;

    public ImageGridAdapter(Context context,ArrayList<HashMap> list) {
        this.context = context;
        this.items = list;
        // The field is always null in a new instance, so the loader always comes from the
        // application singleton.
        if (imageLoader == null)
            imageLoader = ApplicationController.getInstance().getImageLoader();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tujfirstriditeminfo, null);
        }
        NetworkImageView imgNetworkView = (NetworkImageView) convertView.findViewById(R.id.itemImageNetworkGrid);
        TextView title = (TextView) convertView.findViewById(R.id.mtext);

        // Each map must hold a String under "images" and a CharSequence under "fenlei", or the
        // casts below throw ClassCastException.
        Map<String, Object> temp = items.get(position);
        String itemNetworkImage = (String) temp.get("images");
        CharSequence itemName = (CharSequence) temp.get("fenlei");

        imgNetworkView.setImageUrl(itemNetworkImage, imageLoader);
        title.setText(itemName);

        return convertView;
    }

}
