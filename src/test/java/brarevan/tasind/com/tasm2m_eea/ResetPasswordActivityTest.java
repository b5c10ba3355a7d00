/*
 * Tests ResetPasswordActivity, opened with the email extra that LoginActivity sends. A correct old
 * password changes the password and then signs in, a wrong one gets a toast, a mismatched
 * confirmation is caught on the screen, and Up finishes.
 */
package brarevan.tasind.com.tasm2m_eea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AdminStandIn.start();
    }

    private ResetPasswordActivity open(String email) {
        // The activity is built from an explicit intent because setupActivity would start the
        // screen with no email extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("email", email);
        return Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
    }

    private ResetPasswordActivity fill(String email, String oldPassword, String newPassword, String confirmPassword) {
        ResetPasswordActivity activity = open(email);
        ((EditText) activity.findViewById(R.id.resetOldPasswordEditText)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.resetNewPasswordEditText)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.resetConfirmPasswordEditText)).setText(confirmPassword);
        return activity;
    }

    private ResetPasswordActivity reset(String email, String oldPassword, String newPassword) {
        // The confirmation repeats the new password, so only the server's answer decides the
        // outcome.
        ResetPasswordActivity activity = fill(email, oldPassword, newPassword, newPassword);
        AdminStandIn.click(activity, R.id.resetPasswordButton);
        return activity;
    }

    @Test
    public void resetThenSignInWithNewPassword() {
        // The server keeps its users in memory, so after this reset the old password stops working
        // until the process restarts and reloads the file.
        ResetPasswordActivity activity = reset("reset@tasind.com", "mailed456", "chosen789");
        assertEquals("Your Password successfully changed.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Signing in with the new password proves that the server stored it and set the status
        // back to active, since the sign-in leads to the dashboard.
        LoginActivity login = LoginActivityTest.signIn("reset@tasind.com", "chosen789");
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOldPassword() {
        // The server checks the old password before it changes anything, so this account keeps its
        // password.
        reset("new@tasind.com", "guess123", "chosen789");
        assertTrue(ShadowToast.showedToast("Invalid old password"));
    }

    @Test
    public void upFinishes() {
        ResetPasswordActivity activity = open("admin@tasind.com");
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mismatchShowsErrorOnConfirm() {
        ResetPasswordActivity activity = fill("admin@tasind.com", "old123", "new12345", "new54321");
        activity.findViewById(R.id.resetPasswordButton).performClick();
        // The mismatch is caught before any request is sent, and it shows as an error on the
        // confirm field using this string.
        assertEquals(activity.getString(R.string.email_error_field_required),
                ((EditText) activity.findViewById(R.id.resetConfirmPasswordEditText)).getError().toString());
    }
}
