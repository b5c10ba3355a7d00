/*
 * Stand-in for the TASm2m admin web server, which can't be had here. It answers the four calls
 * that the app makes (getTimestamp, login, resend, update/users) with JSON, from the users in a
 * tab-separated file, held in memory; passwords are kept as the SHA-1 hex that the app sends.
 * It stands in for the mail server too: a mailed password is printed on standard output.
 * Run: java stubs/AdminServer.java <port> <users file>   (it listens on 127.0.0.1 only)
 * The request line is read from a plain socket: the reset call's query holds raw { and ".
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AdminServer {
    // columns of the users file
    static final int EMAIL = 0, PASSWORD = 1, STATUS = 2, ROLE = 3, FIRST_NAME = 4, LAST_NAME = 5, CUST_ID = 6, CUST_TYPE = 7, CUST_NAME = 8;
    static final Map<String, String[]> users = new HashMap<>();
    static final Map<String, String> timestamps = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args[1]), UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] user = line.split("\t");
                users.put(user[EMAIL], user);
            }
        }
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("admin stand-in listening on http://127.0.0.1:" + server.getLocalPort() + "/TASm2m/admin/");
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
                    String requestLine = in.readLine();
                    for (String header = requestLine; header != null && !header.isEmpty(); header = in.readLine()) {
                    }
                    byte[] body = answer(requestLine.split(" ")[1]).getBytes(UTF_8);
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
                    out.write(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static String answer(String target) throws Exception {
        int query = target.indexOf('?');
        Map<String, String> params = new HashMap<>();
        for (String pair : query < 0 ? new String[0] : target.substring(query + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        String path = query < 0 ? target : target.substring(0, query);
        String call = path.substring(path.indexOf("/admin/") + "/admin/".length()) + " " + params.get("proc");
        String email = call.startsWith("update/") ? field(params.get("fltr"), "_id") : params.get("email");
        String[] user = email == null ? null : users.get(email);
        switch (call) {
            case "getTimestamp null":
                if (user == null) return msg("invalidEmail");
                if (inactive(user)) return inactiveMsg(user);
                String timestamp = String.valueOf(System.currentTimeMillis());
                timestamps.put(email, timestamp);
                return msg(timestamp);
            case "login null":
                if (user == null) return msg("invalidEmail");
                String issued = timestamps.remove(email);
                if (issued == null || !sha1(user[PASSWORD] + issued).equals(params.get("pwd"))) return msg("invalidPwd");
                return "{\"email\":" + quote(user[EMAIL]) + ",\"firstName\":" + quote(user[FIRST_NAME])
                        + ",\"lastName\":" + quote(user[LAST_NAME]) + ",\"token\":" + quote(UUID.randomUUID().toString())
                        + ",\"mToken\":" + quote(UUID.randomUUID().toString()) + ",\"status\":" + quote(user[STATUS])
                        + ",\"role\":" + quote(user[ROLE]) + ",\"custId\":" + Long.parseLong(user[CUST_ID])
                        + ",\"custType\":" + quote(user[CUST_TYPE]) + ",\"custName\":" + quote(user[CUST_NAME]) + "}";
            case "resend forgotPassword":
                if (user == null) return msg("userNotFound");
                if (inactive(user)) return inactiveMsg(user);
                String password = UUID.randomUUID().toString().substring(0, 8);
                user[PASSWORD] = sha1(password);
                user[STATUS] = "forgotPassword";
                System.out.println("mail to " + email + ": your new password is " + password);
                return msg("success");
            case "update/users resetPwd":
                if (user == null) return msg("userNotFound");
                if (!user[PASSWORD].equals(field(params.get("vals"), "oldPwd"))) return msg("invalidOldPwd");
                user[PASSWORD] = field(params.get("vals"), "newPwd");
                user[STATUS] = "active";
                return msg("success");
            default:
                return msg("notFound");
        }
    }

    static boolean inactive(String[] user) {
        return !user[STATUS].equals("active") && !user[STATUS].equals("forgotPassword");
    }

    static String inactiveMsg(String[] user) {
        return "{\"msg\":\"inactive\",\"status\":" + quote(user[STATUS]) + "}";
    }

    static String msg(String text) {
        return "{\"msg\":" + quote(text) + "}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The string value of a key in a flat JSON object such as {"_id":"a@b.com"}. */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json == null ? "" : json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
