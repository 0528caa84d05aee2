/*
 * Receives Firebase messages and forwards data payloads to FcmMessageService. onMessageReceived
 * turns the data map into a JSON string with buildJson and starts the service with it under the
 * push_message key. Notification payloads are only logged. isNumeric guards the conversion of the
 * type field to an int.
 */
package com.nordetix.rcfcmlibrary.fcm;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RcFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("onMessageReceived", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e("onMessageReceived", "Message data payload: " + remoteMessage.getData().toString());
            Map<String, String> massageMap = remoteMessage.getData();
            String message = buildJson(massageMap);
            // buildJson returns "" only when building the JSON failed, and then nothing is
            // forwarded.
            if(TextUtils.isEmpty(message)) return;

            //转入消息服务
            Intent service = new Intent(this, FcmMessageService.class);
            // This literal must stay equal to FcmMessageService.PARAM_KEY_PUSH_MESSAGE, the key
            // the service reads.
            service.putExtra("push_message", message);
            startService(service);
        }

        if (remoteMessage.getNotification() != null) {
            Log.e("onMessageReceived", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private String buildJson(Map<String, String> massageMap) {
        String pushId = massageMap.get("pushId");
        String type = massageMap.get("type");
        // A type that is missing or not one to nine digits becomes -1, which matches no handled
        // push type, so the message posts nothing: "3" gives 3, while "abc" or "1234567890" gives
        // -1.
        int value = -1;
        if(isNumeric(type)){
            value = Integer.parseInt(type);
        }
        String iconUrl = massageMap.get("Icon");
        String bannerUrl = massageMap.get("banner");
        String pushTitle = massageMap.get("title");
        String pushDesc = massageMap.get("desc");
        String packageName = massageMap.get("packageName");
        String pushURL = massageMap.get("url");
        String content = massageMap.get("content");
        String versionCode = massageMap.get("versionCode");

        String message = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value leaves the key out, so fields missing from the map
            // are absent from the JSON and the handlers' getString calls for them fail.
            jsonObject.put("banner", bannerUrl);
            jsonObject.put("pushId", pushId);
            jsonObject.put("url", pushURL);
            jsonObject.put("desc", pushDesc);
            jsonObject.put("Icon", iconUrl);
            jsonObject.put("type", value);
            jsonObject.put("title", pushTitle);
            jsonObject.put("packageName", packageName);
            jsonObject.put("content", content);
            jsonObject.put("versionCode", versionCode);
            message = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public boolean isNumeric(String str){
        if (str == null) {
            return false;
        }
        // at most nine digits, so that the number fits an int
        Pattern pattern = Pattern.compile("[0-9]{1,9}");
        // matches() needs the whole string to be digits, so "12a" and "" both return false.
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}
