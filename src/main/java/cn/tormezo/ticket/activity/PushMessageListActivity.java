/*
 * Lists push messages in a vertical RecyclerView under a titled navigation header and shows an
 * error view when the list is empty. initData sets the title and creates the MessageAdapter.
 * initListener then reloads the adapter and checks its item count, so it depends on initData
 * having run first, or adapter is null.
 */
package cn.tormezo.ticket.activity;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.adapter.MessageAdapter;
import cn.tormezo.ticket.base.BaseActivity;
import cn.tormezo.ticket.view.NavigationHeaderView;

public class PushMessageListActivity extends BaseActivity {
    @BindView(R.id.push_message_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.navigat_header)
    NavigationHeaderView navigat_header;

    /**
     * This view is looked up without the required check, so it is null when the layout has no
     * layout_error view.
     */
    @Nullable
    @BindView(R.id.layout_error)
    View loadErrorView;


    MessageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_message_list;
    }

    @Override
    protected void initData() {
        navigat_header.setTitleText("消息列表");

        initRecyclerView();
    }

    @Override
    protected void initListener() {

        adapter.reload();

        // Visibility is decided once, from the count right after reload; later changes to the
        // adapter do not update it here.
        if (adapter.getItemCount() == 0) {
            loadErrorView.setVisibility(View.VISIBLE);
        } else {
            loadErrorView.setVisibility(View.GONE);
        }
    }


    private void initRecyclerView(){
        adapter=new MessageAdapter();
        mRecyclerview.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        // Auto-measure and disabled nested scrolling let the list size itself to its content and
        // leave scrolling to any enclosing scroll container.
        mRecyclerview.setFocusable(false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mRecyclerview.setNestedScrollingEnabled(false);
    }
}
