/*
 * Abstract fragment base that turns the lifecycle into a fixed sequence of subclass hooks.
 * onCreate caches the host activity. onCreateView optionally registers with EventBus, inflates
 * getLayoutId, binds ButterKnife, fetches the optional refresh layout and calls setupViews, and
 * onActivityCreated then calls loadData, setListeners and bindEvents. onStart attaches
 * pull-to-refresh, which resets page to 1 and calls refreshData. EventMessage posts arrive in
 * eventBusDispose and are unpacked into onEventReceived, and onDestroy calls releaseResources
 * before unregistering.
 */
package cn.tormezo.ticket.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.api.RequestListener;
import cn.tormezo.ticket.helper.EventMessage;
import cn.tormezo.ticket.utils.ResourceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment implements RequestListener {

    /**
     * Set from getActivity in onCreate, before onCreateView uses it to inflate the layout; the
     * inflater and container arguments are not passed on.
     */
    protected Context activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // useEventBus must return the same value here and in onDestroy. Otherwise the fragment
        // stays registered, or unregister runs without a registration. A view built again for the
        // same fragment keeps its one registration.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)){
            //注册bus
            EventBus.getDefault().register(this);
        }
        View view = ResourceUtils.inflateView(activity, getLayoutId());
        // Binding comes before getRefreshLayout and setupViews, so the view fields ButterKnife
        // injects are already filled when those run.
        ButterKnife.bind(this, view);
        // May be null for screens without pull-to-refresh; onStart checks for null before styling
        // it.
        refreshLayout = getRefreshLayout();
        ResourceUtils.setupRefreshLayout(refreshLayout);
        setupViews(savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, so loadData can use views prepared in setupViews; listeners
        // and events are wired only after loadData returns.
        loadData();     //加载数据
        setListeners(); //设置监听
        bindEvents();
    }

    @Override
    public void onStart() {
        super.onStart();
        //抽离SwipeRefreshLayout的实现
        if(refreshLayout != null) {
            refreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.red_theme), ResourceUtils.getColor(R.color.pink));
            // Runs on every start; setting the same listener again just replaces it.
            refreshLayout.setOnRefreshListener(refreshListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread. Any exception from
     * onEventReceived is caught and printed, so it does not reach the poster.
     */
    @Subscribe
    public void eventBusDispose(EventMessage message){
        try {
            onEventReceived(message.getSign(),message.getBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        if (useEventBus()){
            //解除事件绑定
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected abstract void handleActivityResult(int requestCode, int resultCode, Intent data);
    protected abstract void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults);
    protected abstract int getLayoutId();   //加载界面
    protected abstract void setupViews(Bundle savedInstanceState); //初始化
    protected abstract void loadData(); //加载数据
    protected abstract void releaseResources();
    protected abstract void setListeners();
    protected abstract void bindEvents();

    protected abstract void onEventReceived(String classSign,Bundle bundle);

    protected abstract boolean useEventBus();

    /**
     * Page index; within this class only the refresh listener assigns it, always to 1.
     */
    protected int page;

    protected void setPage(int p) {
        this.page = p;
    }

    protected SwipeRefreshLayout refreshLayout;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to 1 before refreshData makes a pull-to-refresh reload start from the
            // first page.
            setPage(1);
            refreshData();
        }
    };

    /**
     * Returning null opts out, and onStart then skips the refresh setup.
     */
    protected abstract SwipeRefreshLayout getRefreshLayout();// 需要刷新的实现中重写
    protected abstract void refreshData();

}
