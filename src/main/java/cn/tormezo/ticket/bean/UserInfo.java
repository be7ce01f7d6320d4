/*
 * Login reply data: two tokens, the mobile number, the user's profile, the company's info, the
 * home news items and a list of product permissions. Only the news items have setters; everything
 * else is read through getters.
 */
package cn.tormezo.ticket.bean;

import java.util.List;

/**
 * The logged-in user as the login replies give it; a 101 reply fills only mobile and token.
 */
public class UserInfo {

    private String app_token;
    private String mobile;
    private String token;
    private UserInfoBean user_info;
    private CompanyInfoBean company_info;
    private List<HomeUserNewsBean> home_user_news;
    /**
     * Product types the user may book, as the home menu checks them.
     */
    private List<Integer> product_permission;

    public String getApp_token() { return app_token; }

    public String getMobile() { return mobile; }

    public String getToken() { return token; }

    public UserInfoBean getUser_info() { return user_info; }

    public CompanyInfoBean getCompany_info() { return company_info; }

    public List<HomeUserNewsBean> getHome_user_news() { return home_user_news; }

    /**
     * Returns false when the permission list is absent. contains boxes type to Integer and
     * compares by value, so with [1, 3], type 3 gives true and 2 gives false.
     */
    public boolean checkUserProductPermission(int type) {
        return product_permission != null && product_permission.contains(type);
    }

    /**
     * Profile of the logged-in user; getAid is the value JMessageReceiver stamps on pushed
     * messages.
     */
    public static class UserInfoBean {
        private String aid;
        private String name;
        private String dept_name;
        private String head_img_url;

        public String getAid() { return aid; }

        public String getName() { return name; }

        public String getDept_name() { return dept_name; }

        public String getHead_img_url() { return head_img_url; }
    }

    public static class CompanyInfoBean {
        private String cid;
        private String cname;
        private String service_tel;

        public String getCid() { return cid; }

        public String getCname() { return cname; }

        public String getService_tel() { return service_tel; }
    }

    /**
     * A home news entry: title and des can be changed after parsing, but url cannot.
     */
    public static class HomeUserNewsBean {
        private String title;
        private String des;
        private String url;

        public String getTitle() { return title; }

        public void setTitle(String title) { this.title = title; }

        public String getDes() { return des; }

        public void setDes(String des) { this.des = des; }

        public String getUrl() { return url; }
    }
}
