/*
 * Opens PhotoGalleryActivity on the images listed by the page, reading data.images as the list of
 * links and data.idx as the starting position.
 */
package cn.tormezo.ticket.bridge;

import android.app.Activity;
import android.content.Intent;

import cn.tormezo.ticket.activity.PhotoGalleryActivity;
import cn.tormezo.ticket.bridge.WebViewJavascriptBridge.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShowBigImageHandler extends WebViewJavascriptBridge.BaseHandler {

  public final static String NAME = "ShowBigImage";

  private Activity activity;

  public ShowBigImageHandler(Activity activity) {
    name = NAME;
    this.activity = activity;
  }

  @Override
  public void handleMessage(Object data, ResponseCallback callback) {
    if (data == null) {
      return;
    }
    try {
      JSONObject jo = new JSONObject(data.toString()).optJSONObject("data");
      // idx defaults to 0 when the page leaves it out.
      int idx = jo.optInt("idx", 0);
      ArrayList<String> pictureLinkAll = new ArrayList<>();
      JSONArray jArray = jo.optJSONArray("images");
      // Without an images array the gallery still opens, with an empty list.
      if (jArray != null) {
        for (int i = 0; i < jArray.length(); i++) {
          pictureLinkAll.add(jArray.getString(i));
        }
      }

      Intent photoIntent = new Intent(activity, PhotoGalleryActivity.class);
      photoIntent.putExtra("currentPosition", idx);
      // The list goes as a Serializable extra under pictureLinkList, beside the int
      // currentPosition; the gallery must read these same keys.
      photoIntent.putExtra("pictureLinkList", pictureLinkAll);
      activity.startActivity(photoIntent);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
