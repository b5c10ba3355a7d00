/*
 * Signs an administrator in through two requests. attemptLogin validates the fields and, when a
 * network is present, asks the server for a timestamp for the email. onVolleyRequestComplete
 * receives both that reply and the later login reply, and tells them apart by whether the JSON has
 * a "msg" key. A timestamp reply triggers the login request with the password hashed as
 * SHA1(SHA1(password) + timestamp). A login reply then opens ResetPasswordActivity, or saves the
 * admin session into the "TasInd" preferences and opens DashboardActivity, or rejects any
 * non-admin role.
 */
package brarevan.tasind.com.tasm2m_eea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;
import com.nispok.snackbar.Snackbar;

import org.json.JSONObject;

import brarevan.tasind.com.tasm2m_eea.utility.AeSimpleSHA1;
import brarevan.tasind.com.tasm2m_eea.utility.ConnectionDetector;
import brarevan.tasind.com.tasm2m_eea.utility.EncodingUtil;
import brarevan.tasind.com.tasm2m_eea.utility.TASM2MEEAConstants;
import brarevan.tasind.com.tasm2m_eea.utility.VolleyHelper;
import brarevan.tasind.com.tasm2m_eea.utility.VolleyHelperInterface;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends Activity implements View.OnClickListener,
        VolleyHelperInterface {

    private ConnectionDetector connectionDetector;
    /**
     * Captured in attemptLogin and read again in onVolleyRequestComplete when the timestamp
     * arrives, so these must still hold the values of the attempt that requested it.
     */
    private String email;
    private String password;
    private SharedPreferences mPref;
    /**
     * One editor is kept for the activity's lifetime and committed only after a successful admin
     * login.
     */
    private SharedPreferences.Editor mEditor;

    private Button mEmailSignInButton;
    private EditText mEmailView;
    private EditText mPasswordView;
    private FloatingActionButton forgotButton;

    private VolleyHelper volleyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mPref = getApplicationContext().getSharedPreferences("TasInd", Context.MODE_PRIVATE);
        mEditor = mPref.edit();

        volleyHelper = new VolleyHelper(this);

        mEmailView = findViewById(R.id.usernameEditText);
        mPasswordView = findViewById(R.id.passwordEditText);
        mEmailSignInButton = findViewById(R.id.signInButton);
        forgotButton = findViewById(R.id.forgotButton);
        mEmailSignInButton.setOnClickListener(this);
        forgotButton.setOnClickListener(this);

        connectionDetector = new ConnectionDetector(getApplicationContext());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signInButton:
                attemptLogin();
                break;
            case R.id.forgotButton:
                Intent forgot_password_intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(forgot_password_intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void attemptLogin() {

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        email = mEmailView.getText().toString();
        password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;


        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            Snackbar.with(getApplicationContext()).text("Please enter Email-ID and Password.").textColor(Color.WHITE).color(Color.RED).animation(true).show(LoginActivity.this);
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            Snackbar.with(getApplicationContext()).text("Please enter Email-ID").textColor(Color.WHITE).color(Color.RED).animation(true).show(LoginActivity.this);
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(email)) {
            Snackbar.with(getApplicationContext()).text("Please enter valid Email-ID").textColor(Color.WHITE).color(Color.RED).animation(true).show(LoginActivity.this);
            focusView = mEmailView;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            Snackbar.with(getApplicationContext()).text("Please enter password.").textColor(Color.WHITE).color(Color.RED).animation(true).show(LoginActivity.this);
            focusView = mPasswordView;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so requestFocus is never called on
        // null.
        if (cancel) {
            // There was an error; don't attempt login and focus the field with the error
            focusView.requestFocus();
        } else {
            boolean isInternetPresent = connectionDetector.isConnectingToInternet();
            // validate network connection
            if (isInternetPresent) {
                // This first step only fetches a timestamp for the email. The password is not sent
                // until that reply arrives.
                String url = TASM2MEEAConstants.ADMIN_URL.trim() + "getTimestamp?email="+email;
                volleyHelper.getResponse( url);
            } else {
                Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onVolleyRequestComplete(String response) {
        try {

            JSONObject reader = new JSONObject(response.trim());
            // Every timestamp reply carries "msg", either as an error code or as the timestamp
            // itself, while a successful login reply has none. This key decides which step of the
            // exchange the response belongs to.
            if(reader.has("msg")) { // check error message

                if (reader.getString("msg").equals("invalidEmail")) {
                    Toast.makeText(getApplicationContext(), "Invalid Email", Toast.LENGTH_SHORT).show();
                    Toast.makeText(getApplicationContext(), "Please enter correct Email", Toast.LENGTH_SHORT).show();
                } else if (reader.getString("msg").equals("inactive")) {
                    String status = reader.getString("status");
                    Toast.makeText(getApplicationContext(), "Your account is " + status, Toast.LENGTH_SHORT).show();
                } else if (reader.getString("msg").equals("invalidPwd")) {
                    Toast.makeText(getApplicationContext(), "Invalid Password", Toast.LENGTH_SHORT).show();
                } else {
                    // Any "msg" that is not one of the three codes is taken as the timestamp. With
                    // timestamp "T", the pwd value is the SHA1 of the password's SHA1 followed by
                    // "T".
                    String timestamp = reader.getString("msg");

                    String url = TASM2MEEAConstants.ADMIN_URL.trim() + "login?email=" + email
                            + "&pwd=" + AeSimpleSHA1.SHA1(AeSimpleSHA1.SHA1(password) + timestamp)
                            + "&app=mob";

                    volleyHelper.getResponse( url);
                }
            }  else {     // No Error message

                // getString throws if "status" or "role" is absent. That drops into the catch
                // below even when the reply is a forgotPassword one.
                String status = reader.getString("status");
                String role = reader.getString("role");

                // The status check comes first, so a forgotPassword status sends the user to
                // ResetPasswordActivity whatever the role. The email typed for this attempt is
                // passed along.
                if(status.equalsIgnoreCase("forgotPassword")){
                    Intent reset_password_intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                    reset_password_intent.putExtra("email", email);
                    startActivity(reset_password_intent);
                }else if(role.equalsIgnoreCase("admin")){
                    // mToken is Base64-encoded from its UTF-8 bytes with Base64.DEFAULT, which
                    // wraps long output and ends with a newline. The result is then passed through
                    // EncodingUtil.encodeURIComponent before it is stored.
                    String authString = Base64.encodeToString(reader.getString("mToken").getBytes("UTF-8"), Base64.DEFAULT);

                    mEditor.putString("email", reader.getString("email"));
                    mEditor.putString("firstName", reader.getString("firstName"));
                    mEditor.putString("lastName", reader.getString("lastName"));
                    mEditor.putString("token", reader.getString("token"));
                    mEditor.putString("mToken", EncodingUtil.encodeURIComponent(authString));
                    mEditor.putString("status", reader.getString("status"));
                    mEditor.putString("role", reader.getString("role"));
                    mEditor.putInt("custId", reader.getInt("custId"));
                    mEditor.putString("custType", reader.getString("custType"));
                    mEditor.putString("custName", reader.getString("custName"));

                    // commit writes synchronously, so the session is on disk before
                    // DashboardActivity starts and this screen finishes.
                    mEditor.putBoolean("remember", true);
                    mEditor.commit();

                    Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                    intent.putExtra("demo_access",false);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Only an admin can sign in", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            // JSON errors, missing keys, a null response and any exception from the hashing or
            // byte-encoding calls all end here with the generic retry toast.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
        }

    }

    private boolean isEmailValid(String email) {

        // Only the presence of '@' is checked, so "a@" passes and "user.example" fails.
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

}
