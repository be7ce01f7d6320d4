/*
 * Generic response envelope: a status code, a message, and a payload that Gson reads from the JSON
 * key result.
 */
package cn.tormezo.ticket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseBean<T> implements Serializable
{
    public int code = 0 ;
    public String message = "" ;
    @SerializedName("result")
    public T data ;
}
