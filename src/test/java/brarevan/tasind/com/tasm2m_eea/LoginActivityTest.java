/*
 * Tests LoginActivity: field checks that answer with a snackbar before any request, the forgot
 * button, and sign-ins against the AdminServer process, judged by saved preferences, started
 * activities and toasts. signIn is shared with ResetPasswordActivityTest.
 */
package brarevan.tasind.com.tasm2m_eea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AdminStandIn.start();
    }

    private static LoginActivity type(String email, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.usernameEditText)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        return activity;
    }

    /** Signs in through the login screen and waits for the server's answer. */
    static LoginActivity signIn(String email, String password) {
        LoginActivity activity = type(email, password);
        AdminStandIn.click(activity, R.id.signInButton);
        return activity;
    }

    /**
     * The field checks answer on the main thread, so idling for one second is enough for the
     * snackbar to appear without the server. Its text view carries the snackbar library's sb__text
     * id.
     */
    private String snackbarText(String email, String password) {
        LoginActivity activity = type(email, password);
        activity.findViewById(R.id.signInButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) activity.findViewById(com.nispok.snackbar.R.id.sb__text)).getText().toString();
    }

    @Test
    public void fieldChecksShowSnackbar() {
        assertEquals("Please enter Email-ID", snackbarText("", "secret1"));
        assertEquals("Please enter valid Email-ID", snackbarText("admin", "secret1"));
        assertEquals("Please enter password.", snackbarText("admin@tasind.com", ""));
        // A four-character password passes the email and blank-password checks, yet it still gets
        // the combined message.
        assertEquals("Please enter Email-ID and Password.", snackbarText("admin@tasind.com", "1234"));
    }

    @Test
    public void forgotButtonOpensForgotPassword() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.forgotButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void adminSignsIn() throws Exception {
        LoginActivity activity = signIn("admin@tasind.com", "admin123");
        SharedPreferences prefs = activity.getSharedPreferences("TasInd", Context.MODE_PRIVATE);
        assertEquals("admin@tasind.com", prefs.getString("email", null));
        assertEquals(1, prefs.getInt("custId", 0));
        assertTrue(prefs.getBoolean("remember", false));
        String mToken = prefs.getString("mToken", "");
        // mToken is saved as the URL-encoded Base64 of the server's token. Base64.DEFAULT ends its
        // output with a newline, which URL-encodes to %0A.
        assertTrue(mToken.endsWith("%0A"));
        // Undoing both encodings must give back the 36-character UUID that the server's login
        // answer carries.
        assertTrue(new String(Base64.decode(URLDecoder.decode(mToken, "UTF-8"), Base64.DEFAULT), "UTF-8").matches("[0-9a-f-]{36}"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        // With true as the default, the test also fails when the extra is missing, not only when
        // it is true.
        assertFalse(started.getBooleanExtra("demo_access", true));
        assertTrue(activity.isFinishing());
        Robolectric.buildActivity(DashboardActivity.class, started).setup();
    }

    @Test
    public void signInAnswers() {
        int threads = Thread.activeCount();
        signIn("nobody@tasind.com", "secret1");
        // showedToast accepts this text if it appears among the toasts shown so far, not only as
        // the latest one.
        assertTrue(ShadowToast.showedToast("Invalid Email"));
        signIn("blocked@tasind.com", "blocked123");
        assertEquals("Your account is blocked", ShadowToast.getTextOfLatestToast());
        // The server compares pwd with SHA-1 of its stored hash plus the timestamp it issued for
        // this email. A wrong password breaks that match and gives Invalid Password.
        signIn("admin@tasind.com", "wrong123");
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());

        // Instead of the dashboard, this account is sent to ResetPasswordActivity, with its email
        // passed as an extra.
        LoginActivity activity = signIn("new@tasind.com", "mailed123");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("new@tasind.com", started.getStringExtra("email"));
        // The four sign-ins above send eight requests, a getTimestamp and a login each, so a bound
        // of six new threads rules out one thread per request.
        assertTrue(Thread.activeCount() < threads + 6); // one request queue for all calls

        activity = type("admin@tasind.com", "admin123");
        // With no active network, ConnectionDetector gives false. The toast then appears during
        // the click itself, with no need to run the looper.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.signInButton).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownSaysTryAgain() throws Exception {
        // Stopping the process makes the request fail to connect. The finally block restarts it on
        // the same port, with users reloaded from the file, so later tests still reach a server.
        AdminStandIn.stop();
        try {
            signIn("admin@tasind.com", "admin123");
            assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        } finally {
            AdminStandIn.start();
        }
    }
}
