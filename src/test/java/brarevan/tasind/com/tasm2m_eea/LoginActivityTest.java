package brarevan.tasind.com.tasm2m_eea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login(String email, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.usernameEditText)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.signInButton).performClick();
        return activity;
    }

    private String snackbarText(String email, String password) {
        LoginActivity activity = login(email, password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) activity.findViewById(com.nispok.snackbar.R.id.sb__text)).getText().toString();
    }

    @Test
    public void fieldChecksShowSnackbar() {
        assertEquals("Please enter Email-ID", snackbarText("", "secret1"));
        assertEquals("Please enter valid Email-ID", snackbarText("admin", "secret1"));
        assertEquals("Please enter password.", snackbarText("admin@tasind.com", ""));
        assertEquals("Please enter Email-ID and Password.", snackbarText("admin@tasind.com", "1234"));
    }

    @Test
    public void forgotButtonOpensForgotPassword() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.forgotButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), started.getComponent().getClassName());
    }
}
