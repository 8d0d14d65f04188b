/* Stand-in for the ad SDK's text view of native ads: a plain TextView. */
package com.cms.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CMSAutoResizeTextView extends TextView {
    public CMSAutoResizeTextView(Context context) {
        super(context);
    }

    public CMSAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
