/*
 * Home ad list reply: each result entry gives an image URL, a link URL and a title, all as
 * strings. getResult returns null when the list is absent.
 */
package cn.tormezo.ticket.bean;

import java.util.List;

public class HomeADBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String img_url;
        private String url;
        private String title;

        public String getImg_url() {
            return img_url;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
