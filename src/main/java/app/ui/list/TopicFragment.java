/*
 * A lazily loaded list page that fetches items through ListRequester, keyed by the host activity's
 * current tab title, and shows them in an XRecyclerView with a footer row. Pull and load-more
 * callbacks from the list call requestFirstPage or requestNextPage. Results return through the
 * LoadCallback set in initViews: the first page replaces the rows of the shared items list that
 * TopicAdapter reads, and the next page is appended to it.
 * initViews must run before onLazyLoad or any loading callback, since it creates listView, loader
 * and adapter. Tapping a row hands the whole items list to PlayQueue and plays that position on a
 * background thread.
 */
package app.ui.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import lib.recycler.base.adapter.BaseRecyclerAdapter;
import lib.recycler.base.adapter.holder.BaseViewHolder;

import app.EmptyItemDecoration;
import app.model.RecommendItem;
import app.util.ListRequester;
import app.util.PlayQueue;
import app.util.SpacingItemDecoration;

import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.R;
import gechenghuayin.tingyue3.services.PlayService;
import gechenghuayin.tingyue3.zhuantiActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends LazyLoadFragment implements
		XRecyclerView.LoadingListener {
	
	public XRecyclerView listView;
	/**
	 * Shared by the adapter, both callbacks and the click handlers; its size is also the offset
	 * sent for the next page.
	 */
	public List<RecommendItem> items = new ArrayList<>();
	public com.android.volley.toolbox.ImageLoader imageLoader;
	public BaseRecyclerAdapter<RecommendItem> adapter;
	public ListRequester loader;
	public Handler handler = new Handler();
	/**
	 * Stays null until a FooterHolder is built, so the callbacks check it before setting the
	 * finished text.
	 */
	public TextView loadingText=null;
	
	
	// pull to refresh: reload the first page after a short delay
	@Override
	public void onRefresh() {

		// After 500 ms, clears the activity's loading flag and requests offset "0"; onFirstPageLoaded
		// or onLoadFailed later sets it back to true.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				activity.setLoading(false);
				requestFirstPage();

			}
		}, 500);

	}

	// load more: request the page that follows the items already shown
	@Override
	public void onLoadMore() {
		// The offset is the count already held, e.g. 20 items shown sends "20". The title comes
		// from the activity's titles at the current ViewPager page, so the host must be a
		// zhuantiActivity or the cast throws ClassCastException.
		loader.loadNextPage("", ((zhuantiActivity) activity).titles[((zhuantiActivity) activity).viewPager.getCurrentItem()],"","2",Integer.toString(items.size()));

	}

	
	@Override
	public void initViews() {
		listView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
		SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(0, 30);
		listView.addItemDecoration(spacingItemDecoration);
		listView.addItemDecoration(new EmptyItemDecoration());
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Kept across later initViews calls, so the loader is fetched only once per fragment
		// instance.
		if (imageLoader == null) {
			imageLoader = ApplicationController.getInstance().getImageLoader();
		}

		
		loader = new ListRequester(getActivity());
		loader.setCallback(new ListRequester.LoadCallback() {

			@Override
			public void onFirstPageLoaded(List<RecommendItem> initData) {
				// The first page takes the place of whatever items already holds.
				items.clear();
				items.addAll(initData);
				adapter.notifyDataSetChanged();
				listView.refreshComplete();

				activity.setLoading(true);
				activity.setRefreshing(false);

				// A first page with fewer than 10 items counts as the end, e.g. 7 items shows the
				// finished text at once.
				if (initData.size() < 10&&loadingText!=null) {
					loadingText.setText("加载完成");
				}

			}

			@Override
			public void onNextPageLoaded(List<RecommendItem> moreData) {
				items.addAll(moreData);
				
				// Only an empty next page marks the end, so one more request is made after a short
				// final page.
				if(moreData.size()==0&&loadingText!=null)
				{
					loadingText.setText("加载完成");	
				}
				
				adapter.notifyDataSetChanged();
				listView.loadMoreComplete();
			}

			@Override
			public void onLoadFailed() {
				
				// Every call here is null-guarded, so an error does not throw even when adapter,
				// listView or activity is null.
				if(adapter!=null)
				adapter.notifyDataSetChanged();
				
				if(listView!=null) {
					listView.refreshComplete();
					listView.loadMoreComplete();
				}
				
				if(activity!=null){
				activity.setLoading(true);
				activity.setRefreshing(false);
				}
			
					
			}
		});

		listView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
		adapter = new TopicAdapter(getActivity(), R.layout.item, items);

		listView.setAdapter(adapter);

		listView.setPullRefreshEnabled(true);
		listView.setLoadingListener(this);	

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_page;
	}

	@Override
	public void onLazyLoad() {
		listView.refresh();
    
	}

	/**
	 * Same arguments as the load-more request except the fixed offset "0".
	 */
	public final void requestFirstPage() {
		loader.loadFirstPage("", ((zhuantiActivity) activity).titles[((zhuantiActivity) activity).viewPager.getCurrentItem()],"","2","0");
		
	}

	public class TopicAdapter extends BaseRecyclerAdapter {
		public TopicAdapter(Context context, int layoutResId,
				List<RecommendItem> items) {
			super(context, layoutResId, items);
		}

		public void onBindViewHolder(BaseViewHolder baseHolder, final int position) {
			// The footer row sits at position items.size(), so any position from there on skips
			// binding.
			if (position < items.size()) {
				
				
				baseHolder.setText(R.id.itemtitle,items.get(position).getThreefenlei());
				baseHolder.setText(R.id.itemmiaosu,items.get(position).getMiaoshu());
				baseHolder.setText(R.id.itemrenshu,items.get(position).getRenshu());
				baseHolder.setText(R.id.itemriqi,items.get(position).getShijian());
				
				
				View downloadView = baseHolder.itemView.findViewById(R.id.downloadbutton);
				

				downloadView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Each tap sets the queue on a new thread, then plays by position; if
						// playService is null the queue is still replaced but nothing plays.
						new Thread()
								{
									@Override
									public void run()
									{
										PlayQueue.setQueue(items);
										PlayService playService =  activity.playService;
										if (playService != null) {
											playService.play(position);
											activity.playService.currentIndex = position;
										}
									}
								}.start();

					}
				});
				
				
				baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						 new Thread()
							{
								@Override
								public void run()
								{
									PlayQueue.setQueue(items);
									PlayService playService = activity.playService;
									if (playService != null) {
										playService.play(position);
										activity.playService.currentIndex = position;
									}
								}
							}.start();


					}
				});
			}

		}

		@Override
		public int getItemCount() {
			// One extra row is the load-more footer.
			return items.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			//　如果当前位置是最后一个，就显示底部View，否则显示列表View
			if (position == items.size()) {
				return 1;
			} else {
				return super.getItemViewType(position);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			onBindViewHolder((BaseViewHolder) holder, position);
		}

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// View type 1, which getItemViewType gives only position items.size(), gets the footer layout
			// inflated without a parent.
			if (viewType == 1) {
				//实例化底部View
				View footerView = View.inflate(getActivity(), R.layout.wrecyclerview_footer, null);
				return new FooterHolder(getActivity(), footerView);
			} else {
				return super.onCreateViewHolder(parent, viewType);
			}
		}
	}

	public class FooterHolder extends BaseViewHolder {

		public FooterHolder(Context context, View itemView) {
			super(context, itemView);
			// Each new footer holder overwrites the fragment's field, so the callbacks always
			// update the latest footer.
			loadingText = (TextView) itemView.findViewById(R.id.loadtext);
		}


	}

}
