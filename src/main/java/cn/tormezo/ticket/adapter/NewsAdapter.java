/*
 * Lists the home screen news entries of the current user and opens an entry's URL when tapped.
 * loadNews pulls the entries from the logged-in user, falls back to two placeholder entries, and
 * triggers a full redraw. Binding tags each row with its position so the shared onClick can look
 * the entry up again. Tapping while logged out goes to LoginActivity instead of the entry.
 */
package cn.tormezo.ticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.activity.LoginActivity;
import cn.tormezo.ticket.activity.WebViewDetailActivity;
import cn.tormezo.ticket.base.BaseApp;
import cn.tormezo.ticket.bean.UserInfo;
import cn.tormezo.ticket.utils.ClientEnvironment;
import cn.tormezo.ticket.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> implements View.OnClickListener {
    private List<UserInfo.HomeUserNewsBean> newsList;
    /**
     * Holds the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    private RelativeLayout newsItemView;

    /**
     * Computed once when the adapter is created, not for each row.
     */
    boolean isTablet = ClientEnvironment.isTablet(BaseApp.getAppContext());


    public void loadNews(){
        if(UserManager.getInstance().isLoggedIn()) {
            newsList = UserManager.getInstance().getCurrentUser().getHome_user_news();
        }
        // Also covers the logged-out case with no earlier list, so after this newsList is never
        // null or empty; a non-empty list from an earlier login is kept as is.
        if(newsList==null || newsList.size() <=0){
            newsList = new ArrayList<>();
            UserInfo.HomeUserNewsBean newsTicket = new UserInfo.HomeUserNewsBean();
            // Placeholders carry only a title and a "暂无" description.
            newsTicket.setTitle("我的差标");
            newsTicket.setDes("暂无");
            newsList.add(newsTicket);

            UserInfo.HomeUserNewsBean newsSystem = new UserInfo.HomeUserNewsBean();
            newsSystem.setTitle("系统公告");
            newsSystem.setDes("暂无");
            newsList.add(newsSystem);
        }
        notifyDataSetChanged();
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] windowWH = ClientEnvironment.getInstance().getWindowSize(BaseApp.getAppContext());
        float wh_ratio = windowWH[0] / windowWH[1];

        if (isTablet || wh_ratio >= 0.563){//tablet;
            newsItemView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_home_news, parent, false);
        }else { //phone
            newsItemView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_home_news, parent, false);
        }
        NewsViewHolder viewHolder = new NewsViewHolder(newsItemView);
        viewHolder.itemView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        holder.itemView.setTag(position);

        holder.title.setText(newsList.get(position).getTitle());
        holder.des.setText(newsList.get(position).getDes());

        // Only the first row shows the top background and only the last hides its separator; with
        // the two placeholders, row 0 has the background and a line, row 1 has neither.
        if(position == 0 ){
            holder.topBg.setVisibility(View.VISIBLE);
        }else {
            holder.topBg.setVisibility(View.INVISIBLE);
        }
        if(newsList.size() >0 && position == newsList.size() -1 ) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        }else{
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if(newsList == null) return 0;
        return newsList.size();
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        UserInfo.HomeUserNewsBean item = newsList.get(position);
        Context currentContext = view.getContext();
        // The login check comes first, so logged-out users reach the login screen from any row,
        // placeholders included.
        if(!UserManager.getInstance().isLoggedIn()){
            final Intent eventIntent = new Intent(currentContext, LoginActivity.class);
            currentContext.startActivity(eventIntent);
            return;
        }
        // Entries without a URL open nothing.
        if((item.getUrl() == null || item.getUrl().isEmpty())) return;
        Intent eventIntent = new Intent(view.getContext() ,WebViewDetailActivity.class);
        eventIntent.putExtra("url",item.getUrl());
        view.getContext().startActivity(eventIntent);
    }

    public  class NewsViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView des;
        private ImageView topBg;
        private ImageView bottomLine;

        public NewsViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            des = itemView.findViewById(R.id.news_des);
            bottomLine = itemView.findViewById(R.id.news_bottom_line);
            topBg = itemView.findViewById(R.id.news_top_bg);
        }
    }
}
