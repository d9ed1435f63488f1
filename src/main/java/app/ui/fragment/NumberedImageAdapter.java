/*
 * Adapts maps holding "images" (a URL) and "titles" into listiteminfo rows, loading pictures
 * through the shared Volley ImageLoader. In displayMode 0 it hides the picture and arrow and shows
 * a 1-based rank badge with a cycling colored background. Any other mode hides the badge instead.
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
import com.android.volley.toolbox.NetworkImageView;

import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NumberedImageAdapter extends BaseAdapter {

    private Context context;
    private int[] backgroundIds = new int[]{R.drawable.cycle_bule,
            R.drawable.cycle_purple, R.drawable.cycle_orange, R.drawable.cycle_red,
            R.drawable.cycle_green};
    private ArrayList<HashMap> items;
    private ImageLoader imageLoader;
    /**
     * Next badge background index. It is shared by all rows, so colors follow the order of getView
     * calls rather than row positions.
     */
    private int colorIndex = 0;

    private int displayMode;

    public NumberedImageAdapter(Context context, ArrayList<HashMap> items,
                                int displayMode) {
        this.context = context;
        this.items = items;
        this.displayMode = displayMode;

        if (imageLoader == null)
            imageLoader = ApplicationController.getInstance().getImageLoader();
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
    public long getItemId(int id) {

        // The position doubles as the id.
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows keep the visibility set earlier, which stays consistent because
        // displayMode is fixed per adapter.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.listiteminfo, null);

        }

        NetworkImageView itemImage = ((NetworkImageView) convertView.findViewById(R.id.itemImageNetworkList));
        TextView itemName = ((TextView) convertView.findViewById(R.id.itemNameList));
        ImageView itemArrow = ((ImageView) convertView.findViewById(R.id.Gengduo));
        TextView itemNumber = ((TextView) convertView.findViewById(R.id.shuzView));

        if (displayMode == 0) {

            // display the index number
            itemNumber.setText(String.valueOf(position + 1));
            // The cycle wraps back to 0, so a fresh adapter drawing six rows uses 0, 1, 2, 3, 4, 0.
            if (colorIndex >= backgroundIds.length)
                colorIndex = 0;
               itemNumber
                       .setBackgroundResource(backgroundIds[colorIndex++]);

            itemArrow.setVisibility(View.GONE);
            itemImage.setVisibility(View.GONE);

        } else {
            itemNumber.setVisibility(View.GONE);
        }

        // Each map must hold a String under "images" and a CharSequence under "titles"; other
        // types throw ClassCastException.
        Map item = items.get(position);
        itemImage.setImageUrl((String)item.get("images"), imageLoader);
        itemName.setText((CharSequence)item.get("titles"));

        return convertView;
    }
}
