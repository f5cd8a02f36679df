package com.telrenor.adm.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.interfaces.OnLoadMoreListener;

import java.util.List;

/**
 * Adapter over a plain list: one row per item, no footer row. When more pages are expected, binding
 * the last row asks the listener for the next page once.
 */
public abstract class MultiRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected List<T> list;
    protected LayoutInflater inflater;
    private boolean hasMore;
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;

    public MultiRecyclerAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract VH getHolder(ViewGroup parent, int viewType);

    public abstract void fillData(VH holder, int position);

    /**
     * Adopts the given list (callers usually pass the list they gave the constructor).
     */
    public void refreshData(List<T> list, boolean hasMore) {
        this.list = list;
        this.hasMore = hasMore;
        this.isLoading = false;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return getHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        fillData(holder, position);
        if (hasMore && !isLoading && onLoadMoreListener != null && position == getItemCount() - 1) {
            isLoading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
