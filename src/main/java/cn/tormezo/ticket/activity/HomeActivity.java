/*
 * Drives the app's home screen: it binds the order cards, header, menu, news list and ad banner,
 * then fills them from ApiService callbacks. Setup runs through initViews and initData, which
 * create the banner, news adapter and update dialog and ask the server for the latest version.
 * onResume calls loadData each time the screen returns to the front, so the content follows the
 * current login state. Logged-in users get real orders, padded to three cards, and real ads;
 * logged-out users get three placeholder cards and a one-entry placeholder banner. The adBean
 * field is shared between the ad request and the banner click handler, which opens an ad only
 * while that field holds results.
 */
package cn.tormezo.ticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.adapter.NewsAdapter;
import cn.tormezo.ticket.api.ApiService;
import cn.tormezo.ticket.api.RequestListener;
import cn.tormezo.ticket.base.BaseActivity;
import cn.tormezo.ticket.bean.AppVersionBean;
import cn.tormezo.ticket.bean.BaseBean;
import cn.tormezo.ticket.bean.HomeADBean;
import cn.tormezo.ticket.helper.NetworkMonitor;
import cn.tormezo.ticket.jpush.JMessageReceiver;
import cn.tormezo.ticket.utils.PermissionUtils;
import cn.tormezo.ticket.utils.ToastUtil;
import cn.tormezo.ticket.utils.UserManager;
import cn.tormezo.ticket.view.HomeMenuListView;
import cn.tormezo.ticket.view.NavigationHomeHeaderView;
import cn.tormezo.ticket.view.dialog.UpdateVersionDialog;
import cn.tormezo.ticket.view.cards.HomeOrderModel;
import cn.tormezo.ticket.view.cards.ShareCardView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用首页
 */
public class HomeActivity extends BaseActivity{

    @BindView(R.id.share_cardview_order) ShareCardView shareCardViewOrder;//订单卡片区域
    @BindView(R.id.navigat_header) NavigationHomeHeaderView mNavigatHeader;
    @BindView(R.id.home_recyclerview) RecyclerView mRecyclerview;
    @BindView(R.id.banner) Banner mbanner;//广告图片
    @BindView(R.id.menuList) HomeMenuListView mmenuList;//菜单栏

    private UpdateVersionDialog updateDialog;
    NewsAdapter adapter;

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and shows the
     * toast instead of leaving.
     */
    private long lastBackPressTime;//记录上次点击返回键的时间

    /**
     * Set by the ad request and cleared on logout; the banner click handler reads it and maps a
     * banner position to an index in its result list.
     */
    HomeADBean adBean;//首页广告实体类

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews() {
        NetworkMonitor.getInstance().register();
        initBanner();
        initRecyclerView();
        // Created once here and reused by every showUpdateDialog call.
        updateDialog = new UpdateVersionDialog(this);

        //订单区域点击事件，未登录时进入登录页，否则进入网页详情
        shareCardViewOrder.setOnClickListener(new ShareCardView.OnCardClickListener() {
            @Override
            public void onCardClick(String url) {
                // A card with no url does nothing; with a url, a logged-out user is sent to the
                // login page and the url is not passed along.
                if (url != null && !url.isEmpty()) {
                    if (UserManager.getInstance().isLoggedIn() == false){
                        startActivity(new Intent(HomeActivity.this,LoginActivity.class));
                    }else {
                        Intent eventIntent = new Intent(HomeActivity.this, WebViewDetailActivity.class);
                        eventIntent.putExtra("url", url);
                        startActivity(eventIntent);
                    }
                }
            }
        });

        PermissionUtils.requestCoarseLocationPermission(this);
        PermissionUtils.requestFineLocationPermission(this);
    }

