/*
 * Holds server base URLs; only the admin URL can be overridden through a system property.
 */
package brarevan.tasind.com.tasm2m_eea.utility;

public class TASM2MEEAConstants {

    public static final  String ADMIN_URL=System.getProperty("tasm2m.admin.url", "http://203.0.113.10:8001/TASm2m/admin/");
    public static final  String DATA_URL="http://203.0.113.10:8001/";

}
