/*
 * Version-check reply: a result holding an upload status, a version code and a description, all as
 * strings and read through getters only. Each field is null when its key is absent.
 */
package cn.tormezo.ticket.bean;

public class AppVersionBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String upload_status;
        private String version_code;
        private String des;

        public String getUpload_status() {
            return upload_status;
        }

        public String getVersion_code() {
            return version_code;
        }

        public String getDes() {
            return des;
        }
    }
}
