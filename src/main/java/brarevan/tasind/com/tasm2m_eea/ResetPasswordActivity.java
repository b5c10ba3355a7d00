/*
 * Changes a user's password after the server has flagged the account for a reset. The account's
 * email arrives as the "email" extra from LoginActivity. A click checks that the new and
 * confirmation fields match, hashes the old and new passwords with AeSimpleSHA1.SHA1 and sends
 * them with the email in a GET to the admin update endpoint through VolleyHelper. The reply comes
 * back to onVolleyRequestComplete, which shows the result with a toast and closes the screen on
 * success.
 */
package brarevan.tasind.com.tasm2m_eea;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import brarevan.tasind.com.tasm2m_eea.utility.AeSimpleSHA1;
import brarevan.tasind.com.tasm2m_eea.utility.TASM2MEEAConstants;
import brarevan.tasind.com.tasm2m_eea.utility.VolleyHelper;
import brarevan.tasind.com.tasm2m_eea.utility.VolleyHelperInterface;

public class ResetPasswordActivity extends Activity implements View.OnClickListener, VolleyHelperInterface {

    private Button mResetPasswordButton;
    private EditText mResetOldPasswordEditText;
    private EditText mResetNewPasswordEditText;
    private EditText mResetConfirmPasswordEditText;
    private String mEmail;

    private VolleyHelper volleyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        mResetPasswordButton = findViewById(R.id.resetPasswordButton);
        mResetOldPasswordEditText = findViewById(R.id.resetOldPasswordEditText);
        mResetNewPasswordEditText = findViewById(R.id.resetNewPasswordEditText);
        mResetConfirmPasswordEditText = findViewById(R.id.resetConfirmPasswordEditText);

        // getExtras returns null when the activity is started with no extras, so it must be
        // launched with the "email" extra, as LoginActivity does.
        mEmail = getIntent().getExtras().getString("email");


        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (actionBarTitleId > 0) {
            TextView title = findViewById(actionBarTitleId);
            if (title != null) {
                title.setTextColor(Color.WHITE);
            }
        }

        mResetPasswordButton.setOnClickListener(this);

        volleyHelper = new VolleyHelper(this);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.resetPasswordButton:
                try {
                    String mOldPassword = mResetOldPasswordEditText.getText().toString().trim();
                    String mNewPassword = mResetNewPasswordEditText.getText().toString().trim();
                    String mConfirmPassword = mResetConfirmPasswordEditText.getText().toString().trim();
                    // The old password may be empty. Only the new one must be non-empty and equal
                    // to the confirmation after trimming, so a mismatch such as "abc1" against
                    // "abc2" marks the confirmation field and sends nothing.
                    if (!mNewPassword.isEmpty() && mNewPassword.equals(mConfirmPassword)) {

                        JSONObject emailjsonObj = new JSONObject();
                        // fltr selects the user by "_id" set to the email, and vals carries the
                        // two hashes. Both objects go into the query string as their JSON text.
                        emailjsonObj.put("_id", mEmail);
                        JSONObject passwordjsonObj = new JSONObject();
                        passwordjsonObj.put("oldPwd", AeSimpleSHA1.SHA1(mOldPassword));
                        // mConfirmPassword equals mNewPassword at this point, so hashing either
                        // one gives the same value.
                        passwordjsonObj.put("newPwd", AeSimpleSHA1.SHA1(mConfirmPassword));

                        volleyHelper.getResponse( TASM2MEEAConstants.ADMIN_URL + "update/users?proc=resetPwd&fltr=" + emailjsonObj.toString() + "&vals=" + passwordjsonObj.toString());
                    } else {
                        mResetConfirmPasswordEditText.setError(getString(R.string.email_error_field_required));
                    }
                } catch (Exception e) {
                    e.printStackTrace() ;
                }

                break;

            default:break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }

        // false is returned for every item, including Home after finish, so the event is never
        // marked as handled.
        return false;
    }

    @Override
    public void onVolleyRequestComplete(String response) {
        try {
            JSONObject reader = new JSONObject(response.trim());
            // A reply without "msg" shows nothing, and any unrecognised "msg" is reported as
            // success.
            if (reader.has("msg")) { // check error message

                if (reader.getString("msg").equals("invalidOldPwd")) {
                    Toast.makeText(this, "Invalid old password", Toast.LENGTH_SHORT).show();
                    Toast.makeText(this, "Please enter correct Password", Toast.LENGTH_SHORT).show();
                } else if (reader.getString("msg").equals("userNotFound")) {
                    Toast.makeText(this, "User not found", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Your Password successfully changed.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

}
