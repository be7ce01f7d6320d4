// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): binds each item through convert and
// asks for more when the last item is bound.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected List<T> mData;
    private RequestLoadMoreListener loadMoreListener;

    public BaseQuickAdapter(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
    }

    protected abstract void convert(K helper, T item);

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
        // Fires whenever the last item binds; the library asks when its load-more footer row
        // binds, not while loading.
        if (loadMoreListener != null && position == mData.size() - 1) {
            loadMoreListener.onLoadMoreRequested();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
