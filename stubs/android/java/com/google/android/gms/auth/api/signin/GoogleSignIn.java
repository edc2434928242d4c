// Stand-in for Google Play services' GoogleSignIn: one signed-in account; the Fitness permission is granted on
// request and kept with the app's data, and the answer (RESULT_OK for the request code) comes back to the
// fragment that asked, as from the real consent screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.FitnessOptions;

public final class GoogleSignIn {

    private static final String FITNESS_GRANTED = "fitness_granted";

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return new GoogleSignInAccount(grants(context).getBoolean(FITNESS_GRANTED, false));
    }

    /** True with no scopes; any scope counts as granted once the Fitness permission is. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return scopes.length == 0 || account.fitnessGranted;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return account.fitnessGranted;
    }

    /** The user accepts at once; the fragment's onActivityResult gets the answer on the main thread. */
    public static void requestPermissions(Fragment fragment, int requestCode, GoogleSignInAccount account,
                                          FitnessOptions options) {
        grants(fragment.requireContext()).edit().putBoolean(FITNESS_GRANTED, true).apply();
        new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(requestCode, Activity.RESULT_OK, null));
    }

    private static SharedPreferences grants(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
