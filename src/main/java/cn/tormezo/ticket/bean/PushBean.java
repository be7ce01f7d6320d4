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
     * Milliseconds since the epoch, set from System.currentTimeMillis when constructed.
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
     * After construction no string is null: all start as "". addDate is the creation time in
     * milliseconds since the epoch, and both flags start false.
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

    /**
     * Public getters and setters route through the realmGet$/realmSet$ methods, not the fields.
     * Overriding those methods therefore changes every access made through them.
     */
    public String getAccountId() { return realmGet$accountId(); }

    public void setAccountId(String accountId) { realmSet$accountId(accountId); }

    public String getCid() { return realmGet$cid(); }

    public void setCid(String cid) { realmSet$cid(cid); }

    public String getType() { return realmGet$type(); }

    public void setType(String type) { realmSet$type(type); }

    public String getOrderNo() {
        return realmGet$orderNo();
    }

    public void setOrderNo(String orderNo) {
        realmSet$orderNo(orderNo);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public long getAddDate() {
        return realmGet$addDate();
    }

    public void setAddDate(long addDate) {
            realmSet$addDate(addDate);
    }

    public boolean isRead() {
        return realmGet$isRead();
    }

    public void setRead(boolean read) {
        realmSet$isRead(read);
    }

    public boolean isIsapprove() {
        return realmGet$isapprove();
    }

    public void setIsapprove(boolean isapprove) {
        realmSet$isapprove(isapprove);
    }

    /**
     * Here the realmGet$/realmSet$ methods read and write the public fields directly; assigning a
     * field bypasses the setters.
     */
    public long realmGet$addDate() {
        return this.addDate;
    }

    public boolean realmGet$isRead() {
        return this.isRead;
    }

    public void realmSet$addDate(long value) {
        this.addDate = value;
    }

    public void realmSet$isRead(boolean value) {
        this.isRead = value;
    }

    public String realmGet$accountId() {
        return this.accountId;
    }

    public String realmGet$cid() {
        return this.cid;
    }

    public String realmGet$message() {
        return this.message;
    }

    public String realmGet$orderNo() {
        return this.orderNo;
    }

    public String realmGet$type() {
        return this.type;
    }

    public void realmSet$accountId(String value) {
        this.accountId = value;
    }

    public void realmSet$cid(String value) {
        this.cid = value;
    }

    public void realmSet$message(String value) {
        this.message = value;
    }

    public void realmSet$orderNo(String value) {
        this.orderNo = value;
    }

    public void realmSet$type(String value) {
        this.type = value;
    }

    public boolean realmGet$isapprove() {
        return this.isapprove;
    }

    public void realmSet$isapprove(boolean value) {
        this.isapprove = value;
    }

}
