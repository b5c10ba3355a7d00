package brarevan.tasind.com.tasm2m_eea;

import android.app.Activity;

/**
 * Class @DashboardActivity : the screen an admin reaches after signing in.
 */
public class DashboardActivity extends Activity {
}
