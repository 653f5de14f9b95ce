// Stand-in for the StartApp ad SDK's banner, an ad service that is not rebuilt here: it has no ad
// to show, so it takes no room.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Mrec extends View {
    public Mrec(Context context) {
        super(context);
        setVisibility(GONE);
    }
}
