// Stand-in for Branch's ShareSheetStyle: texts and options of the share sheet. Icons are ignored.
package io.branch.referral.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import io.branch.referral.SharingHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareSheetStyle {

    private final String messageTitle;
    private final String messageBody;
    private String copyUrlLabel = "Copy";
    private String copyUrlMessage;
    private String moreOptionLabel = "Show more";
    private String sharingTitle;
    private boolean fullWidth;
    private final List<SharingHelper.SHARE_WITH> preferredOptions = new ArrayList<>();

    /**
     * This stub keeps no reference to the context. The real style uses it to load its default
     * icons.
     */
    public ShareSheetStyle(Context context, String messageTitle, String messageBody) {
        this.messageTitle = messageTitle;
        this.messageBody = messageBody;
    }

    public ShareSheetStyle setCopyUrlStyle(Drawable icon, String label, String message) {
        copyUrlLabel = label;
        copyUrlMessage = message;
        return this;
    }

    public ShareSheetStyle setMoreOptionStyle(Drawable icon, String label) {
        moreOptionLabel = label;
        return this;
    }

    public ShareSheetStyle addPreferredSharingOption(SharingHelper.SHARE_WITH option) {
        preferredOptions.add(option);
        return this;
    }

    public ShareSheetStyle setAsFullWidthStyle(boolean fullWidth) {
        this.fullWidth = fullWidth;
        return this;
    }

    public ShareSheetStyle setSharingTitle(String title) {
        sharingTitle = title;
        return this;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public String getCopyUrlLabel() {
        return copyUrlLabel;
    }

    public String getCopyUrlMessage() {
        return copyUrlMessage;
    }

    public String getMoreOptionLabel() {
        return moreOptionLabel;
    }

    public String getSharingTitle() {
        return sharingTitle;
    }

    public boolean isFullWidth() {
        return fullWidth;
    }

    public List<SharingHelper.SHARE_WITH> getPreferredOptions() {
        return preferredOptions;
    }
}
