/*
 * A first-run style dialog whose two text views each turn their 《…》 protocol title into a blue
 * link to PrivacyProtocolActivity. It supplies BaseDialog's layout and setup hooks: initViews
 * builds the links, and initListeners wires the agree and disagree buttons. The data and window
 * hooks are left empty.
 */
package cn.tormezo.ticket.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.activity.PrivacyProtocolActivity;
import cn.tormezo.ticket.base.BaseApp;

/**
 * Asks the user to accept the privacy protocol. The answer is stored as the boolean "AGREE" in the
 * "cn.tormezo.ticket" preferences.
 */
public class PrivacyProtocolDialog extends BaseDialog {

    private TextView protocolContent1;
    private TextView protocolContent2;
    private TextView disagreeButton;
    private TextView agreeButton;

    public PrivacyProtocolDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy_protocol;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        protocolContent1 = findViewById(R.id.tv_protocol_content1);
        protocolContent2 = findViewById(R.id.tv_protocol_content2);

        disagreeButton = findViewById(R.id.tv_disagree);
        agreeButton = findViewById(R.id.tv_agree);

        String content1 = protocolContent1.getText().toString();
        String content2 = protocolContent2.getText().toString();
        // positions of the 《...》 protocol titles that become links
        int[] index = new int[]{content1.indexOf("《"), content1.indexOf("》"), content2.indexOf("《"), content2.indexOf("》")};
        // A single span instance serves both text views. It starts the activity from the
        // application context, which requires FLAG_ACTIVITY_NEW_TASK.
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BaseApp.getAppContext(), PrivacyProtocolActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApp.getAppContext().startActivity(intent);
            }
        };

        SpannableStringBuilder textString1 = new SpannableStringBuilder(content1);
        SpannableStringBuilder textString2 = new SpannableStringBuilder(content2);

        // index[1] + 1 is used because span ends are exclusive; without it, the closing bracket
        // would not be linked or coloured.
        textString1.setSpan(clickableSpan, index[0], index[1] + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textString1.setSpan(new ForegroundColorSpan(Color.BLUE), index[0], index[1] + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        textString2.setSpan(clickableSpan, index[2], index[3] + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textString2.setSpan(new ForegroundColorSpan(Color.BLUE), index[2], index[3] + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        protocolContent1.setText(textString1);
        protocolContent2.setText(textString2);

        // Without LinkMovementMethod, taps on the text are never delivered to the ClickableSpan.
        protocolContent1.setMovementMethod(LinkMovementMethod.getInstance());
        protocolContent2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initListeners() {
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = BaseApp.getAppContext().getSharedPreferences("cn.tormezo.ticket",Context.MODE_PRIVATE);
                // commit writes the choice synchronously, so the preference is stored before the
                // dialog is dismissed.
                pref.edit().putBoolean("AGREE", false).commit();
                dismiss();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = BaseApp.getAppContext().getSharedPreferences("cn.tormezo.ticket",Context.MODE_PRIVATE);
                pref.edit().putBoolean("AGREE", true).commit();
                dismiss();
            }
        });
    }

    @Override
    protected void initWindow() {

    }
}
