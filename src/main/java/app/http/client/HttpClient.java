/*
 * A singleton front end that builds GET and multipart requests with signed headers and an
 * app-token header, runs them, and turns the raw string reply into the caller's type. Each public
 * method ends in enqueue, which adapts a RequestCallback to the caller's ResponseCallback. On
 * success, parseResponse either passes the string through or parses it as JSON with Gson.
 */
package app.http.client;

import app.http.Http;
import app.http.builder.GetRequestBuilder;
import app.http.builder.MultipartBuilder;
import app.http.call.RequestCall;
import app.http.callback.RequestCallback;
import app.http.callback.ResponseCallback;

import cn.tormezo.ticket.api.header.HeaderProvider;
import cn.tormezo.ticket.utils.ResourceUtils;
import cn.tormezo.ticket.utils.UserManager;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class HttpClient {

    private HeaderProvider signer;




    private HttpClient() {
        signer = HeaderProvider.getInstance();
    }


    public static HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, and that is when the
     * single instance is created.
     */
    private static class SingletonHolder {
        private static final HttpClient INSTANCE = new HttpClient();
    }


    public <T> void get(String url, Map<String, String> params, boolean isToken, final Type type, final ResponseCallback<T> okCallOut) {
        // Needs a logged-in user, since the current user is read without the isLoggedIn() check
        // that requestWithExtra() makes.
        String app_token = UserManager.getInstance().getCurrentUser().getApp_token();
        GetRequestBuilder builder = Http.get();
        builder.setUrl(url);
        builder.setParams(params);
        // The signer builds the headers from the same params that are sent; app-token is then
        // added to that same map.
        builder.setHeaders(signer.buildHeaders(params));
        builder.addHeader("app-token",app_token);
        RequestCall okCall = builder.build();

        enqueue(type, okCallOut, okCall);
    }

    public <T> void requestWithExtra(String url, Map<String, String> params, boolean isAddToken, final Type type, File file, final ResponseCallback<T> okCallOut) {
        RequestCall okCall;
        // Stays empty unless a user is logged in.
        String app_token = "";
        if (UserManager.getInstance().isLoggedIn()){
            app_token = UserManager.getInstance().getCurrentUser().getApp_token();
        }
        if (file != null) {
            MultipartBuilder builder = Http.multipart();
            // Whatever file is passed goes under form key "file" with the file name
            // "CropImage.jpeg", and that name decides its part's media type.
            builder.addFile("file","CropImage.jpeg",file);
            builder.setUrl(url);
            builder.setHeaders(signer.buildHeaders(params));
            builder.addHeader("Content-Type", "image/jpeg");
            builder.addHeader("app-token",app_token);
            okCall = builder.build();
        } else {
            MultipartBuilder builder = Http.multipart();
            builder.setUrl(url);
            builder.setParams(params);
            builder.setHeaders(signer.buildHeaders(params));
            builder.addHeader("app-token",app_token);
            okCall = builder.build();
        }

        enqueue(type, okCallOut, okCall);
    }


    private <T> void enqueue(final Type type, final ResponseCallback<T> okCallBack, RequestCall okCall) {


        // Success goes to parseResponse; both failure and error reach the caller as onError, and
        // progress updates are dropped.
        okCall.execute(new RequestCallback(){

            @Override public void onSuccess(String response) {
                parseResponse(response, type, okCallBack);
            }

            @Override public void onFailure(String errMsg) {
                okCallBack.onError(errMsg);
            }

            @Override public void onError(String err) {
                okCallBack.onError(err);
            }

            @Override public void onProgress(float percent) {}
        });

    }


    private <T> void parseResponse(String response, Type type, ResponseCallback<T> okCallOut) {
        // When ResourceUtils.isEmpty reports the reply as empty, onFailure receives the reply
        // itself.
        if (ResourceUtils.isEmpty(response)) {
            okCallOut.onFailure(response);
            Logger.d("The data is empty!");
        } else {
            Logger.d("response = " + response);
            // This matches only when type is String.class itself, whose toString is "class
            // java.lang.String"; the raw reply is then cast and passed on unparsed.
            if ("class java.lang.String".equals(type.toString())) {
                okCallOut.onSuccess((T) response);
            } else {
                try {
                    // only a valid JSON object is handed to Gson
                    new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    okCallOut.onFailure(response);
                    Logger.d("JsonObject Response Error");
                    return;
                }
                Gson gson = new Gson();
                try {
                    response = response.trim();
                    // After trimming, only replies that start with "{" go to Gson; other replies
                    // and any Gson error are reported through onFailure with the trimmed reply.
                    if (response.startsWith("{")) {
                        T parseData = gson.fromJson(response, type);
                        okCallOut.onSuccess(parseData);
                    } else {
                        okCallOut.onFailure(response);
                    }

                } catch (Exception e) {
                    okCallOut.onFailure(response);
                }

            }
        }

    }








}
