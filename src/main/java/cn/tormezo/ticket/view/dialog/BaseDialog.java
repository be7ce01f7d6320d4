/*
 * Template for dialogs: onCreate sets the subclass's layout, then runs the setup hooks in a fixed
 * order.
 */
package cn.tormezo.ticket.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Dialog built from a layout; its views exist once show() has run onCreate.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Window setup comes after setContentView, and initData runs last, so it can fill views
        // and rely on listeners already attached.
        initWindow();
        initViews();
        initListeners();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initWindow();
}