    /**
     * Fills the cards with placeholders before any order data arrives; a failed version request is
     * ignored, so no dialog appears.
     */
    @Override
    protected void initData() {

        //给订单区域初始化数据
        showPlaceholderOrders();

        //检查当前版本是否需要更新
        ApiService.getInstance().getVersion(new RequestListener<AppVersionBean>() {
            @Override
            public void onSuccess(AppVersionBean successBean) {
                checkAppVersion(successBean);
            }
            @Override
            public void onError(Object errorBean) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            long currentTime = new Date().getTime();
            // Example: presses at 10000 ms and 11500 ms; the first shows the toast and records
            // 10000, the second differs by only 1500, so it falls through to the default handling.
            // Other keys go straight to super.
            if(currentTime - lastBackPressTime > 2000){
                ToastUtil.show("\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa\u5e94\u7528");
                lastBackPressTime = currentTime;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs from onResume and calls the adapter created in initRecyclerView, so initViews must have
     * run first. Header, menu and news refresh whatever the login state; orders and ads load only
     * for a logged-in user.
     */
    void loadData(){
        mNavigatHeader.refresh();
        // 刷新菜单显示
        mmenuList.refreshMenus();
        //加载新闻列表
        adapter.loadNews();

        if (UserManager.getInstance().isLoggedIn()) {
            //订单数据
            ApiService.getInstance().getOrderList(new RequestListener<BaseBean<List<HomeOrderModel.HomeOrderItem>>>() {
                @Override
                public void onSuccess(BaseBean<List<HomeOrderModel.HomeOrderItem>> successBean) {
                    List<HomeOrderModel.HomeOrderItem> dataList = successBean.data;
                    // A null or empty list leaves the cards as they were, for example the
                    // placeholders set in initData.
                    if (dataList != null && dataList.size() > 0){
                        //不足3个订单时，其余位置显示占位符
                        int orderSize = dataList.size();
                        // Pads to three with type -1 entries: with one order, i takes 1 and 2,
                        // adding two placeholders. Lists of three or more pass through unchanged.
                        // The padding is added to the response's own list.
                        if (orderSize < 3){
                            //补充占位符
                            for (int i = orderSize; i < 3; i++) {
                                HomeOrderModel.HomeOrderItem item = new HomeOrderModel.HomeOrderItem();
                                //设置为占位符的标签
                                item.type = -1;
                                dataList.add(item);
                            }
                        }
                        shareCardViewOrder.setCardData(dataList);
                        shareCardViewOrder.notifyDataSetChanged();
                    }
                }
                @Override
                public void onError(Object errorBean) {
                }
            });

            ApiService.getInstance().getAdvertiseList(new RequestListener<HomeADBean>() {
                @Override
                public void onSuccess(HomeADBean successBean) {
                    adBean = successBean;
                    Gson g = new Gson();
                    System.out.println("\u6570\u636e\u8fd4\u56de:"+g.toJson(successBean));
                    // The banner changes only when results exist; otherwise it keeps its earlier
                    // images, while adBean is still replaced by the new response.
                    if (null != adBean && adBean.getResult() != null && adBean.getResult().size() > 0) {
                        List<String> images = new ArrayList<>();
                        for (HomeADBean.ResultBean item : adBean.getResult()) {
                            images.add(item.getImg_url());
                        }
                        if (images.size() > 0) {
                            mbanner.update(images);
                        }
                    }
                }

                @Override
                public void onError(Object errorBean) {
                    System.out.print(">>> getHomeADList:" + errorBean.toString());
                }
            });

        }else {

            //给订单区域填充占位符
            showPlaceholderOrders();

            // The previous user's ads are dropped, so a tap on the placeholder opens nothing.
            adBean = null;
            // The same one-entry placeholder list that initBanner starts with.
            List<String> imgList = new ArrayList<>();
            imgList.add("http://");//占位图片
            mbanner.update(imgList);
        }
    }

    //给订单区域填充占位符
    void showPlaceholderOrders(){
        // One item object is added three times, so all three cards share it and a change to its
        // fields would show on all three.
        List<HomeOrderModel.HomeOrderItem> imageList = new ArrayList<>();

        HomeOrderModel.HomeOrderItem item = new HomeOrderModel.HomeOrderItem();
        //设置为占位符的标签
        item.type = -1;
        //添加3个占位符
        imageList.add(item);
        imageList.add(item);
        imageList.add(item);

        shareCardViewOrder.setCardData(imageList);
        shareCardViewOrder.notifyDataSetChanged();
    }

    /**
     * Configures the banner once: Glide loads each path with ad_default as placeholder, the first
     * image list holds one placeholder entry until loadData supplies ad urls, and a click looks up
     * adBean by position.
     */
    private void initBanner() {

        //显示的风格
        mbanner.setBannerStyle(1);
        //设置指示器的位置
        mbanner.setIndicatorGravity(7);
        //页面加载图片
        mbanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                DrawableTypeRequest<Object> request = Glide.with(context).load(path);//添加请求的资源路径
                request.placeholder(R.mipmap.ad_default);
                request.into(imageView);
            }
        });
        //图片数据通过请求添加
        List<String> imgList = new ArrayList<>();
        imgList.add("http://");//占位图片
        mbanner.setImages(imgList);

        /**
         * 设置item点击监听
         */
        mbanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (null != adBean) {
                    // Guards the index: if the banner shows more images than adBean holds, as when
                    // it kept earlier images after a response with an empty result, the click does
                    // nothing.
                    if (adBean.getResult() != null
                            && adBean.getResult().size() > position) {
                        HomeADBean.ResultBean item = adBean.getResult().get(position);
                        Intent eventIntent = new Intent(HomeActivity.this, WebViewDetailActivity2.class);
                        eventIntent.putExtra("url", item.getUrl());
                        eventIntent.putExtra("title", item.getTitle());
                        startActivity(eventIntent);
                    }
                }
            }
        });
        //开始播放
        mbanner.start();
    }

    //加载信息列表
    private void initRecyclerView() {
        // loadData later calls loadNews on this adapter.
        adapter = new NewsAdapter();
        mRecyclerview.setAdapter(adapter);
        //当前为线性管理器，列表显示的方向为垂直
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        //不抢夺焦点
        mRecyclerview.setFocusable(false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the layout manager size the list to its content; nested scrolling is
        // turned off for this list.
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mRecyclerview.setNestedScrollingEnabled(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from the login page shows that user's
        // orders and ads.
        loadData();
    }

    /**
     * 对比线上是否有新版本
     */
    private void checkAppVersion(AppVersionBean successBean) {
        try {
            //是否是强制安装
            String upload_status = successBean.getResult().getUpload_status();
            //版本号
            String[] version_code = successBean.getResult().getVersion_code().split("\\.");
            //更新描述
            String updateDescribe = successBean.getResult().getDes();
            //获取apk版本号
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Versions compare part by part as integers after removing the "-debug" suffix, a
            // missing part counting as 0, so "1.0.10" is older than an online "1.1.0", which shows
            // the dialog. A parse failure or missing field lands in the catch and no dialog appears.
            String[] currentVersion = versionName.replace("-debug", "").split("\\.");
            int compare = 0;
            // The loop stops at the first unequal part. Trace for an installed "1.2" against an
            // online "1.2.0": 1 equals 1, 2 equals 2, then the missing part 0 equals 0, so compare
            // stays 0 and no dialog appears.
            for (int i = 0; compare == 0 && i < Math.max(currentVersion.length, version_code.length); i++) {
                int currentVersionCode = i < currentVersion.length ? Integer.valueOf(currentVersion[i]) : 0;
                int onlineVersionCode = i < version_code.length ? Integer.valueOf(version_code[i]) : 0;
                compare = Integer.compare(currentVersionCode, onlineVersionCode);
            }
            // Only an older installed version shows the dialog, and only an upload_status of
            // exactly "1" makes the update forced.
            if (compare < 0) {
                // 强制更新，用户不能取消
                boolean mustUpload = upload_status.equals("1");
                // 显示更新对话框
                showUpdateDialog(updateDescribe, mustUpload, successBean.getResult().getVersion_code());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //展示更新版本对话框
    private void showUpdateDialog(String updateDescribe, boolean mustUpload, String updateVersion) {
        // The dialog is shown before its text and forced flag are set. Cancel-on-outside-touch is
        // switched off only for forced updates and is never turned back on here.
        updateDialog.show();
        updateDialog.setDescribe(updateDescribe);
        updateDialog.setVersion(updateVersion);
        updateDialog.setForced(mustUpload);
        if (mustUpload) {
            updateDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    /**
     * 接收推送消息
     */
    @Override
    protected void onMessageReceived(String messageSign, Bundle messageData) {
        super.onMessageReceived(messageSign, messageData);
        // Other message signs get only the base class handling.
        if (JMessageReceiver.NEW_MESSAGE_SIGN.equals(messageSign)) {
            mNavigatHeader.refresh();
        }
    }
}
