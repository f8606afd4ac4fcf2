/*
 * Stand-in for the Facebook SDK's start-up: the served SDK's sdkInitialize takes no channel id
 * and will not start without a Facebook application id, which this project lacks.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context, String channelId) {
    }
}
