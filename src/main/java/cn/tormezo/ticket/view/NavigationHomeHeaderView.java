/*
 * Builds the home screen's top bar: an avatar button, a message button with an unread badge, and
 * either a logo or a company title. Both buttons check login state when tapped. A logged-out user
 * goes to the login screen; otherwise the avatar opens the personal page and the message icon
 * opens the push message list. refresh() reads the current user from UserManager and the unread
 * count from BaseApp.pushMessageManager. It runs once in the constructor and must be called again
 * for the bar to reflect later login or message changes.
 */
package cn.tormezo.ticket.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.activity.LoginActivity;
import cn.tormezo.ticket.activity.PersonalActivity;
import cn.tormezo.ticket.activity.PushMessageListActivity;
import cn.tormezo.ticket.base.BaseApp;
import cn.tormezo.ticket.utils.UserManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class NavigationHomeHeaderView extends RelativeLayout {

    /**
     * Shows the user's head image when logged in and the default login_head image otherwise;
     * tapping it opens login or the personal page.
     */
    ImageView avatarView;
    ImageView msgView;

    /**
     * Unread badge, shown only for a logged-in user with a positive unread count.
     */
    TextView msgCountView;

    /**
     * refresh always shows exactly one of logoView and titleView and hides the other.
     */
    ImageView logoView;

    TextView titleView;

    public NavigationHomeHeaderView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout's children directly to this view, which
        // the findViewById lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.navigate_home_header, this);

        avatarView = findViewById(R.id.avatar);
        logoView = findViewById(R.id.home_logo);
        msgView = findViewById(R.id.home_msg);
        msgCountView = findViewById(R.id.msg_number) ;
        titleView = findViewById(R.id.nav_titile);

        // The destination is chosen at click time, so a login that happens after construction is
        // honoured without calling refresh.
        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent eventIntent = null;
                if (!UserManager.getInstance().isLoggedIn()) {
                    eventIntent = new Intent(context, LoginActivity.class);
                } else {
                    eventIntent = new Intent(context, PersonalActivity.class);
                }
                context.startActivity(eventIntent);
            }
            
        });

        // Same login gate as the avatar, but a logged-in user is sent to the push message list.
        msgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent eventIntent = null;
                if (!UserManager.getInstance().isLoggedIn()) {
                    eventIntent = new Intent(context, LoginActivity.class);
                } else {
                    eventIntent = new Intent(context, PushMessageListActivity.class);
                }
                context.startActivity(eventIntent);
            }
        });

        // Fills the views for the login state at construction time.
        refresh();

    }
    
    /**
     * Redraws the bar from the current login state, unread count and company name. Nothing else in
     * this class updates these views.
     */
    public void refresh() {

        if (UserManager.getInstance().isLoggedIn()) {

            String avatar = UserManager.getInstance().getCurrentUser().getUser_info().getHead_img_url();
            // Glide fetches the head image URL, caches it on disk in both source and transformed
            // form (DiskCacheStrategy.ALL) and shows login_head until it arrives.
            DrawableTypeRequest<String> requestBuilder = Glide.with(getContext()).load(avatar);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.placeholder(R.mipmap.login_head);
            requestBuilder.into(avatarView);

            // For example, a count of 3 shows a badge reading "3", while 0 or a negative count
            // hides the badge.
            if (BaseApp.pushMessageManager.unreadCount > 0) {
                msgCountView.setText(BaseApp.pushMessageManager.unreadCount + "");
                msgCountView.setVisibility(View.VISIBLE);
            } else {
                msgCountView.setVisibility(View.GONE);
            }

            String title = UserManager.getInstance().getCurrentUser().getCompany_info().getCname();
            // A null or empty company name falls back to the logo.
            if (null == title || title.isEmpty()) {
                titleView.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                logoView.setVisibility(View.GONE);
            }

        } else {

            // Logged out: the bar shows the logo, the default avatar and no badge.
            titleView.setVisibility(View.GONE);
            logoView.setVisibility(View.VISIBLE);

            avatarView.setImageResource(R.mipmap.login_head);
            msgCountView.setVisibility(View.GONE);

            logoView.setImageResource(R.mipmap.logo_baoku);

        }

    }

}
