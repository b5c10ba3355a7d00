/*
 * Issues GET requests on one process-wide Volley queue and shows a modal progress dialog while
 * each runs. The constructing context must implement VolleyHelperInterface, which receives
 * successful response bodies. Failures only dismiss the dialog and show a toast, so the caller is
 * never notified of them.
 */
package brarevan.tasind.com.tasm2m_eea.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Class @VolleyHelper : to make volley calls.
 */
public class VolleyHelper {
    private Context context;
    private VolleyHelperInterface volleyHelperInterface;
    private ProgressDialog dialog;
    /**
     * Static so every helper instance shares one queue, created lazily on the first request.
     */
    private static RequestQueue queue;


    public VolleyHelper(final Context context)

    {
        this.context = context;
        // Throws ClassCastException at construction if the context does not implement the callback
        // interface.
        volleyHelperInterface = (VolleyHelperInterface) context;
        dialog = new ProgressDialog(context);


    }
    public void getResponse(String url)
    {
        if (queue == null) {
            // Built from the application context so the static queue is tied to the application
            // rather than the calling activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        Log.e("volley url",url);

        dialog.setMessage("Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // One dialog serves every call on this helper, so with two overlapping
                        // requests the second reply finds it already dismissed.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        volleyHelperInterface.onVolleyRequestComplete(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context,"Please try again",Toast.LENGTH_SHORT).show();

            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);

    }

}
