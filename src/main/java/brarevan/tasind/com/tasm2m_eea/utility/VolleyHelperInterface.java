package brarevan.tasind.com.tasm2m_eea.utility;

/**
 * Interface @VolleyHelperInterface : Callback used to return the result
 * from Volley class.
 */
public interface VolleyHelperInterface {

    /**
     * When the response is received successfully, the response is sent back to the activity.
     * @param response
     */
    public void onVolleyRequestComplete(String response);
}
