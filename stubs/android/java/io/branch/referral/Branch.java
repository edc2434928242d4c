// Stand-in for Branch's Branch: only the share sheet listener.
package io.branch.referral;

public class Branch {

    private Branch() {
    }

    /**
     * Callbacks of BranchUniversalObject.showShareSheet.
     */
    public interface BranchLinkShareListener {
        void onShareLinkDialogLaunched();

        void onShareLinkDialogDismissed();

        void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error);

        void onChannelSelected(String channelName);
    }
}
