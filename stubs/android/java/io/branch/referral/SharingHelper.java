// Stand-in for Branch's SharingHelper: the share sheet's app options.
package io.branch.referral;

public class SharingHelper {

    private SharingHelper() {
    }

    /**
     * A share sheet option; toString gives the label shown in the sheet.
     */
    public enum SHARE_WITH {
        FACEBOOK("Facebook"), EMAIL("Email"), MESSAGE("Message"), WHATS_APP("WhatsApp"),
        INSTAGRAM("Instagram"), TWITTER("Twitter"), FACEBOOK_MESSENGER("Messenger"),
        HANGOUT("Hangouts"), SNAPCHAT("Snapchat");

        private final String name;

        SHARE_WITH(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
