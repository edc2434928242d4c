/*
 * Runs the sign-in and sign-up screen and stores the session that lets later launches skip it.
 * onCreate either forwards a stored session straight to MainActivity or wires two buttons whose
 * validate checks gate login and register. A successful login saves the token, user id, coins,
 * steps and the whole reply to Preferences, sets the pref_load flag and opens MainActivity.
 * Registration only shows the server's message.
 */
package com.garrarix.unitestep;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garrarix.unitestep.APICalls.ApiLoginUser;
import com.garrarix.unitestep.APICalls.ApiRegisterUser;
import com.garrarix.unitestep.ApiModels.CommonStatusMsg;
import com.garrarix.unitestep.ApiModels.LoginUserAPIModel;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Utils.Preferences;
import com.google.gson.Gson;

/**
 * Launcher: signs in or signs up by email and password. Opened from a referral link, sign-in sends
 * the link's userId as the referral code.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText editEmail, editPassword, editUsername;
    private String referralCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored session skips the sign-in screen.
        if (Preferences.getValueBoolean(this, "is_logged_in", false, "pref_load")
                && !Preferences.getValue(this, "access_token").isEmpty()) {
            // This branch is reached only when the flag is true and the token is non-empty. A flag
            // left true after the token was emptied shows the form again.
            openMain();
            // Returning here skips setContentView, so the view fields stay null and nothing below
            // may run in this branch.
            return;
        }
        setContentView(R.layout.activity_login);
        editEmail = findViewById(R.id.edit_login_email);
        editPassword = findViewById(R.id.edit_login_password);
        editUsername = findViewById(R.id.edit_login_username);
        // A launch from a link whose query has userId=42 sets referralCode to "42". Without the
        // parameter it stays "", and login sends that as is.
        Uri link = getIntent().getData();
        if (link != null && link.getQueryParameter("userId") != null) {
            referralCode = link.getQueryParameter("userId");
        }

        Button btnSignIn = findViewById(R.id.btn_sign_in);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate(editEmail, editPassword)) {
                    login();
                }
            }
        });
        Button btnSignUp = findViewById(R.id.btn_sign_up);
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up also requires the username field, while sign-in ignores it.
                if (validate(editEmail, editPassword, editUsername)) {
                    register();
                }
            }
        });
    }

    /**
     * Marks every empty field with an error; true when none is empty.
     */
    private boolean validate(EditText... fields) {
        boolean valid = true;
        // Every field is checked, not just the ones up to the first empty field, so all missing
        // inputs are marked at once. Whitespace-only text counts as empty after trim.
        for (EditText field : fields) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError("Required");
                valid = false;
            }
        }
        return valid;
    }

    private void login() {
        // The email is trimmed, but the password is sent exactly as typed, so surrounding spaces
        // are part of it. validate trimmed the password only for its emptiness check.
        new ApiLoginUser(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
            }

            @Override
            public void OnPostExecute(Object object) {
                // The cast is unchecked, so ApiLoginUser must deliver a LoginUserAPIModel here.
                LoginUserAPIModel loginUserAPIModel = (LoginUserAPIModel) object;
                Preferences.setValue(LoginActivity.this, "access_token", loginUserAPIModel.data.v_token);
                Preferences.setValue(LoginActivity.this, "user_id", loginUserAPIModel.data.id);
                Preferences.setValue(LoginActivity.this, "coins", loginUserAPIModel.data.v_coin);
                Preferences.setValue(LoginActivity.this, "steps", loginUserAPIModel.data.v_steps);
                Preferences.setValue(LoginActivity.this, "userinfo", new Gson().toJson(loginUserAPIModel));
                // The flag is written last, in the separate "pref_load" store that onCreate reads
                // together with access_token to skip sign-in.
                Preferences.setValueBoolean(LoginActivity.this, "is_logged_in", true, "pref_load");
                openMain();
            }

            @Override
            public void OnFail() {
                Toast.makeText(LoginActivity.this, getString(R.string.onFail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorMessage(String message) {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }).callLoginUserApi("login", editEmail.getText().toString().trim(), editPassword.getText().toString(), 0,
                "android", "", this, referralCode, "");
    }

    private void register() {
        new ApiRegisterUser(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
            }

            @Override
            public void OnPostExecute(Object object) {
                // Sign-up does not sign the user in: only the server's msg is shown, and the user
                // must sign in afterwards.
                Toast.makeText(LoginActivity.this, ((CommonStatusMsg) object).msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnFail() {
                Toast.makeText(LoginActivity.this, getString(R.string.onFail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorMessage(String message) {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }).callRegisterUserApi("register", editEmail.getText().toString().trim(), editPassword.getText().toString(),
                "android", "", editUsername.getText().toString().trim(), "", "", this);
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen, so Back from MainActivity does not return to the form.
        finish();
    }
}
