/*
 * Shows and dismisses a progress dialog whose content is one ProgressBar. show and dismiss only
 * post a ShowDialogTask or DismissDialogTask, each given this controller, to a main-looper
 * Handler, so calls from any thread run on the main thread in the order they were posted.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * A progress dialog that can be shown and dismissed from any thread; both run on the main thread.
 */
public class DialogController {

    final Context context;
    final boolean cancelable;
    /**
     * show and dismiss never read or write this field themselves; they only hand this controller
     * to the posted tasks.
     */
    DialogImpl dialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DialogController(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    public void show() {
        mainHandler.post(new ShowDialogTask(this));
    }

    public void dismiss() {
        mainHandler.post(new DismissDialogTask(this));
    }

    class DialogImpl extends Dialog {

        DialogImpl(Context context) {
            super(context);
            setContentView(new ProgressBar(context));
        }
    }
}
