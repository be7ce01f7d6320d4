/*
 * Realm-persisted record of one push message: account, registration id, message type, linked order
 * number, text, creation time, and read and approval flags.
 */
package cn.tormezo.ticket.bean;

import io.realm.RealmObject;

public class PushBean extends RealmObject {

    /**
     * 本机id
     */
    public String accountId;
    /**
     * 激光注册码
     */
    public String cid;
    /**
     * 推送消息类型
     */
    public String type;
    /**
     * 推送消息关联订单号
     */
    public String orderNo;
    /**
     * 推送消息
     */
    public String message;
    /**
     * Epoch milliseconds; the constructor stamps the creation time, and setAddDate can overwrite
     * it.
     */
    public long addDate;
    /**
     * 消息是否已读
     */
    public boolean isRead;
    /**
     * 审核消息是否已同意
     */
    public boolean isapprove;

    /**
     * Realm needs a public no-argument constructor. Filling every string with an empty string and
     * both flags with false means a fresh object holds no nulls. These setters run on an unmanaged
     * instance, while a Realm-managed one can only be changed inside a write transaction.
     */
    public PushBean(){
        setAccountId("");
        setCid("");
        setType("");
        setOrderNo("");
        setMessage("");
        setAddDate(System.currentTimeMillis());
        setRead(false);
        setIsapprove(false);
    }

    public String getAccountId() { return accountId; }

    public void setAccountId(String accountId) { this.accountId = accountId; }

    public String getCid() { return cid; }

    public void setCid(String cid) { this.cid = cid; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        this.isRead = read;
    }

    public boolean isIsapprove() {
        return isapprove;
    }

    public void setIsapprove(boolean isapprove) {
        this.isapprove = isapprove;
    }

}
