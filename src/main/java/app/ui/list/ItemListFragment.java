/*
 * Shows a paged list that ListRequester fetches for the category selected in the host
 * SecFlActivity's viewPager, with pull-to-refresh and load-more. A refresh, delayed 500 ms, asks
 * for the first page with offset "0", and load-more asks for the next page with the current row
 * count as the offset. The loader's callback replaces or appends items, notifies the adapter, ends
 * the refresh or load-more state and changes the footer text when a page comes back short. Tapping
 * a row or its download button starts a thread that queues items in PlayQueue and plays the tapped
 * position on the host's playService.
 */
package app.ui.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.toolbox.ImageLoader;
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
import gechenghuayin.tingyue3.SecFlActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemListFragment extends LazyLoadFragment implements XRecyclerView.LoadingListener {
    public XRecyclerView recyclerView;
    public BaseRecyclerAdapter<RecommendItem> adapter;
    public List<RecommendItem> items = new ArrayList();
    public ImageLoader imageLoader;
    /**
     * Created in initViews, so onRefresh and onLoadMore must not run before the views are
     * initialised.
     */
    public ListRequester loader;
    public Handler handler = new Handler();
    /**
     * Null until FooterHolder is constructed; each callback checks it before setting the finished
     * text.
     */
    public TextView loadText = null;

    @Override
    public void onRefresh() {
        // Runs the reload after 500 ms. The first page takes the place of the rows already there.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                ItemListFragment.this.activity.setLoaded(false);
                ItemListFragment.this.reloadFirstPage();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of rows already held, for example "20" after two pages of 10.
        // The host must be a SecFlActivity, and the category is taken from its categories at the
        // index of the viewPager's current page.
        this.loader.loadNextPage("", ((SecFlActivity) this.activity).categories[((SecFlActivity) this.activity).viewPager.getCurrentItem()], "", "2", Integer.toString(this.items.size()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_page;
    }

    @Override
    public void initViews() {
        this.recyclerView = this.rootView.findViewById(R.id.recyclerview);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(0, 30));
        this.recyclerView.addItemDecoration(new EmptyItemDecoration());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        if (this.imageLoader == null) {
            this.imageLoader = ApplicationController.getInstance().getImageLoader();
        }
        // The callback is registered before the adapter is set and before any load can be
        // requested, so every result has a handler.
        this.loader = new ListRequester(getActivity());
        this.loader.setCallback(new ListRequester.LoadCallback() {
            @Override
            public void onFirstPageLoaded(List<RecommendItem> datas) {
                ItemListFragment.this.items.clear();
                ItemListFragment.this.items.addAll(datas);
                ItemListFragment.this.adapter.notifyDataSetChanged();
                ItemListFragment.this.recyclerView.refreshComplete();
                ItemListFragment.this.activity.setLoaded(true);
                ItemListFragment.this.activity.setLoading(false);
                // A first page shorter than 10 rows shows the finished text at once; for example,
                // 7 rows sets it, while 10 rows leaves it unchanged.
                if (datas.size() < 10 && ItemListFragment.this.loadText != null) {
                    ItemListFragment.this.loadText.setText("加载完成");
                }
            }

            @Override
            public void onNextPageLoaded(List<RecommendItem> datas) {
                // Next pages are appended; an empty page is what marks the end for load-more.
                ItemListFragment.this.items.addAll(datas);
                if (datas.size() == 0 && ItemListFragment.this.loadText != null) {
                    ItemListFragment.this.loadText.setText("加载完成");
                }
                ItemListFragment.this.adapter.notifyDataSetChanged();
                // Ends the load-more state so the list can ask for another page later.
                ItemListFragment.this.recyclerView.loadMoreComplete();
            }

            @Override
            public void onLoadFailed() {
                // Each reference is checked for null before use, so a failure still resets the
                // refresh, the load-more and the host's loading state.
                if (ItemListFragment.this.adapter != null) {
                    ItemListFragment.this.adapter.notifyDataSetChanged();
                }
                if (ItemListFragment.this.recyclerView != null) {
                    ItemListFragment.this.recyclerView.refreshComplete();
                    ItemListFragment.this.recyclerView.loadMoreComplete();
                }
                if (ItemListFragment.this.activity != null) {
                    ItemListFragment.this.activity.setLoaded(true);
                    ItemListFragment.this.activity.setLoading(false);
                }
            }
        });
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        this.adapter = new ItemListAdapter(this, getActivity(), R.layout.item, this.items);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setPullRefreshEnabled(true);
        this.recyclerView.setLoadingListener(this);
    }

    @Override
    public void onLazyLoad() {
        this.recyclerView.refresh();
    }

    /**
     * Uses the same arguments as onLoadMore except for the offset, which is "0" so the first page
     * is requested.
     */
    public final void reloadFirstPage() {
        this.loader.loadFirstPage("", ((SecFlActivity) this.activity).categories[((SecFlActivity) this.activity).viewPager.getCurrentItem()], "", "2", "0");
    }

    public class FooterHolder extends BaseViewHolder {
        public FooterHolder(Context context, View itemView) {
            super(context, itemView);
            // Hands the footer's loadtext view to the fragment, where the loader callbacks update
            // it.
            ItemListFragment.this.loadText = (TextView) itemView.findViewById(R.id.loadtext);
        }
    }

    public class ItemListAdapter extends BaseRecyclerAdapter<RecommendItem> {
        public final ItemListFragment fragment;

        public ItemListAdapter(ItemListFragment pageFragment, Context context, int id, List<RecommendItem> datas) {
            super(context, id, datas);
            this.fragment = pageFragment;
        }

        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            // The footer position equals items.size(), so this check keeps it from being bound as
            // an item.
            if (position < this.fragment.items.size()) {
                viewHolder.setText(R.id.itemtitle, this.fragment.items.get(position).getThreefenlei());
                viewHolder.setText(R.id.itemmiaosu, this.fragment.items.get(position).getMiaoshu());
                viewHolder.setText(R.id.itemrenshu, this.fragment.items.get(position).getRenshu());
                viewHolder.setText(R.id.itemriqi, this.fragment.items.get(position).getShijian());
                // The download button gets a listener that runs the same queue-and-play steps as
                // tapping the row.
                viewHolder.itemView.findViewById(R.id.downloadbutton).setOnClickListener(new ItemDownloadClickListener(this, position));
                viewHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
            }
        }

        @Override
        public int getItemCount() {
            // One extra row is the load-more footer.
            return this.fragment.items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The position past the last item gets view type 1; onCreateViewHolder makes it the
            // footer holder.
            if (position == this.fragment.items.size()) {
                // For example, with 3 items, positions 0 to 2 keep the base view type and position
                // 3, the extra row, gets 1.
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The extra row after the last item is the load-more footer
            if (viewType == 1) {
                return new FooterHolder(this.fragment.getActivity(), View.inflate(this.fragment.getActivity(), R.layout.wrecyclerview_footer, null));
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        public class ItemDownloadClickListener implements View.OnClickListener {
            public final ItemListAdapter adapter;
            public final int position;

            public ItemDownloadClickListener(ItemListAdapter itemListAdapter, int position) {
                this.adapter = itemListAdapter;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                new ItemPlayThread(this).start();
            }

            public class ItemPlayThread extends Thread {
                public final ItemDownloadClickListener downloadListener;

                public ItemPlayThread(ItemDownloadClickListener itemDownloadClickListener) {
                    this.downloadListener = itemDownloadClickListener;
                }

                @Override
                public void run() {
                    // The whole list becomes the play queue, so the tapped position indexes into
                    // it; playback is skipped, but the queue is still replaced, when playService
                    // is null.
                    PlayQueue.setQueue(this.downloadListener.adapter.fragment.items);
                    if (this.downloadListener.adapter.fragment.activity.playService != null) {
                        this.downloadListener.adapter.fragment.activity.playService.play(this.downloadListener.position);
                        this.downloadListener.adapter.fragment.activity.playService.currentIndex = this.downloadListener.position;
                    }
                }
            }
        }

        public class ItemClickListener implements View.OnClickListener {
            public final ItemListAdapter adapter;
            public final int position;

            public ItemClickListener(ItemListAdapter itemListAdapter, int position) {
                this.adapter = itemListAdapter;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                new ItemPlayClickThread(this).start();
            }

            public class ItemPlayClickThread extends Thread {
                public final ItemClickListener itemListener;

                public ItemPlayClickThread(ItemClickListener itemClickListener) {
                    this.itemListener = itemClickListener;
                }

                @Override
                public void run() {
                    // Same steps as ItemPlayThread: queue all rows, then play the tapped position
                    // and record it as currentIndex.
                    PlayQueue.setQueue(this.itemListener.adapter.fragment.items);
                    if (this.itemListener.adapter.fragment.activity.playService != null) {
                        this.itemListener.adapter.fragment.activity.playService.play(this.itemListener.position);
                        this.itemListener.adapter.fragment.activity.playService.currentIndex = this.itemListener.position;
                    }
                }
            }
        }
    }
}
