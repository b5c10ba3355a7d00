/*
 * Drives ForgotPasswordActivity against the AdminServer process. A known address gets a mailed
 * password and the screen closes, unknown or blocked addresses get the server's message as a
 * toast, and Up finishes the screen.
 */
package brarevan.tasind.com.tasm2m_eea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AdminStandIn.start();
    }

    private ForgotPasswordActivity send(String email) {
        ForgotPasswordActivity activity = Robolectric.setupActivity(ForgotPasswordActivity.class);
        ((EditText) activity.findViewById(R.id.forgotPasswordEditText)).setText(email);
        AdminStandIn.click(activity, R.id.forgotPasswordButton);
        return activity;
    }

    @Test
    public void sendsNewPassword() {
        // The server replaces this user's password with a random one and sets its status to
        // forgotPassword, which its inactive check still accepts, so the address keeps working for
        // later resends.
        ForgotPasswordActivity activity = send("forgot@tasind.com");
        assertEquals("Your Password successfully sent on your email id.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownOrInactiveAccount() {
        send("nobody@tasind.com");
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        // Any status other than active or forgotPassword comes back as inactive, and the app shows
        // that as a blocked account.
        send("blocked@tasind.com");
        assertEquals("Your account is blocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upFinishes() {
        ForgotPasswordActivity activity = Robolectric.setupActivity(ForgotPasswordActivity.class);
        // The Up option must be enabled on the action bar for a click on android.R.id.home to
        // stand for a real user action.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
