/*
 * A RecyclerView adapter over a list, inflating one row layout for every position. Subclasses
 * bind their rows in onBindViewHolder and may add other view types.
 */
package lib.recycler.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import lib.recycler.base.adapter.holder.BaseViewHolder;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected final Context mContext;
    protected final int mLayoutResId;
    protected final List<T> mDataList;

    public BaseRecyclerAdapter(Context context, int layoutResId, List<T> dataList) {
        this.mContext = context;
        this.mLayoutResId = layoutResId;
        this.mDataList = dataList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(mContext, LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
