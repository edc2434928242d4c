// Stand-in for Branch's BranchUniversalObject: builds the share link locally (no link service) and
// shows a share sheet dialog.
package io.branch.indexing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Toast;

import io.branch.referral.Branch;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.List;
import java.util.Map;

public class BranchUniversalObject {

    private ContentMetadata metadata = new ContentMetadata();

    public BranchUniversalObject setContentMetadata(ContentMetadata metadata) {
        this.metadata = metadata;
        return this;
    }

    /**
     * Lists the preferred options, then copy and more. Copy puts the link on the clipboard; any
     * other item opens a chooser for a text/plain ACTION_SEND with the style's subject and body.
     */
    public void showShareSheet(final Activity activity, LinkProperties properties,
                               final ShareSheetStyle style, final Branch.BranchLinkShareListener listener) {
        final String link = buildLink(properties);
        final List<SharingHelper.SHARE_WITH> options = style.getPreferredOptions();
        final String[] labels = new String[options.size() + 2];
        for (int i = 0; i < options.size(); i++) {
            labels[i] = options.get(i).toString();
        }
        labels[options.size()] = style.getCopyUrlLabel();
        labels[options.size() + 1] = style.getMoreOptionLabel();

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(style.getSharingTitle())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String channel = labels[which];
                        if (which == options.size()) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText(channel, link));
                            Toast.makeText(activity, style.getCopyUrlMessage(), Toast.LENGTH_SHORT).show();
                            listener.onChannelSelected(channel);
                            listener.onLinkShareResponse(link, channel, null);
                        } else {
                            // The real SDK calls onLinkShareResponse only after its link request
                            // returns, and may pass a BranchError. This stub calls it at once with
                            // the locally built link, before any app is picked, and always with a
                            // null error.
                            listener.onChannelSelected(channel);
                            listener.onLinkShareResponse(link, channel, null);
                            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                    .putExtra(Intent.EXTRA_SUBJECT, style.getMessageTitle())
                                    .putExtra(Intent.EXTRA_TEXT, style.getMessageBody() + " " + link);
                            activity.startActivity(Intent.createChooser(send, style.getSharingTitle()));
                        }
                        d.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        listener.onShareLinkDialogDismissed();
                    }
                })
                .create();
        dialog.show();
        if (style.isFullWidth()) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        listener.onShareLinkDialogLaunched();
    }

    /** https://link.example/share?{metadata}&channel=..&feature=.. */
    private String buildLink(LinkProperties properties) {
        // The host, path and parameter layout are fixed here. The real SDK instead returns a short
        // link generated by Branch's link service.
        Uri.Builder builder = new Uri.Builder().scheme("https").authority("link.example").path("share");
        for (Map.Entry<String, String> entry : metadata.getCustomMetadata().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        builder.appendQueryParameter("channel", properties.getChannel());
        builder.appendQueryParameter("feature", properties.getFeature());
        return builder.build().toString();
    }
}
