/*
 * Base fragment for a RecyclerView driven by a BaseQuickAdapter with optional paging. Subclasses
 * must set recyclerView and adapter before onStart; onStart then picks a grid or list layout,
 * attaches the adapter and, unless isLoadMoreDisabled returns true, registers a listener that
 * advances the page and calls loadMoreData. If either field is still null at onStart, none of this
 * setup happens.
 */
package cn.tormezo.ticket.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.tormezo.ticket.base.BaseFragment;
import cn.tormezo.ticket.utils.ResourceUtils;
import cn.tormezo.ticket.view.widget.SpacingItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class LoadAdapterFragment<T> extends BaseFragment {

    protected RecyclerView recyclerView;

    protected BaseQuickAdapter adapter;

    @Override
    public void onStart() {
        super.onStart();

        // Setup is skipped while either field is null; a later onStart after both are set runs it
        // then.
        if (adapter == null || recyclerView == null) {
            return;
        }

        // Runs on every onStart, so the layout manager and adapter are set again each time the
        // fragment restarts.
        initRecyclerView();
        if (!isLoadMoreDisabled()) {
            // The listener field is created once per fragment, so repeated onStart calls register
            // the same listener object.
            adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        }
    }

    /**
     * A value above 1 selects a grid with that many columns.
     */
    protected abstract int getSpanCount();

    protected abstract void loadMoreData();

    protected abstract boolean isLoadMoreDisabled();

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener
            = new BaseQuickAdapter.RequestLoadMoreListener() {

        @Override
        public void onLoadMoreRequested() {
            // Pre-increment: setPage receives the next page, e.g. 1 becomes 2, before loadMoreData
            // fetches it.
            setPage(++page);
            loadMoreData();
        }
    };

    private void initRecyclerView() {
        // A span count above 1 gives a grid with 2dp spacing, added once however often onStart
        // runs; 1 or less gives a vertical list.
        if (getSpanCount() > 1) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity
                    , getSpanCount()));
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new SpacingItemDecoration(
                        ResourceUtils.dpToPx(2)));
            }
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity
                    , LinearLayoutManager.VERTICAL, false));
        }
        recyclerView.setAdapter(adapter);
    }
}
