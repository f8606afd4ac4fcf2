/* Stand-in for the ad SDK's location bean (the SDK is not served): the country of the context's locale. */
package com.stra.dc.internal.bean;

import android.content.Context;

public class LocationInfoBean {
    private final Context context;

    public LocationInfoBean(Context context) {
        this.context = context;
    }

    public String getCountry() {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
