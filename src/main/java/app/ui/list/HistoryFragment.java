/*
 * Shows stored history entries in a pull-to-refresh list, lets the user delete them, and starts
 * playback from a tapped entry. onCreateView loads every stored entry; pull-down swaps in the first
 * page of ten and pull-up appends the next ten, both through a second store instance. The adapter
 * and its listeners read and change the fragment's historyList directly, and the play queue
 * receives that same list. A footer row after the last entry shows load status through
 * loadTextView.
 */
package app.ui.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import lib.recycler.base.adapter.BaseRecyclerAdapter;
import lib.recycler.base.adapter.holder.BaseViewHolder;

import app.EmptyItemDecoration;
import app.FavoriteStore;

import app.model.RecommendItem;
import app.util.PlayQueue;
import app.util.SpacingItemDecoration;

import gechenghuayin.tingyue3.FirstImplementionsActivity;
import gechenghuayin.tingyue3.R;
import gechenghuayin.tingyue3.services.PlayService;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment
        implements XRecyclerView.LoadingListener {

    public BaseRecyclerAdapter<RecommendItem> adapter;
    public XRecyclerView recyclerView;
    /**
     * Set in onAttach, which runs before onCreateView, so initRecyclerView can already call into
     * it.
     */
    public FirstImplementionsActivity activity;
    public View rootView;

    public FavoriteStore historyStore;
    public List<RecommendItem> historyList = new ArrayList<RecommendItem>();
    public Handler handler = new Handler();

    //懒加载变量
    public boolean isVisible;

    public FavoriteStore pagingStore;//分页
    public List<RecommendItem> pageItems = new ArrayList<>();
    /**
     * Stays null until the footer holder is created, so status updates before then are skipped by
     * the null checks.
     */
    public TextView loadTextView = null;

    public HistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_page, container, false);

        initRecyclerView();

        // A view inflated with attachToRoot false has no parent, so this branch runs only if
        // rootView is already attached elsewhere.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            activity.setListPrepared(false);
            parent.removeAllViewsInLayout();
        }

        return rootView;
    }

    public void initRecyclerView() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);

        //添加分割线
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, 30));
        //添加每个条目之间的分割线
        recyclerView.addItemDecoration(new EmptyItemDecoration());
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        activity.setListPrepared(false);

        historyStore = new FavoriteStore(getActivity());
        pagingStore = historyStore;
        historyList.clear();
        // Loads every stored entry at once, not a single page; later paging appends to this list.
        historyList.addAll(historyStore.getAll());

        adapter = new HistoryAdapter(this, getActivity(),
                R.layout.historyitem, historyList);

        recyclerView.setAdapter(adapter);

        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);
    }

    //下拉加载
    @Override
    public void onRefresh() {
        // The reload runs 500 ms later through the handler, so the refresh indicator shows briefly
        // before the data changes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //刷新数据，重新加载
                activity.setLoadFinished(false);
                loadFirstPage();
            }
        }, 500);
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        //获取当前列表已加载的数量
        int currentCount = historyList.size();
        // The offset is the current list size: with 25 entries shown, the next call is getPage(25,
        // 10).
        pageItems.clear();
        //然后再从数据库中查询下10条数据
        pageItems = pagingStore.getPage(currentCount, 10);

        // An empty page means nothing lies past the current list, so the footer shows the finished
        // text; the list is still refreshed and the spinner stopped.
        if (pageItems.size() == 0) {
            if (loadTextView != null)
                loadTextView.setText("加载完成");
        }

        //加入到原来的列表
        historyList.addAll(pageItems);
        //刷新adapter
        adapter.notifyDataSetChanged();

        //停止刷新
        recyclerView.loadMoreComplete();
    }

    /**
     * 重新加载数据库中的数据
     */
    private void loadFirstPage() {
        pageItems.clear();

        pagingStore = new FavoriteStore(getActivity());
        pageItems = pagingStore.getPage(0, 10);
        // The first page takes the place of whatever historyList already holds.
        historyList.clear();
        historyList.addAll(pageItems);

        // Fewer than ten rows, for example 7, means no second page exists, so the footer shows the
        // finished text at once.
        if (pageItems.size() < 10) {
            if (loadTextView != null)
                loadTextView.setText("加载完成");
        }

        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete();
        activity.setLoadFinished(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host activity of another type throws ClassCastException here at attach time.
        this.activity = (FirstImplementionsActivity) getActivity();
    }


    public class HistoryAdapter extends BaseRecyclerAdapter {

        private final HistoryFragment fragment;

        public HistoryAdapter(HistoryFragment fragment, Context mContext, int mLayoutResId, List mDataList) {
            super(mContext, mLayoutResId, mDataList);
            this.fragment = fragment;
        }


        //显示历史记录的内容
        public void bindHistoryItem(BaseViewHolder holder, int position) {
            // The position equal to historyList.size() is the footer, and this guard keeps it from
            // being bound as an entry.
            if (position < fragment.historyList.size()) {
                holder.setText(R.id.content, fragment.historyList.get(position).getThreefenlei());
                holder.setText(R.id.renshu, fragment.historyList.get(position).getRenshu());

                View sc = holder.itemView.findViewById(R.id.shanchu);
                // Both listeners capture the position at bind time; a full notifyDataSetChanged
                // after a delete rebinds rows so these captured positions line up again.
                sc.setOnClickListener(new DeleteClickListener(this, position));
                holder.itemView.setOnClickListener(new ItemClickListener(this, position));
            }
        }

        @Override
        public int getItemCount() {
            // One extra row is the load-more footer, so even an empty history shows one row.
            return fragment.historyList.size() + 1;
        }

        /**
         * 显示条目的类型
         *
         * @return 1:最后一个加载更多条目
         */
        @Override
        public int getItemViewType(int position) {
            // True only for the last position: with 3 entries, position 3 is the footer and gets
            // type 1.
            if (position + 1 == fragment.historyList.size() + 1) {
                return 1;
            }

            return super.getItemViewType(position);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = View.inflate(fragment.getActivity(), R.layout.wrecyclerview_footer, null);
                // The footer holder is an inner class of the fragment, so it is built through the
                // fragment instance, and its constructor stores the footer's text view in
                // loadTextView.
                return fragment.new LoadMoreHolder(fragment.getActivity(), view);
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHistoryItem((BaseViewHolder) holder, position);
        }

        public class DeleteClickListener implements View.OnClickListener {
            private final int position;
            private final HistoryAdapter adapter;

            DeleteClickListener(HistoryAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // Deletion waits for confirmation; the negative button has no listener and only
                // dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.fragment.getActivity());
                builder.setMessage("确定要删除吗？");
                builder.setPositiveButton("确定", new ConfirmDeleteListener(this));
                //取消
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }

            class ConfirmDeleteListener implements DialogInterface.OnClickListener {
                private final DeleteClickListener deleteListener;

                public ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
                    this.deleteListener = deleteClickListener;

                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Toast.makeText(deleteListener.adapter.fragment.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                    // The store entry is deleted by its getThreefenlei value before the list entry
                    // is removed, so both lookups use the same position.
                    deleteListener.adapter.fragment.historyStore.delete(deleteListener.adapter.fragment.historyList.get(deleteListener.position).getThreefenlei());
                    deleteListener.adapter.fragment.historyList.remove(deleteListener.position);

                    deleteListener.adapter.notifyDataSetChanged();

                }
            }
        }

        public class ItemClickListener implements View.OnClickListener {
            private final int position;
            private final HistoryAdapter adapter;

            public ItemClickListener(HistoryAdapter adapter, int position) {
                this.adapter = adapter;
                this.position=position;
            }

            @Override
            public void onClick(View view) {
                // Each tap starts a new background thread for the playback setup.
                new PlayThread(this).start();
            }

            class PlayThread extends Thread {
                private final ItemClickListener listener;

                public PlayThread(ItemClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void run() {
                    // The queue gets the very list shown on screen, so list positions serve
                    // directly as queue indexes.
                    PlayQueue.setQueue(listener.adapter.fragment.historyList);
                    PlayService service = adapter.fragment.activity.playService;

                    // While the activity's playService is still null, the tap has no effect.
                    if (service != null) {
                        service.play(position);

                        listener.adapter.fragment.activity.playService.currentIndex = position;
                    }
                }
            }
        }
    }


    public class LoadMoreHolder extends BaseViewHolder {

        public LoadMoreHolder(Context context, View itemView) {
            super(context, itemView);
            loadTextView = (TextView) itemView.findViewById(R.id.loadtext);
        }
    }

    /**
     * 懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visibility flag is recorded here; showIfReady acts once initialized is also
        // true.
        if (isVisibleToUser) {
            isVisible = true;
            showIfReady();
        } else {
            isVisible = false;
        }
    }


    /**
     * 是否已经初始化完成了，避免重复初始化
     */
    public boolean initialized = false;

    /**
     * Both flags are cleared after acting, so later visibility changes do nothing until
     * initialized is set true again.
     */
    private void showIfReady() {
        if (initialized && isVisible) {
            startRefreshing();
            initialized = false;
            isVisible = false;
        }
    }


    public void startRefreshing() {
        recyclerView.refresh();
    }


}
