/*
 * A dialog announcing an app update, with an optional "later" button and a button that opens an
 * app store page for this package. setVersion and setDescribe fill text views found in initViews;
 * when called before those views exist, they do nothing. setForced reads delayButton without a
 * null check, so it must be called after initViews.
 */
package cn.tormezo.ticket.view.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.base.BaseApp;
import cn.tormezo.ticket.utils.ResourceUtils;

public class UpdateVersionDialog extends BaseDialog {

    private TextView versionText;
    private TextView describeText;

    private TextView delayButton;
    public UpdateVersionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_update_version;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        this.versionText = findViewById(R.id.tv_update_version);
        this.describeText = findViewById(R.id.tv_update_describe);

        this.delayButton = findViewById(R.id.tv_update_delay);
    }

    @Override
    protected void initListeners() {
        this.delayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The update button is looked up here rather than kept in a field, since it is used only
        // for this listener.
        findViewById(R.id.tv_market_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket();
            }
        });
    }

    /**
     * Runs from the application context, so both intents need FLAG_ACTIVITY_NEW_TASK.
     */
    private void openMarket() {
        Context context = BaseApp.getAppContext();
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app store installed: open the store web page instead
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("http://app.qq.com");
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initWindow() {

    }

    /**
     * A forced update hides the "later" button and blocks back and outside-tap cancelling. The
     * non-forced branch only shows the button and leaves the cancelable flag as it was.
     */
    public void setForced(boolean isForced) {
        if (isForced) {
            this.delayButton.setVisibility(View.GONE);
            this.setCancelable(false);
        } else {
            this.delayButton.setVisibility(View.VISIBLE);
        }
    }

    public void setVersion(String version) {
        if (null != this.versionText) {
            // The update_version string is followed directly by the version, with no separator
            // added between them.
            String text = ResourceUtils.getString(R.string.update_version) + version;
            this.versionText.setText(text);
        }
    }

    public void setDescribe(String describe) {
        if (null != this.describeText) {
            this.describeText.setText(describe);
        }
    }
}
