/*
 * Login screen that checks the entered credentials locally and hands them to LoginValidationTask,
 * which decides where the app goes next. onCreate sets a full-screen layout, registers the stored
 * preferences with BusinessManager, adjusts the logo and background, and passes the stored push
 * token to BusinessManager.createAwsEndpoint. onLoginClicked checks that both fields are filled,
 * records the user name in the preferences, and starts the task with an empty domain and the
 * school login name from resources.
 */
package com.garvotec.edumobil.modules.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.BuildType;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        RegisterForSettings();

        SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

        AppCompatEditText editTextUserName = (AppCompatEditText) findViewById(R.id.editTextUserName);
        AppCompatEditText editTextPassword = (AppCompatEditText) findViewById(R.id.editTextPassword);
        AppCompatImageView imageViewLogo = (AppCompatImageView) findViewById(R.id.imageViewLogo);
        AppCompatImageView imageViewLogoFullScreen = (AppCompatImageView) findViewById(R.id.imageViewLogoFullScreen);

        // The full-screen logo stays visible under one package name only; every other package
        // hides it.
        if (!getPackageName().equalsIgnoreCase("com.edu.eduwiser")) {
            imageViewLogoFullScreen.setVisibility(View.INVISIBLE);
        }

        // Debug builds start with both credential fields prefilled.
        if (BuildType.isDebug()) {
            editTextUserName.setText("TEST_USERNAME");
            editTextPassword.setText("TEST_PASSWORD");
        }

        imageViewLogo.setImageResource(R.drawable.tanitim_okul_logo);

        imageViewLogo.setAdjustViewBounds(true);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_login);

        relativeLayout.setBackgroundColor(Color.WHITE);

        // The push token stored under "GcmPrefToken", or an empty string if none was stored, is
        // handed over to create the push endpoint each time this screen is created.
        String token = prefs.getString("GcmPrefToken", "");
        BusinessManager.createAwsEndpoint(this, token);
    }

    private void RegisterForSettings() {
        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        BusinessManager.RegisterForSettings(settings);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    public void onLoginClicked(View view) {
        // Indexes 0 and 1 of this array are the empty-field messages; the task uses 3, 4 and 5.
        String[] errorMessages = getResources().getStringArray(R.array.login_errors);

        AppCompatEditText editTextUserName = (AppCompatEditText) findViewById(R.id.editTextUserName);
        AppCompatEditText editTextPassword = (AppCompatEditText) findViewById(R.id.editTextPassword);

        // The user name is trimmed, but the password is taken exactly as typed, so leading or
        // trailing spaces count as part of it.
        String userName = editTextUserName.getText().toString().trim();
        String password = editTextPassword.getText().toString();
        SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

        // Both fields are checked before deciding, so each empty one shows its own error at once.
        boolean valid = true;

        if (TextUtils.isEmpty(userName)) {
            editTextUserName.setError(errorMessages[0]);
            valid = false;
        }

        if (TextUtils.isEmpty(password)) {
            editTextPassword.setError(errorMessages[1]);
            valid = false;
        }

        if (valid) {

            BusinessManager.RegisterForLoginSettings(prefs, userName, "");
            // Arguments go in the order the task reads them: user name, password, domain (empty
            // here), school login name.
            new LoginValidationTask(this).execute(userName, password, "", this.getString(R.string.school_login_name));
        }
    }

    /**
     * Shows a dismissable dialog asking the user to select a school; its button only cancels the
     * dialog.
     */
    private void showUserToSelectASchool(AppCompatActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.user_login);
        builder.setMessage(activity.getResources().getString(R.string.select_school));
        builder.setCancelable(true);
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
