/*
 * Home-screen grid of eight fixed menu entries, each tied to a row of menuPermissions holding a
 * module type and a product permission type. refreshMenus styles each entry with dark or gray text
 * and an enabled or disabled icon according to hasPermission, which treats a logged-out user as
 * holding every permission. onClick sends a logged-out user to the login screen; otherwise it
 * checks the permission again, looks up the module URL and opens it in WebViewDetailActivity,
 * except module type 8, whose URL goes through the postUrl request first.
 */
package cn.tormezo.ticket.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.activity.LoginActivity;
import cn.tormezo.ticket.activity.WebViewDetailActivity;
import cn.tormezo.ticket.api.ApiService;
import cn.tormezo.ticket.api.RequestListener;
import cn.tormezo.ticket.bean.BaseBean;
import cn.tormezo.ticket.utils.ToastUtil;
import cn.tormezo.ticket.utils.UserManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

/**
 * 通用菜单栏
 */
public class HomeMenuListView extends RelativeLayout implements View.OnClickListener {

    /**
     * 每项为 {模块类型, 权限类型}
     * 0 机票 5 1
     * 1 酒店 6 2
     * 2 火车票 7 3
     * 3 出差申请 1 4
     * 4 报销 3 5
     * 5 审批 2 0
     * 6 订单 4 0
     * 7 用车 8 6
     */
    int[][] menuPermissions = new int[][]{{5, 1}, {6, 2}, {7, 3}, {1, 4}, {3, 5}, {2, 0}, {4, 0}, {8, 6}};

