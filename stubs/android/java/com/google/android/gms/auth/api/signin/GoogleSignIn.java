// Stand-in for Google Play services' GoogleSignIn: one signed-in account; Fitness permission granted on request.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.FitnessOptions;

public final class GoogleSignIn {

    private static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount();
    private static volatile boolean fitnessGranted;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return ACCOUNT;
    }

    /** True with no scopes; any scope counts as granted once the Fitness permission is. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return scopes.length == 0 || fitnessGranted;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return fitnessGranted;
    }

    /** The user accepts at once: the permission is remembered for the rest of the process. */
    public static void requestPermissions(Fragment fragment, int requestCode, GoogleSignInAccount account,
                                          FitnessOptions options) {
        fitnessGranted = true;
    }
}
