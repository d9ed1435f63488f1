/*
 * Shows one category's entries as a list of images and titles. Tapping a row records that entry's
 * name in preferences and opens Autolistactivity. The category constructor loads the entries when
 * the fragment is built, and onCreateView turns them into maps for NumberedImageAdapter in the
 * same order, so row positions index straight into items.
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

import app.util.ListLoader;
import app.util.PrefsHelper;

import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.Autolistactivity;
import gechenghuayin.tingyue3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryFragment extends Fragment {
	public NumberedImageAdapter adapter;
	public ListView listView;
	/**
	 * Starts empty, so a fragment that never loaded a category builds an empty list; the click
	 * handler reads this list by row position.
	 */
	public List<SongItem> items = new ArrayList<>();
	public ListLoader dataHelper;
	public ArrayList playlist;

	/**
	 * For the framework to rebuild the fragment after a restart; it shows no entries.
	 */
	public CategoryFragment() {
	}

	/**
	 * Loads the entries at construction by calling ListLoader.load with the id and 1; the id is
	 * not stored, so nothing here reloads it later.
	 */
	public CategoryFragment(String cateid) {
		dataHelper = new ListLoader();
		items = dataHelper.load(cateid, 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subfragment, container, false);

		// Each map holds the keys images and titles, added in item order, so adapter position i
		// always describes items.get(i).
		ArrayList<HashMap>  data=new ArrayList<HashMap>();
		playlist=ApplicationController.getInstance().getPlaylist();
		ApplicationController.getInstance().getCurNianji();

		for (int i = 0; i < items.size(); i++) {
			HashMap item = new HashMap();
			item.put("images", items.get(i).getImages());
			item.put("titles", items.get(i).getName());
			data.add(item);
		}
		listView = (ListView) view.findViewById(R.id.ListView1);
		// A transparent selector removes the default pressed highlight from the rows.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new NumberedImageAdapter(getActivity(), data, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickHandler());
		return view;
	}

	public class ItemClickHandler implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Writes the tapped entry's name under cur_nianji and sets cur_search to "0" before
			// Autolistactivity starts.
			PrefsHelper.putString("cur_nianji", items.get(position).getName());
			PrefsHelper.putString("cur_search", "0");
			startActivity(new Intent(getActivity(), Autolistactivity.class));
		}
	}
}
