/*
 * Template for screens. EventMessages pass through onEventMessage to onMessageReceived and then
 * onEvent, so a subclass may override either of the last two. onDestroy undoes both the view
 * binding and the EventBus registration.
 */
package cn.tormezo.ticket.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.helper.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of every screen: sets the layout, binds its views, then runs initViews, initData and
 * initListener, and receives EventMessages from the EventBus while it lives.
 */
public abstract class BaseActivity extends FragmentActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding comes before the hooks, so bound fields are already set when initViews runs.
        unbinder = ButterKnife.bind(this);
        View backButton = findViewById(R.id.nav_back);
        // Only layouts that contain nav_back are affected.
        if (backButton != null && !isNeedBackButton()) {
            backButton.setVisibility(View.GONE);
        }
        initViews();
        initData();
        initListener();
        // Registered last, so no event reaches a screen whose views and data are not yet set up.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected boolean isNeedBackButton() {
        return true;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    /**
     * With EventBus's default thread mode, this runs on the thread that posted the message.
     */
    @Subscribe
    public void onEventMessage(EventMessage message) {
        onMessageReceived(message.getSign(), message.getBundle());
    }

    protected void onMessageReceived(String messageSign, Bundle messageData) {
        onEvent(messageSign, messageData);
    }

    protected void onEvent(String event, Bundle bundle) {
    }

    protected void hideSoftInput() {
        View focus = getCurrentFocus();
        // Nothing is hidden when no view has focus.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
