/*
 * Lists articles one row per entry and shows only each article's title. A row is inflated when no
 * recycled view is offered, and each bind looks up the article at that position and writes its
 * title. The shared image loader is fetched from the application singleton in the constructor.
 */
package app.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.Article;

import com.android.volley.toolbox.ImageLoader;

import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.R;

import java.util.ArrayList;

public class TitleListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Article> items;
    public ImageLoader imageLoader;

    public TitleListAdapter(Context context, ArrayList<Article> list, int showImage) {
        this.context = context;
        this.items = list;

        // Always true for a fresh instance, so the loader always comes from the application
        // singleton.
        if (imageLoader == null) {
            imageLoader = ApplicationController.getInstance().getImageLoader();
        }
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row already built from this layout, so only its
        // title text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.zwlistiteminfo, null);

        }
        TextView title = (TextView) convertView.findViewById(R.id.itemNameList);

        title.setText(items.get(position).getBiaoti());

        return convertView;
    }

}
