/*
 * Groups PushBean records under one date label string; the list starts empty.
 */
package cn.tormezo.ticket.bean;

import java.util.ArrayList;
import java.util.List;

public class PushViewBean {
    public String dateFlag="";
    public List<PushBean> pushList = new ArrayList<>();
}
