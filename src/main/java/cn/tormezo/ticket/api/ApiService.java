/*
 * Builds web page addresses for the app's modules, orders and push messages, and sends form
 * requests to the server. The address builders start from AppConfig.root, switch to
 * AppConfig.debugRoot when UserManager.isDebug is set, and append a path chosen by a type code;
 * the order and push builders also read the current user's aid and cid from UserManager. Each
 * request method fills a string map of form fields, captures the Gson reply type with a TypeToken,
 * and passes both to HttpClient.requestWithExtra with a ListenerAdapter callback that forwards the
 * outcome to a RequestListener. One shared instance is reached through getInstance.
 */
package cn.tormezo.ticket.api;

import cn.tormezo.ticket.bean.AppVersionBean;
import cn.tormezo.ticket.bean.BaseBean;
import cn.tormezo.ticket.bean.HomeADBean;
import cn.tormezo.ticket.bean.PushBean;
import cn.tormezo.ticket.bean.UserInfo;
import cn.tormezo.ticket.utils.ResourceUtils;
import cn.tormezo.ticket.utils.UserManager;
import cn.tormezo.ticket.view.cards.HomeOrderModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.client.HttpClient;
import app.http.callback.ResponseCallback;

import cn.tormezo.ticket.AppConfig;

/**
 * 所有请求入口
 */

public class ApiService {

    /**
     * Returns the one instance held by InstanceHolder; the JVM initialises that holder class, and
     * so creates the instance, on the first call rather than when ApiService itself loads.
     */
    public static ApiService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Maps a module code to its page address; for example 5 with debug off gives AppConfig.root +
     * "/domair/airbook/toQuery", the same as 0. Any code outside the switch, such as 9 or -1,
     * gives the root followed by "/". Unlike the order and push builders, no login check is made.
     */
    public String getModuleUrl(int type) {
        String root = AppConfig.root;
        if (UserManager.isDebug) {
            root = AppConfig.debugRoot;
        }

        switch (type) {
            case 8:
                root += "/mobile/car/singleLogin?source=app";
                break;

            case 0:
            case 5:
                root += "/domair/airbook/toQuery";
                break;

            case 6:
                root += "/hotel/toQuery";
                break;

            case 1:
                root += "/travel/order/input";
                break;

            case 7:
                root += "/train/toQuery";
                break;

            case 3:
                root += "/expense/expenseBook/input";
                break;

            case 4:
                root += "/orderList/common";
                break;

            case 2:
                root += "/approvement/approval/toQuery";
                break;

            default:
                root += "/";
                break;
        }

        return root;
    }

    /**
     * Builds an order detail address from the item's type and order_no. With no user logged in it
     * returns plain AppConfig.root even in debug mode, because that check comes before the debug
     * switch; an unknown type returns an empty string.
     */
    public String getOrderUrl(HomeOrderModel.HomeOrderItem item) {
        String root = AppConfig.root;
        if (!UserManager.getInstance().isLoggedIn()) {
            return root;
        }
        if (UserManager.isDebug) {
            root = AppConfig.debugRoot;
        }

        // For example type 3 with order_no "X" gives root + "/train/order/mylist/X"; order_no is
        // concatenated as it is, so a null becomes the text "null".
        switch (item.type) {
            case 1:
                root += "/air/order/mylist/" + item.order_no;
                break;

            case 2:
                // The hotel path is aid, then cid, then the order number and a trailing "/1"; the
                // chained calls assume the current user and its user and company info are present,
                // and a null anywhere in the chain throws NullPointerException.
                root += "/hotel/order/orderInfo/"
                        + UserManager.getInstance().getCurrentUser()
                        .getUser_info().getAid()
                        + "/"
                        + UserManager.getInstance().getCurrentUser()
                        .getCompany_info().getCid() + "/"
                        + item.order_no
                        + "/1";
                break;

            case 3:
                root += "/train/order/mylist/" + item.order_no;
                break;

            case 4:
                root += "/travel/order/mylist/" + item.order_no;
                break;

            case 5:
                root += "/expenses/expenseOrder/detail?fromApprov=false&orderNo=" + item.order_no;
                break;

            case 6:
                root += "/car/order/page/" + item.order_no;
                break;

            case 7:
                root += "/internal/air/order/mylist/" + item.order_no;
                break;

            default:
                root = "";
                break;
        }

        return root;
    }

