/*
 * Fills a grid with bundled icons and captions, one cell per map in the list. Each map supplies an
 * Integer drawable resource id under "images" and a CharSequence under "titles". A cell is
 * inflated only when none is recycled, and each bind sets the drawable and caption for that
 * position.
 */
package app.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IconGridAdapter extends BaseAdapter {

    public ArrayList<HashMap> items;
    public Context context;
    public ImageLoader imageLoader;

    public IconGridAdapter(Context context, ArrayList<HashMap> list) {
        this.context = context;
        this.items = list;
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
        // Ids are plain positions, so an item's id changes when entries before it are removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.zhauntiriditeminfo, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.mitemNameGrid);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.mgridview);

        Map<String, Object> temp = items.get(position);
        // Unboxing throws NullPointerException if "images" is missing, and a non-Integer value
        // throws ClassCastException.
        int itemImage = (Integer) temp.get("images");
        CharSequence itemName = (CharSequence) temp.get("titles");

        // The icon is applied as the view's background, so it fills the view's bounds rather than
        // following the ImageView's scale type.
        imgView.setBackgroundResource(itemImage);
        title.setText(itemName);

        return convertView;
    }

}
