/*
 * Listens for Firebase instance ID token refreshes and registers each new, non-empty token with
 * FcmServerUtilities.
 */
package com.nordetix.rcfcmlibrary.fcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.nordetix.rcfcmlibrary.data.FcmServerUtilities;

/**
 * 描述: instanceID 更新
 */

public class RcFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("onTokenRefresh", "Refreshed token: " + refreshedToken);

        // A null or empty token is skipped and not registered.
        if(!TextUtils.isEmpty(refreshedToken)){
            FcmServerUtilities.registerUserID(this, refreshedToken);
        }
    }
}