    /**
     * Builds the page for a push message from its type string and approval flag: approval pushes
     * open the matching pending-audit page, others the order detail page. Not logged in returns ""
     * (where getOrderUrl returns the root), and an unknown type also returns ""; a null type
     * throws NullPointerException in the string switch.
     */
    public String getPushUrl(PushBean model) {
        String root = AppConfig.root;

        if (!UserManager.getInstance().isLoggedIn()) {
            return "";
        }

        if (UserManager.isDebug) {
            root = AppConfig.debugRoot;
        }

        switch (model.getType()) {
            case "car":
                // Both car branches use the same path; only the non-approval one adds
                // "?isapprove=false".
                if (model.isIsapprove()) {
                    root += "/car/order/page/" + model.getOrderNo();
                } else {
                    root += "/car/order/page/" + model.getOrderNo()
                            + "?isapprove=false";
                }
                break;

            case "train":
                if (model.isIsapprove()) {
                    root += "/approvement/approval/toPendingAuditOfTrainOrder?trainOrderId="
                            + model.getOrderNo();
                } else {
                    root += "/train/order/mylist/" + model.getOrderNo();
                }
                break;

            case "expenses":
                if (model.isIsapprove()) {
                    root += "/expenses/expenseOrder/detail?fromApprov=true&orderNo="
                            + model.getOrderNo();
                } else {
                    root += "/expenses/expenseOrder/detail?fromApprov=false&orderNo="
                            + model.getOrderNo();
                }
                break;

            case "hotel":
                // The approval page takes cid as hotelcid and aid as hotelsid, while the detail
                // path below puts aid before cid.
                if (model.isIsapprove()) {
                    root += "/approvement/approval/toPendingAuditOfHotelOrder?hotelOrderId="
                            + model.getOrderNo()
                            + "&hotelcid="
                            + UserManager.getInstance().getCurrentUser()
                            .getCompany_info().getCid()
                            + "&hotelsid="
                            + UserManager.getInstance().getCurrentUser()
                            .getUser_info().getAid();

                } else {
                    root += "/hotel/order/orderInfo/"
                            + UserManager.getInstance().getCurrentUser()
                            .getUser_info().getAid()
                            + "/"
                            + UserManager.getInstance().getCurrentUser()
                            .getCompany_info().getCid() + "/"
                            + model.getOrderNo()
                            + "/1";
                }
                break;

            case "airplan":
                if (model.isIsapprove()) {
                    root += "/approvement/approval/toPendingAuditOfAirOrder?airorderid=" + model.getOrderNo();
                } else {
                    root += "/air/order/mylist/" + model.getOrderNo();
                }
                break;

            case "travel":
                if (model.isIsapprove()) {
                    root += "/approvement/approval/toPendingAuditOfTravelOrder?travelorderno=" + model.getOrderNo();
                } else {
                    root += "/travel/order/mylist/" + model.getOrderNo();
                }
                break;

            case "interair":
                if (model.isIsapprove()) {
                    root += "/approvement/approval/toPendingAuditOfInterAirOrder?interAirorderid=" + model.getOrderNo();
                } else {
                    root += "/internal/air/order/mylist/" + model.getOrderNo();
                }
                break;

            default:
                root = "";
                break;
        }

        return root;
    }

    /**
     * Sends a request to a caller-supplied URL with no form fields and parses the reply as
     * BaseBean<Map>, so the data arrives as an untyped map rather than a bean.
     */
    public void request(String url
            , RequestListener<BaseBean<Map>> iRequestListener) {

        // The anonymous TypeToken subclass keeps the full generic type, which Gson needs because
        // type arguments are erased at runtime.
        Type type = new TypeToken<BaseBean<Map>>() {
        }.getType();
        HttpClient.getInstance().requestWithExtra(url
                , null, false, type, null
                , new ListenerAdapter<BaseBean<Map>>()
                        .toCallback(iRequestListener));
    }

    /**
     * Sends only the username; the reply's value is a Boolean.
     */
    public void checkUsername(String username
            , RequestListener<BaseBean<Boolean>> iRequestListener) {

        String url = AppConfig.root + "/app/checkUsername";
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        Type type = new TypeToken<BaseBean<Boolean>>() {
        }.getType();
        HttpClient.getInstance().requestWithExtra(url
                , params, false, type, null
                , new ListenerAdapter<BaseBean<Boolean>>()
                        .toCallback(iRequestListener));
    }

    public void sendSms(String username, String token
            , RequestListener<BaseBean<Boolean>> iRequestListener) {

        String url = AppConfig.root + "/app/send/sms";
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("token", token);
        Type type = new TypeToken<BaseBean<Boolean>>() {
        }.getType();
        HttpClient.getInstance().requestWithExtra(url
                , params, false, type, null
                , new ListenerAdapter<BaseBean<Boolean>>()
                        .toCallback(iRequestListener));
    }

    /**
     * The security argument goes into the form field "token" and the code into "vcode"; the reply
     * carries the UserInfo.
     */
    public void mfaLogin(String username, String security, String code
            , RequestListener<BaseBean<UserInfo>> iRequestListener) {

        String url = AppConfig.root + "/app/mfa/login";
        Map<String, String> params = new HashMap<>();
        params.put("token", security);
        params.put("username", username);
        params.put("vcode", code);
        Type type = new TypeToken<BaseBean<UserInfo>>() {
        }.getType();
        HttpClient.getInstance().requestWithExtra(url
                , params, false, type, null
                , new ListenerAdapter<BaseBean<UserInfo>>()
                        .toCallback(iRequestListener));
    }

