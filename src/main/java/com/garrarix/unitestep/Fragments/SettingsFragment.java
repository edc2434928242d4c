/*
 * Settings screen that sets the host activity's action bar title and shows its drawer icon. It
 * saves the notification switch to preferences, opens the profile screen, logs out through the
 * API, and sends steps to another user id through a dialog. v_token is read in onCreateView and
 * used by both API calls. showDialog sets the two EditText fields. validate reads them into
 * strUserId and strShareSteps, and updateShareSteps sends those strings, so validate has to run
 * before every send.
 */
package com.garrarix.unitestep.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garrarix.unitestep.APICalls.ApiLogout;
import com.garrarix.unitestep.APICalls.ApiUpdateSettings;
import com.garrarix.unitestep.ApiModels.SharedStepData;
import com.garrarix.unitestep.LoginActivity;
import com.garrarix.unitestep.R;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.UserProfileActivity;
import com.garrarix.unitestep.Utils.GeneralUtils;
import com.garrarix.unitestep.Utils.Preferences;

import java.util.Objects;

public class SettingsFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * onButtonPressed forwards only while this is non-null, and onDetach sets it back to null.
     */
    private OnFragmentInteractionListener mListener;
    private RelativeLayout layout_logout;
    private RelativeLayout relativeLayoutStepShare;

    ProgressDialog mDialog;

    private RelativeLayout rellayUserProfile;
    private TextView actionBarTitle;
    private ImageView imgDrawer, imgDrawerHome;
    private Switch notificationSwitchSettings;

    /**
     * The "false" default never reaches the switch: onCreateView replaces it with the stored
     * value, or with "true" on first use.
     */
    private String notificationStatus = "false";
    /**
     * Set by validate and read by updateShareSteps.
     */
    private String strUserId,strShareSteps;
    private String v_token;

    /**
     * Point at the fields of the most recently opened share dialog; each showDialog call assigns
     * them again.
     */
    EditText editTextId, editTextSteps;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewSettings = inflater.inflate(R.layout.fragment_settings, container, false);
        mDialog = new ProgressDialog(getContext());
        mDialog.setMessage("Please wait...");


        rellayUserProfile = viewSettings.findViewById(R.id.rellay_user_profile);
        // These views are looked up in the host activity, not in this layout, so the activity's
        // layout must contain them or the calls below throw.
        actionBarTitle = getActivity().findViewById(R.id.txt_action_bar_title);
        layout_logout = viewSettings.findViewById(R.id.rellay_logout_user);
        imgDrawer = getActivity().findViewById(R.id.img_drawer);
        imgDrawerHome = getActivity().findViewById(R.id.img_drawer_home);
        imgDrawer.setVisibility(View.VISIBLE);
        actionBarTitle.setVisibility(View.VISIBLE);
        actionBarTitle.setText("SETTINGS");

        // Read each time the view is created; logout and step sharing both send it.
        v_token = Preferences.getValue(getContext(),"access_token");

        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallLogoutAPI("logout",v_token);
            }
        });

        /* getting notification status from shared preference */
        notificationSwitchSettings = viewSettings.findViewById(R.id.notification_switch_settings);

        // Set before changeNotificationStatus runs below, so that initial setChecked also fires
        // this listener when it changes the switch, which only writes the stored value again.
        notificationSwitchSettings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (notificationSwitchSettings.isChecked()) {
                    Preferences.setValue(getContext(), "is_notification_on", "true");
                } else {
                    Preferences.setValue(getContext(), "is_notification_on","false");
                }
            }
        });

        rellayUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                startActivity(intent);
            }
        });

        // An empty value means nothing has been stored yet. Notifications then default to on and
        // the default is saved. Any stored text other than "true" (ignoring case) parses to false
        // and turns the switch off.
        if (!Preferences.getValue(getActivity(),"is_notification_on").equals("")) {
            notificationStatus = Preferences.getValue(getActivity(),"is_notification_on");
        } else {
            /* true because when switch is on means value is true */
            notificationStatus = "true";
            Preferences.setValue(getContext(),"is_notification_on", notificationStatus);
        }
        changeNotificationStatus(Boolean.parseBoolean(notificationStatus));

        relativeLayoutStepShare = viewSettings.findViewById(R.id.rellay_step_share);

        relativeLayoutStepShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(getActivity());
            }
        });
        return viewSettings;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public void changeNotificationStatus(boolean notificationStatus) {
        notificationSwitchSettings.setChecked(notificationStatus);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback for passing interaction events from this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /* CallLogOutApi method perform logout api calling  */
    public void CallLogoutAPI(String Tag,String access_token) {
        new ApiLogout(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
            }
            @Override
            public void OnPostExecute(Object data) {
                // Clears the logged-in flag in the "pref_load" file so the app treats the user as
                // signed out.
                Preferences.setValueBoolean(getContext(), "is_logged_in", false, "pref_load");
                //clear backstack & show login page
                startActivity(new Intent(getContext(), LoginActivity.class));
                // Called after startActivity, so the login screen stays open while this activity
                // and those below it in the task are closed, and Back cannot return here.
                getActivity().finishAffinity();
            }
            @Override
            public void OnFail() {
                Toast.makeText(getContext(), getResources().getString(R.string.onFail)
                        , Toast.LENGTH_SHORT).show();
            }
            @Override
            public void showErrorMessage(String message) {
                Toast.makeText(getContext(), message
                        , Toast.LENGTH_SHORT).show();
            }
        }).callLogoutApi(Tag, access_token, getActivity());
    }


    /**
     * Opens an untitled, cancellable dialog. Its button sends the steps only when the device is
     * online and validate passes.
     */
    public void showDialog(Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_share_steps);

        editTextId = dialog.findViewById(R.id.edit_text_userid);
        editTextSteps = dialog.findViewById(R.id.edit_text_share_steps);


        Button btnDialog = dialog.findViewById(R.id.btn_dialog);
        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // requireNonNull throws if the fragment is detached when the button is tapped.
                if (GeneralUtils.isOnline(Objects.requireNonNull(getContext()))) {
                    if (validate()) {
                        updateShareSteps(dialog);
                    }
                } else {
                    Toast.makeText(getContext(),"No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    //validate method checks that user id and steps are entered
    public boolean validate() {

        strUserId = editTextId.getText()+"";
        strShareSteps = editTextSteps.getText()+"";
        boolean check = true;

        if (strUserId.length() == 0) {
            editTextId.setError("Please enter user id");
            check = false;
        }
         if (strShareSteps.length() == 0) {
            editTextSteps.setError("Please enter steps");
            check = false;
        }
        return check;
    }

    /**
     * Posts "stepsshare" with the token, step count and target user id, showing the spinner while
     * it runs. Every outcome closes the input dialog. Appending "" to msg or message stops a null
     * value from reaching the toast as null.
     */
    public void updateShareSteps(Dialog dialog) {
        new ApiUpdateSettings(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }
            @Override
            public void OnPostExecute(Object data) throws InterruptedException {
                SharedStepData sharedStepData = (SharedStepData) data;
                mDialog.dismiss();
                // Both branches close the dialog and show the server's msg; the code only decides
                // which branch runs.
                if (sharedStepData.code.equals("1")) {
                    dialog.cancel();
                    Toast.makeText(getActivity(), "" + sharedStepData.msg, Toast.LENGTH_LONG).show();

                } else {
                    dialog.cancel();
                    Toast.makeText(getActivity(), "" + sharedStepData.msg, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void OnFail() {
                dialog.cancel();
                mDialog.dismiss();
            }
            @Override
            public void showErrorMessage(String message) {
                dialog.cancel();
                mDialog.dismiss();
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            }
        }).callShareStepsApi("stepsshare", v_token, strShareSteps , strUserId ,getActivity());
    }
}
