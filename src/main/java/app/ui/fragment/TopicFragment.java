/*
 * Shows a fixed grid of eight topics built from parallel arrays and opens zhuantiActivity with the
 * clicked position and the full title array. Each time the view is created it also reads the
 * shared favorite list and asks the application controller to load its data.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.R;
import gechenghuayin.tingyue3.zhuantiActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicFragment extends Fragment {
	private GridView gridView;
	private ArrayList favoriteList;

	/**
	 * The three arrays are parallel: entry i of each describes grid cell i. The loop runs over
	 * iconIds.length, so titles and descriptions need at least that many entries.
	 */
	int iconIds[] = { R.drawable.qrsn, 
			R.drawable.jthk,
			R.drawable.scrs,
			R.drawable.dslm,
			R.drawable.jysq,
			R.drawable.tqls,
			R.drawable.lxyy,
			R.drawable.wmxq};

	String[] titles = new String[] { "秋日思念", "静听花开", "松弛人生", "独属浪漫",
			"解压神曲", "通勤路上","旅行意义","唯美心情"};

	String[] descriptions = new String[] { "动物绘本", "植物绘本", "交通绘本", "生活绘本",
			"自然绘本", "蔬菜绘本","自然绘本","蔬菜绘本"};

	private IconGridAdapter topicAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.zhuanti_tab_fragment, container, false);

		ArrayList<HashMap> imageItem = new ArrayList<>();
		
		favoriteList = ApplicationController.getInstance().getFavoriteList();
		ApplicationController.getInstance().loadData();
		
		for (int i = 0; i < iconIds.length; i++) {

			// "images" carries a drawable resource id rather than a URL, alongside the title and
			// the description under "tins".
			HashMap<String,Object> map = new HashMap<>();
			map.put("images", iconIds[i]);
			map.put("titles", titles[i]);
            map.put("tins",descriptions[i]);
			imageItem.add(map);
		}
		
		gridView = (GridView)v.findViewById(R.id.galv_grroup);
		topicAdapter = new IconGridAdapter(getActivity(),imageItem);
		gridView.setAdapter(topicAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(getActivity(), zhuantiActivity.class);
				// Position plus the whole titles array lets the receiver find the clicked title;
				// position 2 corresponds to titles[2].
				intent.putExtra("position", position);
				intent.putExtra("data", titles);
				startActivity(intent);
			
			}
		
		} );
		
		return v;
    }

}