    public HomeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_home_menu_list, this);

        // 机票类-----------------------------------------
        findViewById(R.id.bt1).setOnClickListener(this);
        // 酒店类-----------------------------------------
        findViewById(R.id.bt2).setOnClickListener(this);

        // 火车类-----------------------------------------
        findViewById(R.id.bt3).setOnClickListener(this);

        // 用车类-----------------------------------------
        findViewById(R.id.bt4).setOnClickListener(this);
        // ----------------------------------------------
        findViewById(R.id.bt5).setOnClickListener(this);


        findViewById(R.id.bt6).setOnClickListener(this);

        findViewById(R.id.bt7).setOnClickListener(this);

        findViewById(R.id.bt8).setOnClickListener(this);
        // Styles the entries from the login state at construction time; refreshMenus passes each
        // bt view straight to bindMenuItem, so every bt id in the layout must be a
        // HomeMenuItemView.
        refreshMenus();
    }

    /**
     * 按权限刷新各菜单的文字颜色和图标
     */
    public void refreshMenus() {
        // 机票类-----------------------------------------
        bindMenuItem(findViewById(R.id.bt1), "机票", hasPermission(menuPermissions[0][1]) ? R.mipmap.home_main_icon_5 : R.mipmap.dis_home_main_icon_5, hasPermission(menuPermissions[0][1]));
        // 酒店类-----------------------------------------
        bindMenuItem(findViewById(R.id.bt2), "酒店", hasPermission(menuPermissions[1][1]) ? R.mipmap.home_main_icon_6 : R.mipmap.dis_home_main_icon_6, hasPermission(menuPermissions[1][1]));
        // 火车类-----------------------------------------
        bindMenuItem(findViewById(R.id.bt3), "火车票", hasPermission(menuPermissions[2][1]) ? R.mipmap.home_main_icon_7 : R.mipmap.dis_home_main_icon_7, hasPermission(menuPermissions[2][1]));
        // 用车类-----------------------------------------
        // 已登录且有权限7时显示“首汽用车”，否则显示“用车”
        bindMenuItem(findViewById(R.id.bt4), (hasPermission(7) && isLoggedIn()) ? "首汽用车" : "用车", (hasPermission(menuPermissions[7][1]) || hasPermission(7)) ? R.mipmap.home_main_icon_8 : R.mipmap.dis_home_main_icon_8, hasPermission(menuPermissions[7][1]) || hasPermission(7));
        // ----------------------------------------------
        bindMenuItem(findViewById(R.id.bt5), "出差申请", hasPermission(menuPermissions[3][1]) ? R.mipmap.home_main_icon_1 : R.mipmap.dis_home_main_icon_1, hasPermission(menuPermissions[3][1]));


        // Buttons are not in table order: bt4 uses row 7 and bt5 to bt8 use rows 3 to 6, the same
        // mapping as the switch in onClick.
        bindMenuItem(findViewById(R.id.bt6), "报销", hasPermission(menuPermissions[4][1]) ? R.mipmap.home_main_icon_4 : R.mipmap.dis_home_main_icon_4, hasPermission(menuPermissions[4][1]));

        bindMenuItem(findViewById(R.id.bt7), "审批", hasPermission(menuPermissions[5][1]) ? R.mipmap.home_main_icon_3 : R.mipmap.dis_home_main_icon_3, hasPermission(menuPermissions[5][1]));

        bindMenuItem(findViewById(R.id.bt8), "订单", hasPermission(menuPermissions[6][1]) ? R.mipmap.home_main_icon_2 : R.mipmap.dis_home_main_icon_2, hasPermission(menuPermissions[6][1]));
    }

    /**
     * showMenu picks only the text color, dark for permitted and gray otherwise; the caller has
     * already chosen the enabled or disabled icon.
     */
    void bindMenuItem(HomeMenuItemView bt, String txt, int resouceID, boolean showMenu) {
        if (showMenu) {
            bt.setText(txt, R.color.gray_black3);
        } else {
            bt.setText(txt, R.color.home_menu_txt_gray);
        }
        bt.setIcon(resouceID);
    }

    /**
     * Needed beside hasPermission, which answers true when logged out: a logged-out user gets
     * hasPermission(7) true but this false, so bt4 reads 用车 with the enabled icon.
     */
    boolean isLoggedIn() {
        return UserManager.getInstance().isLoggedIn();
    }

    /**
     * Logged out, every entry looks enabled; a tap then only opens the login screen in onClick, so
     * no module is reached without login.
     */
    boolean hasPermission(int type) {
        // 未登录情况下默认开通
        if (!UserManager.getInstance().isLoggedIn()) {
            return true;
        }
        return UserManager.getInstance().getCurrentUser().checkUserProductPermission(type);
    }

    @Override
    public void onClick(View view) {
        Context currentContext = this.getContext();
        // Any tap while logged out opens the login screen, with no id or permission check.
        if (!UserManager.getInstance().isLoggedIn()) {
            Intent eventIntent = new Intent(currentContext, LoginActivity.class);
            currentContext.startActivity(eventIntent);
        } else {

            // -1 marks a view id outside the eight buttons; such a click does nothing.
            int[] types = new int[]{-1};
            switch (view.getId()) {
                case R.id.bt1:
                    types = menuPermissions[0];
                    break;
                case R.id.bt2:
                    types = menuPermissions[1];
                    break;
                case R.id.bt3:
                    types = menuPermissions[2];
                    break;
                //用车类
                case R.id.bt4:
                    types = menuPermissions[7];
                    break;
                case R.id.bt5:
                    types = menuPermissions[3];
                    break;
                case R.id.bt6:
                    types = menuPermissions[4];
                    break;
                case R.id.bt7:
                    types = menuPermissions[5];
                    break;
                case R.id.bt8:
                    types = menuPermissions[6];
                    break;
            }
            if (types[0] != -1) {
                if (types[1] == 6) {//用车：有权限6或7任一即可
                    if (!UserManager.getInstance().getCurrentUser().checkUserProductPermission(6) && !UserManager.getInstance().getCurrentUser().checkUserProductPermission(7)) {
                        ToastUtil.show("尚未开通该产品");
                        return;
                    }
                } else {
                    if (!UserManager.getInstance().getCurrentUser().checkUserProductPermission(types[1])) {
                        ToastUtil.show("尚未开通该产品");
                        return;
                    }
                }
                // The module type, not the permission type, selects the URL. Tapping bt1 gives row
                // {5, 1}: permission 1 is checked, then getModuleUrl(5) is passed to
                // WebViewDetailActivity under the extra key url.
                String url = ApiService.getInstance().getModuleUrl(types[0]);
                System.out.println("按钮：" + url);
                if (types[0] == 8) {//用车类需要通过接口获取url，所以需要特殊处理
                    postUrl(url);
                } else {
                    Intent eventIntent = new Intent(currentContext, WebViewDetailActivity.class);
                    eventIntent.putExtra("url", url);
                    currentContext.startActivity(eventIntent);
                }
            }
        }
    }

    /**
     * 通过接口获取用车页面的url
     */
    private void postUrl(String url) {
        // The success callback only logs a body whose code is 200 and opens nothing; the page
        // opens only from onError, when the error text parses as a JSON object whose result is the
        // string 200, with its data field used as the URL.
        ApiService.getInstance().request(url, new RequestListener<BaseBean<Map>>() {
            @Override
            public void onSuccess(BaseBean<Map> successBean) {
                if (successBean != null && successBean.code == 200) {
                    System.out.println("成功：" + successBean);
                }
            }

            @Override
            public void onError(Object errorBean) {
                System.out.println("错误数据：" + errorBean.toString());
                // 错误处理
                Gson gson = new Gson();
                // Gson maps JSON numbers to Double, so only a string "200" in "result" takes the
                // navigation branch. An error that is no JSON object, such as a network failure,
                // shows the unknown-error message.
                Map map = null;
                try {
                    map = gson.fromJson(errorBean.toString(), Map.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (map == null) {
                    ToastUtil.show("未知异常");
                } else if ("200".equals(map.get("result"))) {
                    Intent eventIntent = new Intent(getContext(), WebViewDetailActivity.class);
                    // String.valueOf turns a missing data field into the text null instead of
                    // throwing.
                    eventIntent.putExtra("url", String.valueOf(map.get("data")));
                    getContext().startActivity(eventIntent);
                } else {
                    // When msg is absent, ToastUtil shows the text null through String.valueOf.
                    ToastUtil.show(map.get("msg"));
                }
            }
        });
    }
}
