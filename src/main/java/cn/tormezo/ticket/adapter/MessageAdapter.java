/*
 * Shows push messages in a RecyclerView, grouped under date header rows. The list holds PushBean
 * entries mixed with other objects whose toString gives a yyyy-MM-dd date. onBindViewHolder tells
 * them apart with instanceof and, since both kinds share one inflated layout, shows either the
 * header part or the message part. Each bound row is tagged with its position, which onClick and
 * onLongClick read back to find the entry and then mark it read, open its URL in
 * WebViewDetailActivity, or delete it. Both actions call reload, which fetches the list again from
 * the shared push message manager and redraws every row.
 */
package cn.tormezo.ticket.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.activity.WebViewDetailActivity;
import cn.tormezo.ticket.api.ApiService;
import cn.tormezo.ticket.base.BaseApp;
import cn.tormezo.ticket.bean.PushBean;
import cn.tormezo.ticket.utils.UserManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageAdapter  extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> implements
        View.OnClickListener,
        View.OnLongClickListener
{

    /**
     * Mixed list of PushBean rows and date header objects; it stays null until reload runs while
     * logged in, and getItemCount treats null as empty.
     */
    private List<Object> messages;

    /**
     * Replaces the list only when a user is logged in; otherwise the previous list, possibly null,
     * is kept, yet the view is still redrawn.
     */
    public void reload(){
        if(UserManager.getInstance().isLoggedIn() ) {
            messages = BaseApp.pushMessageManager.getPushMessages();
        }
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_push_message_item, parent, false);
        MessageViewHolder viewHolder = new MessageViewHolder(v);
        // The adapter itself handles clicks for every row, so it relies on the position tag set in
        // onBindViewHolder to know which row was hit.
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setOnLongClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Stored as an Integer and cast back in onClick and onLongClick; it is the position at
        // bind time.
        holder.itemView.setTag(position);
        if(messages.get(position) instanceof  PushBean) {
            final PushBean msg = (PushBean) messages.get(position);
            holder.header.setVisibility(View.GONE);
            holder.msgItemView.setVisibility(View.VISIBLE);

            if(msg.isRead()){
                holder.badge.setVisibility(View.GONE);
            }else{
                holder.badge.setVisibility(View.VISIBLE);
            }
            holder.contentText.setText(msg.getMessage());
            // "airplan" and "interair" share one icon, and any type not listed falls to the
            // default icon.
            switch (msg.getType()){
                case "airplan":
                    holder.typeIcon.setImageResource(R.mipmap.home_message_licon_1);
                    break;
                case "train":
                    holder.typeIcon.setImageResource(R.mipmap.home_message_licon_2);
                    break;
                case "hotel":
                    holder.typeIcon.setImageResource(R.mipmap.home_message_licon_3);
                    break;
                case "travel":
                    holder.typeIcon.setImageResource(R.mipmap.home_message_licon_4);
                    break;
                case "other":
                    holder.typeIcon.setImageResource(R.mipmap.home_message_licon_6);
                    break;
                case "interair":
                    holder.typeIcon.setImageResource(R.mipmap.home_message_licon_1);
                    break;
                default:
                    holder.typeIcon.setImageResource(R.mipmap.home_message_licon_5);
            }
            // The separator shows only when the next entry is another message; before a header or
            // on the last row it is hidden. With [header, msg, msg, header, msg], row 1 shows it
            // while rows 2 and 4 hide it.
            if(messages.size() > position+1){
                if(!(messages.get(position+1) instanceof PushBean)){
                    holder.bottomLine.setVisibility(View.INVISIBLE);
                }else{
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
            }else{
                holder.bottomLine.setVisibility(View.INVISIBLE);
            }
        }else{
            //处理日期
            String dateStr = messages.get(position).toString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
                System.out.print(">>>>----格式化日期出错----" + e.getMessage());
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Calendar months count from 0, hence the +1; values carry no leading zeros, so month
            // 03 and day 05 become 3月 and 5日.
            String yearStr =  String.valueOf(calendar.get(Calendar.YEAR))+"年";
            String monthStr = String.valueOf((calendar.get(Calendar.MONTH) + 1))+"月";
            final String dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))+"日";

            holder.header.setVisibility(View.VISIBLE);
            holder.msgItemView.setVisibility(View.GONE);
            holder.dayText.setText(monthStr+dayStr);
            holder.yearText.setText(yearStr);
        }
    }

    @Override
    public int getItemCount() {
        if(messages == null) return 0;
        return messages.size();
    }

    @Override
    public void onClick(View view) {
        // Header rows get the same listener but are ignored below.
        int position = (Integer) view.getTag();
        if(messages.get(position) instanceof  PushBean) {
            PushBean item = (PushBean) messages.get(position);
            // Marked read before the URL is checked, so a message with no URL is still marked
            // read.
            BaseApp.pushMessageManager.markAsRead(item);

            final String url = ApiService.getInstance().getPushUrl(item);
            if(url.isEmpty()) return;
            Intent eventIntent = new Intent(view.getContext() ,WebViewDetailActivity.class);
            eventIntent.putExtra("url",url);
            view.getContext().startActivity(eventIntent);
            // Fetches the list again so the row's unread badge disappears.
            reload();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        final int position = (Integer) view.getTag();
        // Header rows return false so the long press is not consumed; message rows return true,
        // which keeps a click from also firing.
        if(messages.get(position) instanceof  PushBean) {
            View textView =  view.findViewById(R.id.msgitem_content);

            // Anchored to the message text so the menu appears beside it.
            PopupMenu popupMenu = new PopupMenu(view.getContext(), textView);
            popupMenu.getMenuInflater().inflate(R.menu.msg_item_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Any item chosen from the menu deletes the message; the entry is looked up
                    // with the position captured when the long press started.
                    BaseApp.pushMessageManager.deletePushMessage((PushBean) messages.get(position));
                    reload();
                    return true;
                }
            });
            popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {

                }
            });
            popupMenu.show();
            return true;
        }
        return false;
    }

    /**
     * Holds both the header views and the message views of one row layout; onBindViewHolder hides
     * one group and shows the other.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder{

        private View header;
        private TextView dayText;
        private TextView yearText;

        private View msgItemView;
        private ImageView typeIcon;
        private TextView contentText;
        private ImageView badge;
        private ImageView bottomLine;

        public MessageViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.msg_header);
            dayText = itemView.findViewById(R.id.time_day_txt);
            yearText = itemView.findViewById(R.id.time_year_txt);

            msgItemView = itemView.findViewById(R.id.msgitem_view);
            typeIcon = itemView.findViewById(R.id.msgitem_icontype);
            contentText = itemView.findViewById(R.id.msgitem_content);
            badge = itemView.findViewById(R.id.msgitem_badge);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
