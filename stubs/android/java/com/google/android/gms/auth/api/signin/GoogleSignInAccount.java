// Stand-in for Google Play services' GoogleSignInAccount: the account signed in on the device.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    final boolean fitnessGranted;

    GoogleSignInAccount(boolean fitnessGranted) {
        this.fitnessGranted = fitnessGranted;
    }
}
