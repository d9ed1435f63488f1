/*
 * Shows six identical placeholder rows through NumberedImageAdapter in mode 1, so no rank badges
 * appear. A row click stores the matching SongItem's name under "cur_nianji" and "0" under
 * "cur_search" through PrefsHelper, then starts Autolistactivity.
 */
package app.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.data.Article;
import app.util.PrefsHelper;
import gechenghuayin.tingyue3.Autolistactivity;
import gechenghuayin.tingyue3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubListFragment extends Fragment {
    private ListView listView;
    private NumberedImageAdapter listAdapter;

    /**
     * Public so the creator can fill it. A click at position p reads items.get(p), so it must hold
     * an entry for each of the six rows shown.
     */
    public List<SongItem> items=new ArrayList<SongItem>();

    public SubListFragment() {
    }

    public SubListFragment(List<Article> list) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View listFragment = inflater
                .inflate(R.layout.subfragment, container, false);


        ArrayList<HashMap> imageItem = new ArrayList<>();

        for (int i = 0; i < 6; i++) {

            HashMap map = new HashMap<>();

            map.put("titles", "生命之声");
            imageItem.add(map);

        }

        listView = (ListView) listFragment.findViewById(R.id.ListView1);

        // A transparent selector means pressed rows show no highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        listAdapter = new NumberedImageAdapter(getActivity(), imageItem, 1);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new ItemClickListener());

        return listFragment;

    }

    public class ItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {


            // Both preferences are written before the activity is started.
            PrefsHelper.putString("cur_nianji", items.get(position).getName());
            PrefsHelper.putString("cur_search", "0");

            Intent intent=new Intent(getActivity(),Autolistactivity.class);
            startActivity(intent);



        }
    }
}