    /**
     * The password is passed through ResourceUtils.encodePassword before it goes into the form, so
     * callers hand it over as entered; cid and username are sent unchanged.
     */
    public void login(String cid, String username, String password
            , RequestListener<BaseBean<UserInfo>> iRequestListener) {

        String url = AppConfig.root + "/app/login";
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("username", username);
        params.put("password", ResourceUtils.encodePassword(password));
        Type type = new TypeToken<BaseBean<UserInfo>>() {
        }.getType();
        HttpClient.getInstance().requestWithExtra(url
                , params, false, type, null
                , new ListenerAdapter<BaseBean<UserInfo>>()
                        .toCallback(iRequestListener));
    }

    /**
     * Same endpoint and reply type as login, but with a null parameter map, so no credentials are
     * placed in the form.
     */
    public void loginWithSession(RequestListener<BaseBean<UserInfo>> iRequestListener) {

        String url = AppConfig.root + "/app/login";
        Type type = new TypeToken<BaseBean<UserInfo>>() {
        }.getType();
        HttpClient.getInstance().requestWithExtra(url
                , null, false, type, null
                , new ListenerAdapter<BaseBean<UserInfo>>()
                        .toCallback(iRequestListener));
    }

    /**
     * The parameter named type is a form field, so the Gson type is held in responseType.
     */
    public void bindAccount(String type, String cid, String username
            , String password, String openId, String bindname, String usericon
            , RequestListener<BaseBean<UserInfo>> iRequestListener) {

        String url = AppConfig.root + "/app/binding";
        Map<String, String> params = new HashMap<>();
        // This form field takes the type argument; the password is encoded the same way as in
        // login.
        params.put("type", type);
        params.put("cid", cid);
        params.put("username", username);
        params.put("password", ResourceUtils.encodePassword(password));
        params.put("openid", openId);
        params.put("bindname", bindname);
        params.put("usericon", usericon);
        Type responseType = new TypeToken<BaseBean<UserInfo>>() {
        }.getType();
        HttpClient.getInstance().requestWithExtra(url
                , params, false, responseType, null
                , new ListenerAdapter<BaseBean<UserInfo>>()
                        .toCallback(iRequestListener));
    }

    public void resetPassword(String cid, String username
            , RequestListener<BaseBean<Boolean>> iRequestListener) {

        // Sends cid and username only, with no password field.
        String url = AppConfig.root + "/app/reSetPass";
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("cid", cid);
        Type type = new TypeToken<BaseBean<Boolean>>() {
        }.getType();
        HttpClient.getInstance().requestWithExtra(url
                , params, false, type, null
                , new ListenerAdapter<BaseBean<Boolean>>()
                        .toCallback(iRequestListener));
    }

    /**
     * The reply is a list of HomeOrderItem, each of which getOrderUrl can turn into a page
     * address.
     */
    public void getOrderList(RequestListener<BaseBean<List
            <HomeOrderModel.HomeOrderItem>>> iRequestListener) {

        String url = AppConfig.root + "/app/getOrderList";
        Type type = new TypeToken<BaseBean<List
                <HomeOrderModel.HomeOrderItem>>>() {
        }.getType();
        HttpClient.getInstance().requestWithExtra(url
                , null, false, type, null
                , new ListenerAdapter<BaseBean<List<HomeOrderModel.HomeOrderItem>>>()
                        .toCallback(iRequestListener));
    }

    /**
     * The reply is parsed straight into HomeADBean with no BaseBean wrapper, as in getVersion.
     */
    public void getAdvertiseList(RequestListener<HomeADBean> iRequestListener) {

        String url = AppConfig.root + "/app/getAdvertiseList";
        Type type = new TypeToken<HomeADBean>() {
        }.getType();
        HttpClient.getInstance().requestWithExtra(url
                , null, false, type, null
                , new ListenerAdapter<HomeADBean>().toCallback(iRequestListener));
    }

    public void getVersion(RequestListener<AppVersionBean> iRequestListener) {

        String url = AppConfig.root + "/app/getVersion";
        Map<String, String> params = new HashMap<>();
        // The platform field is fixed to "android".
        params.put("type", "android");
        Type type = new TypeToken<AppVersionBean>() {
        }.getType();
        HttpClient.getInstance().requestWithExtra(url
                , params, false, type, null
                , new ListenerAdapter<AppVersionBean>()
                        .toCallback(iRequestListener));
    }

    /**
     * Inner class that turns a RequestListener into the ResponseCallback HttpClient expects; being
     * non-static, each instance holds a reference to the ApiService. The listener parameter is
     * raw, so the compiler does not check that its type matches T.
     */
    public class ListenerAdapter<T> {

        public ResponseCallback<T> toCallback(
                final RequestListener iRequestListener) {

            return new ResponseCallback<T>() {

                @Override
                public void onSuccess(T o) {
                    iRequestListener.onSuccess(o);
                }

                @Override
                public void onFailure(Object o) {
                    // Both onFailure and onError lead to the listener's single onError, so a
                    // listener cannot tell the two apart.
                    iRequestListener.onError(o);
                }

                @Override
                public void onError(Object o) {
                    iRequestListener.onError(o);
                }
            };
        }
    }

    private static class InstanceHolder {
        private final static ApiService INSTANCE = new ApiService();
    }
}
