/*
 * Parses a login-related reply whose JSON is an array and reads only its first element. For
 * request type 1208, a resultId of 1108 fills a list of integer category ids. For any other type,
 * resultId 1105 or 1106 fills the user id and token. An empty array yields a response with only a
 * fixed message, and this method does not set result or resultId.
 */
package com.galnonia.ssnewsgd.response;

import android.graphics.Bitmap;

import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends Response {

  private static final long serialVersionUID = -699929957104381283L;

  private String userToken;

  private int userId;

  /**
   * getResponse never fills this field; only setRandomCode changes it.
   */
  private Bitmap randomCode;

  private ArrayList<Integer> userCategoryInfo;

  public ArrayList<Integer> getUserCategoryInfo() {
    return userCategoryInfo;
  }

  public void setUserCategoryInfo(ArrayList<Integer> userCategoryInfo) {
    this.userCategoryInfo = userCategoryInfo;
  }

  public LoginResponse(int requestType) {
    super(requestType);
  }

  public static LoginResponse getResponse(RequestData requestData, String jsonStr) throws JSONException {
    int requestType = requestData.getType();
    LoginResponse response = new LoginResponse(requestType);
    JSONArray jsonArray = new JSONArray(jsonStr);
    if (jsonArray.length() > 0) {
      JSONObject jsonObject = jsonArray.getJSONObject(0);
      response.setResult(jsonObject.getBoolean("result"));
      response.setResultId(jsonObject.getInt("resultId"));
      response.setResultMsg(jsonObject.getString("resultMSG"));
      if (requestType == 1208) {
        if (jsonObject.getInt("resultId") == 1108) {
          // The userCategoryInfo array is required whenever resultId is 1108.
          JSONArray userCategoryInfo = jsonObject.getJSONArray("userCategoryInfo");
          ArrayList<Integer> categoryList = new ArrayList<Integer>();
          for (int i = 0; i < userCategoryInfo.length(); i++) {
            // Elements are cast, not converted, so each must already be an Integer object.
            Integer categoryItem = (Integer) userCategoryInfo.get(i);
            categoryList.add(categoryItem);
          }
          response.setUserCategoryInfo(categoryList);
        }

      } else {
        // resultId is read again from the JSON object; it matches the value just stored on the
        // response.
        if (jsonObject.getInt("resultId") == 1105 || jsonObject.getInt("resultId") == 1106) {
          response.setUserId(jsonObject.getInt("userId"));
          response.setUserToken(jsonObject.getString("userToken"));
        }
      }
    } else {
      response.setResultMsg("返回数据为空");
    }
    return response;
  }

  public String getUserToken() {
    return userToken;
  }

  public void setUserToken(String userToken) {
    this.userToken = userToken;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public Bitmap getRandomCode() {
    return randomCode;
  }

  public void setRandomCode(Bitmap bitmap) {
    this.randomCode = bitmap;
  }

}
