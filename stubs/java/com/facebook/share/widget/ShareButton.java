// Stand-in for the Facebook share button: a tap first calls the app's own click listener, as the
// SDK's buttons do, then hands the content set on it to Android as a share intent.
package com.facebook.share.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.share.model.ShareLinkContent;

public class ShareButton extends Button {
    private ShareLinkContent shareContent;
    private OnClickListener externalListener;

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Share");
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalListener != null) {
                    externalListener.onClick(v);
                }
                share();
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
        setClickable(true);
    }

    public void setShareContent(ShareLinkContent shareContent) {
        this.shareContent = shareContent;
    }

    private void share() {
        if (shareContent == null) {
            return;
        }
        String text = shareContent.getContentTitle() + "\n" + shareContent.getContentDescription()
                + "\n" + shareContent.getContentUrl();
        getContext().startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, shareContent.getContentTitle())
                .putExtra(Intent.EXTRA_TEXT, text));
    }
}
