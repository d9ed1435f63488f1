/*
 * Builds the home tab. It fetches recommended items once and splits them by first category, then
 * appends a category grid and a playable recommendation list to a vertical container. Data flows
 * from ListRequester.fetch into theAllList. From there, filterByFirstCategory fills
 * secondSectionItems for the grid and filteredItems for the list. Both click handlers read those
 * same lists, so a clicked position indexes the list that built its row.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.model.RecommendItem;
import app.util.ListRequester;
import app.util.NetworkChecker;
import app.util.PlayQueue;
import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.FirstImplementionsActivity;
import gechenghuayin.tingyue3.R;
import gechenghuayin.tingyue3.ScrollViewWithListView;
import gechenghuayin.tingyue3.SecFlActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener
{
	private ProgressBar progressBar;
	private XRecyclerView recyclerView;
	private ImageLoader imageLoader;
	private TextView titleView;
	public View rootView;
	private ListRequester contentLoader;
	private LinearLayout container;
	/**
	 * Set in onAttach and used to toggle the host's loading indicator and reach its playback
	 * service, so onAttach must run before onCreateView.
	 */
	private FirstImplementionsActivity activity;

	/**
	 * Every item from the last full load; onFirstPageLoaded replaces it and onNextPageLoaded appends
	 * to it.
	 */
	private List<RecommendItem> theAllList=new ArrayList<>();

	public HomeFragment() {
	}

	public void onAttach(Activity parent) {
		
		super.onAttach(parent);
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		activity=(FirstImplementionsActivity)getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated tree is kept in rootView, so inflation, loader setup and the fetch happen
		// only on the first call; later calls return the same tree with its grid and list already
		// added.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.main_tab2_fragment, container, false);
			progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
			this.container = (LinearLayout) rootView.findViewById(R.id.box);

			if (imageLoader == null)
			     imageLoader = ApplicationController.getInstance().getImageLoader();

			contentLoader=new ListRequester(getActivity());

			activity.showLoading(false);
			// Parameters must be set before loadHomeContent starts the fetch with them.
			contentLoader.setParams("首页","","","1","0");

			loadHomeContent();

		}

		// A reused rootView may still be attached to an earlier container, and Android refuses to
		// add a view that already has a parent. The old parent is therefore emptied first;
		// removeAllViewsInLayout drops every child of it, not only rootView.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		
		if (parent != null)
		{ activity.showLoading(false); parent.removeAllViewsInLayout();}

		return rootView;
	}

	public void onStart() {

		super.onStart();
	}

	/**
	 * Builds its cells from secondSectionItems, so it must run after onFirstPageLoaded refilled that
	 * list; each call adds another grid to the container.
	 */
	public void addCategoryGrid()
	{
		LayoutInflater inflater1 = LayoutInflater.from(getActivity());
		View resultView1 = inflater1.inflate(R.layout.tuijiangridview_1x6, null);
		LinearLayout linearLayout=(LinearLayout)resultView1.findViewById(R.id.mfirstgridview);
		GridView first_gridView=(GridView)resultView1.findViewById(R.id.mshare_grroup);
		ImageGridAdapter gridAdapter = new ImageGridAdapter(getActivity(), buildGridData());
		first_gridView.setAdapter(gridAdapter);

		first_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if(!(NetworkChecker.isNetworkAvailable(getActivity())))
				{
					Toast.makeText(getActivity(),"网络不给力，检查下网络吧",Toast.LENGTH_SHORT).show();
				}
				else
				{
					List<RecommendItem> itemList=new ArrayList<>();
					Intent intent=new Intent(getActivity(), SecFlActivity.class);

					// Names are collected in secondSectionItems order, the same order
					// buildGridData used, so the clicked position picks the matching name in the
					// array sent to SecFlActivity.
					String [] names=new String[secondSectionItems.size()];

					for(int i=0;i<secondSectionItems.size();i++) {

						names[i]=secondSectionItems.get(i).getSecondfenlei();
					}


					intent.putExtra("position", position);
					intent.putExtra("data", names);
					startActivity(intent);
				}

			}
		});

		container.addView(linearLayout);




	}
	//首页 Request the home page info
	public void loadHomeContent() {

		//retrieve home page contents
		contentLoader.fetch(new ListRequester.LoadCallback() {
			@Override
			public void onFirstPageLoaded(List<RecommendItem> contentItems)
			{
				theAllList.clear();
				theAllList.addAll(contentItems);

				firstSectionItems.clear();
				secondSectionItems.clear();

				// Both sections are filled before addCategoryGrid reads secondSectionItems; title
				// index 0 selects the first section and index 1 the second.
				firstSectionItems.addAll(filterByFirstCategory(theAllList, categoryTitles[0]));                                           //get banner_image
				secondSectionItems.addAll(filterByFirstCategory(theAllList, categoryTitles[1]));

				addCategoryGrid();
				// This is the last filterByFirstCategory call, so filteredItems now holds exactly
				// these items, which the recommendation adapter and its play queue rely on.
				addRecommendList(filterByFirstCategory(theAllList, "荔枝"));
				activity.showLoading(false);

			}

			@Override
			public void onNextPageLoaded(List<RecommendItem> contentItems) {
				// Appended items go to theAllList only; neither section list nor filteredItems is
				// refiltered.
				theAllList.addAll(contentItems);
				recommendAdapter.notifyDataSetChanged();
				recyclerView.loadMoreComplete();
			}

			@Override
			public void onLoadFailed() {

				// Each collaborator is null-checked, so a failure only refreshes what exists, ends
				// the refresh or load-more and hides the loading indicator.
				if (recommendAdapter != null)
					recommendAdapter.notifyDataSetChanged();

				if (recyclerView != null) {
					recyclerView.refreshComplete();
					recyclerView.loadMoreComplete();
				}
				if (activity != null)
					activity.showLoading(false);
			}

		});
	}

	/**
	 * One map per second-section item, with "images" for the picture and "fenlei" for the
	 * second-level name, in list order; an empty section gives an empty grid.
	 */
	public ArrayList<HashMap> buildGridData()
	{
		ArrayList<HashMap> imageItem = new ArrayList<>();

		for(int i=0;i<secondSectionItems.size();i++)
		{
			HashMap map=new HashMap();
			map.put("images",secondSectionItems.get(i).getTupian());
			map.put("fenlei",secondSectionItems.get(i).getSecondfenlei());
			imageItem.add(map);
		}
		return imageItem;
	}

	/**
	 * Rows come from list, while the adapter and click handler use filteredItems; the two agree
	 * only when list is the result of the latest filterByFirstCategory call, as in onFirstPageLoaded.
	 */
	public void addRecommendList(List<RecommendItem> list)
	{
		LayoutInflater inflater1 = LayoutInflater.from(getActivity());
		View resultView = inflater1.inflate(R.layout.tuijianlistview, null);

		titleView=(TextView)resultView.findViewById(R.id.mtextView);

		// With an empty list the title keeps the text from the layout.
		if(list.size()>0)
			titleView.setText(list.get(0).getFirstfenlei());

		LinearLayout linearLayout=(LinearLayout)resultView.findViewById(R.id.mtwolistview);
		ListView listView = (ScrollViewWithListView) resultView.findViewById(R.id.tuijianlistview);

		RecommendAdapter adapter = new RecommendAdapter(getActivity(), buildListData(list),filteredItems,activity);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if(!(NetworkChecker.isNetworkAvailable(getActivity())))
				{
					Toast.makeText(getActivity(),"网络不给力，检查下网络吧",Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Playback is started off the UI thread, and the queue is replaced before play
					// so position is read against filteredItems. For example, clicking the third
					// row plays index 2.
					new Thread(){
						public void run() {

							PlayQueue.setQueue(filteredItems);

							// Without a bound service nothing plays, but the queue has still been
							// replaced.
							if (activity.playService != null) {
								activity.playService.play(position);
								activity.playService.currentIndex=position;
							}
						}
					}.start();

				}

			}
		});

		container.addView(linearLayout);
	}

	/**
	 * Keys "content", "renshu", "shijian" and "yinpin" per item, in list order, so row i shows
	 * list item i.
	 */
	public ArrayList<HashMap> buildListData(List<RecommendItem> list)
	{
		ArrayList<HashMap> imageItem = new ArrayList<>();
		for(int j=0;j<list.size();j++)
		{
			HashMap map=new HashMap();
			map.put("content",list.get(j).getThreefenlei());
			map.put("renshu",list.get(j).getRenshu());
			map.put("shijian",list.get(j).getShijian());
			map.put("yinpin",list.get(j).getYinpin());

			imageItem.add(map);
		}
		return imageItem;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



	}

//////////////////////////////////////////////////////////////////////////////////
private RecommendAdapter recommendAdapter;
	private List<RecommendItem> firstSectionItems =new ArrayList<>() ;
	private List<RecommendItem> filteredItems = new ArrayList<>();

	private List<RecommendItem> secondSectionItems =new ArrayList<>() ;

	/**
	 * Only indexes 0 and 1 are read here, for the first and second sections.
	 */
	private String categoryTitles[] ={"轮播","推荐","今日必听","生活","寓言","读书","小说","英语","故事","生活常识","国学","情感"};

	/**
	 * Keeps items whose first category equals categoryPrefix exactly, and as a side effect
	 * replaces filteredItems with the same matches. For example, first categories X, Y, X with
	 * prefix X return the first and third item, and filteredItems becomes those two. A null first
	 * category throws NullPointerException.
	 */
	public List<RecommendItem> filterByFirstCategory(List<RecommendItem> list, String categoryPrefix) {
		List<RecommendItem> result = new ArrayList<RecommendItem>();
		filteredItems.clear();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getFirstfenlei().equals(categoryPrefix))
				result.add(list.get(i));
		}
		filteredItems.addAll(result);

		return result;
	}

}
