/*
 * Runs stubs/AdminServer.java as a child JVM on a loopback port and points tasm2m.admin.url at it.
 * start does nothing while that process is alive, so every test class may call it, and all of them
 * share the users the process holds in memory.
 */
package brarevan.tasind.com.tasm2m_eea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Starts the admin server's stand-in (stubs/AdminServer.java) on a free port of 127.0.0.1
 * and points the app at it through the tasm2m.admin.url property.
 */
final class AdminStandIn {
    private static String port;
    private static Process server;

    static synchronized void start() throws Exception {
        if (server != null && server.isAlive()) {
            return;
        }
        // The port survives stop, so a restart binds the same port and the URL already placed in
        // tasm2m.admin.url stays right.
        if (port == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = String.valueOf(free.getLocalPort());
            }
            System.setProperty("tasm2m.admin.url", "http://127.0.0.1:" + port + "/TASm2m/admin/");
        }
        // Both paths are relative, so the tests must run with the directory that holds stubs as
        // the working directory.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdminServer.java",
                port, "stubs/users.tsv").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Blocks until the child prints its first line, the listening message, so no request goes
        // out before the socket is bound.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine(); // it listens
    }

    static synchronized void stop() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /** Clicks, then runs the main looper until the app answers with a toast or a started activity. */
    static void click(Activity activity, int id) {
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        // Loops until the toast count grows, an activity is started, or 10 seconds pass. poll
        // waits up to a second for a message posted to the main looper, such as a reply from a
        // network thread, and idle then runs whatever is due.
        while (ShadowToast.shownToastCount() == toasts && shadowOf(activity).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end) {
            looper.poll(1000);
            looper.idle();
        }
    }
}
