/*
 * Lets a user ask for a forgotten password by email. A button click reads the trimmed address from
 * the text field and sends a GET to the admin "resend" endpoint through VolleyHelper. The helper
 * is built with this activity as its VolleyHelperInterface, so its reply is expected in
 * onVolleyRequestComplete. That callback parses the reply as JSON, reports the outcome with a
 * toast and closes the screen only on success, while the action bar's Up button also closes it.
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

import brarevan.tasind.com.tasm2m_eea.utility.TASM2MEEAConstants;
import brarevan.tasind.com.tasm2m_eea.utility.VolleyHelper;
import brarevan.tasind.com.tasm2m_eea.utility.VolleyHelperInterface;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener, VolleyHelperInterface {

    private VolleyHelper volleyHelper;

    private Button mForgotPasswordButton;
    private EditText mForgotPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // getIdentifier returns 0 when the platform has no such id, so the title recolouring is
        // skipped rather than failing. findViewById can still return null if the current layout
        // has no view with that id.
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (actionBarTitleId > 0) {
            TextView title = findViewById(actionBarTitleId);
            if (title != null) {
                title.setTextColor(Color.WHITE);
            }
        }

        volleyHelper = new VolleyHelper(this);
        mForgotPasswordButton = findViewById(R.id.forgotPasswordButton);
        mForgotPasswordEditText = findViewById(R.id.forgotPasswordEditText);
        mForgotPasswordButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgotPasswordButton:
                String mEmail = mForgotPasswordEditText.getText().toString().trim();
                // The address is appended as typed, after trimming. No format check is made here,
                // so an empty field still sends a request with an empty email value.
                volleyHelper.getResponse( TASM2MEEAConstants.ADMIN_URL + "resend?proc=forgotPassword&email="+mEmail);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    @Override
    public void onVolleyRequestComplete(String response) {

        try {
            JSONObject reader = new JSONObject(response.trim());
            // A reply without a "msg" key gives no feedback and the screen stays open. Any "msg"
            // other than the two known codes is treated as success, so {"msg":"sent"} shows the
            // confirmation and finishes.
            if (reader.has("msg")) { // check error message
                if (reader.getString("msg").equals("inactive")) {
                    String status = reader.getString("status");
                    Toast.makeText(getApplicationContext(), "Your account is " + status , Toast.LENGTH_SHORT).show();
                } else if (reader.getString("msg").equals("userNotFound")) {
                    Toast.makeText(getApplicationContext(), "User not found", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Your Password successfully sent on your email id.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        } catch (Exception e) {
            // A malformed body, a null response or an "inactive" reply that lacks "status" all end
            // here with the generic retry toast.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
