// Stand-in for the company's web service (.../admin/include/myWebserviceForApps.php), which can't be had.
// It keeps users, devices, jobs and notifications in memory, seeded from stubs/webservice/seed.json, and
// computes each reply from that state and the request. It listens on 127.0.0.1 as an HTTP forward proxy
// (http.proxyPort) and answers https through CONNECT tunnels (https.proxyPort) with the self-signed
// certificate in the store that javax.net.ssl.trustStore names. validate_phone stands in for the SMS gateway.
package example.homeservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInWebService {
    static final String DIR = "stubs/webservice/";

    public static final List<Map<String, String>> users = new ArrayList<>();
    public static final List<Map<String, String>> jobs = new ArrayList<>();
    public static final List<Map<String, String>> notifications = new ArrayList<>();
    /** The SMS gateway's outbox: {phone, text} of each message sent. */
    public static final List<String[]> sentSms = new ArrayList<>();
    /** The actions asked over plain http, where anyone on the way can read them. */
    public static final List<String> cleartext = new ArrayList<>();
    private static String key;
    private static boolean started;

    /** Starts the proxy ports named by the JVM's proxy settings; once per JVM, before Robolectric installs its TLS provider. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        reseed();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("http.proxyPort")), 0);
        http.createContext("/", StandInWebService::handle);
        http.start();

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        tls.createSSLEngine();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", StandInWebService::handle);
        https.start();

        ServerSocket tunnels = new ServerSocket(Integer.getInteger("https.proxyPort"), 50, loopback);
        daemon(() -> {
            while (true) {
                Socket client = tunnels.accept();
                daemon(() -> tunnel(client, new Socket(loopback, https.getAddress().getPort())));
            }
        });
        started = true;
    }

    /** Puts the state back to the seed data. */
    public static synchronized void reseed() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8));
        key = sha1(seed.getString("app_secret"));
        load(seed.getJSONArray("users"), users);
        load(seed.getJSONArray("jobs"), jobs);
        load(seed.getJSONArray("notifications"), notifications);
        sentSms.clear();
        cleartext.clear();
    }

    private static void load(JSONArray rows, List<Map<String, String>> table) throws JSONException {
        table.clear();
        for (int i = 0; i < rows.length(); i++) {
            Map<String, String> row = new LinkedHashMap<>();
            for (Iterator<String> names = rows.getJSONObject(i).keys(); names.hasNext(); ) {
                String name = names.next();
                row.put(name, rows.getJSONObject(i).getString(name));
            }
            table.add(row);
        }
    }

    public static synchronized Map<String, String> find(List<Map<String, String>> table, String field, String value) {
        for (Map<String, String> row : table) {
            if (row.get(field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        if (path.endsWith("/admin/include/myWebserviceForApps.php")) {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            String reply;
            try {
                reply = answer(query).toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
            System.out.println("stand-in web service: " + query.get("action") + " -> " + reply);
            if (!(exchange instanceof HttpsExchange)) {
                cleartext.add(query.get("action"));
            }
            body = reply.getBytes(StandardCharsets.UTF_8);
        } else if (named(path)) {
            // Every image the data names gets these same placeholder bytes, not a picture of its
            // own.
            body = Files.readAllBytes(Paths.get(DIR + "placeholder.png"));
            System.out.println("stand-in web service: image " + path);
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Whether the data names this image: a user's image (under the site's root) or a notification's service image. */
    private static boolean named(String path) {
        return path.length() > 1 && find(users, "image", path.substring(1)) != null || find(notifications, "srvc_img", path) != null;
    }

    static synchronized JSONObject answer(Map<String, String> q) throws JSONException {
        if (!key.equals(q.get("key"))) {
            return reply("1", "Invalid key");
        }
        String action = String.valueOf(q.get("action"));
        Map<String, String> user = find(users, "sno", String.valueOf(q.get("user_sno")));
        switch (action) {
            case "device_id_chk": {
                Map<String, String> bound = q.get("token").isEmpty() ? null : find(users, "device", q.get("token"));
                if (bound == null) {
                    return reply("1", "Device not registered");
                }
                JSONObject data = new JSONObject().put("um_image", bound.get("image")).put("um_address_1", bound.get("add1"))
                        .put("um_address_2", bound.get("add2")).put("um_pin", bound.get("pin")).put("um_dob", bound.get("dob"))
                        .put("um_email", bound.get("email")).put("um_altph", bound.get("altph"));
                return ok("Device found").put("User_sno", bound.get("sno")).put("User_name", bound.get("name"))
                        .put("User_Type", bound.get("type")).put("User_active", bound.get("active"))
                        .put("my_attendance", bound.get("attendance")).put("Data", new JSONArray().put(data));
            }
            case "update_fcm_id":
                if (user == null) {
                    return reply("1", "No such user");
                }
                user.put("fcm_id", q.get("fcm_id"));
                return ok("Push id updated");
            case "validate_phone":
                String text = "Your one-time code is " + q.get("otp");
                // No text leaves the machine: the code is only added to sentSms and printed, where
                // a real gateway would deliver it to the phone.
                sentSms.add(new String[]{q.get("phno"), text});
                System.out.println("stand-in SMS gateway: to " + q.get("phno") + ": " + text);
                return ok("OTP sent");
            case "do_signup": {
                if (find(users, "phone", q.get("ph")) != null) {
                    return reply("1", "Phone number already registered");
                }
                if (find(users, "email", q.get("mail")) != null) {
                    return reply("2", "Email id already registered");
                }
                unbind(q.get("token"));
                Map<String, String> created = new LinkedHashMap<>();
                created.put("sno", String.valueOf(100 + users.size() + 1));
                created.put("name", q.get("uname"));
                created.put("type", q.get("uType"));
                created.put("active", "0");
                created.put("attendance", "0");
                created.put("phone", q.get("ph"));
                created.put("password", q.get("u_pass"));
                created.put("email", q.get("mail"));
                created.put("device", q.get("token"));
                created.put("image", "");
                created.put("add1", q.get("add1"));
                created.put("add2", q.get("add2"));
                created.put("pin", q.get("pin"));
                created.put("dob", "");
                created.put("altph", "");
                users.add(created);
                return ok("Registration successful").put("user_sno", created.get("sno")).put("type", created.get("type"));
            }
            case "update_device_id": {
                Map<String, String> owner = find(users, "phone", q.get("phno"));
                if (owner == null || !owner.get("password").equals(q.get("passwd"))) {
                    return reply("1", "Phone number or password is wrong").put("Data", "Phone number or password is wrong");
                }
                unbind(q.get("token"));
                owner.put("device", q.get("token"));
                return ok("Device updated");
            }
            case "update_my_attendance":
                if (user == null || !"8".equals(user.get("type")) || !"1".equals(user.get("active"))) {
                    return reply("1", "Your account is not active yet: attendance can't be changed");
                }
                user.put("attendance", q.get("status"));
                return ok("1".equals(q.get("status")) ? "You are present" : "You are absent");
            case "update_my_loc":
                if (user == null) {
                    return reply("1", "No such user");
                }
                user.put("lat", q.get("lat"));
                user.put("long", q.get("long"));
                return ok("Location updated");
            case "my_job_list":
                return rows(jobs, "engineer", q.get("user_sno"), "Data", "No jobs for today");
            case "fetch_notifications":
                return rows(notifications, "user", q.get("user_sno"), "data", "No notifications");
            case "service_process_update": {
                Map<String, String> job = find(jobs, "order_sno", q.get("order_sno"));
                if (job == null || !job.get("engineer").equals(q.get("user_sno"))) {
                    return reply("1", "No such order");
                }
                job.put("process_type", q.get("process_type"));
                job.put("comments", q.get("comments"));
                job.put("ratings", q.get("ratings"));
                for (Map<String, String> notification : notifications) {
                    if (notification.get("order_sl").equals(job.get("order_sno"))) {
                        notification.put("actionable", "0");
                    }
                }
                return ok("Order " + job.get("order_sno") + " updated: process " + q.get("process_type"));
            }
            case "update_my_phone":
                if (user == null || !user.get("password").equals(q.get("password"))) {
                    return reply("1", "Password is wrong");
                }
                user.put("phone", q.get("phone"));
                return ok("Phone number changed to " + q.get("phone"));
            default:
                return reply("1", "Unknown action " + action);
        }
    }

    private static void unbind(String device) {
        for (Map<String, String> row : users) {
            if (row.get("device").equals(device)) {
                row.put("device", "");
            }
        }
    }

    private static JSONObject rows(List<Map<String, String>> table, String field, String value, String name, String none) throws JSONException {
        JSONArray found = new JSONArray();
        for (Map<String, String> row : table) {
            if (row.get(field).equals(value)) {
                found.put(new JSONObject(row));
            }
        }
        return found.length() == 0 ? reply("1", none) : ok("").put(name, found);
    }

    private static JSONObject ok(String msg) throws JSONException {
        return reply("0", msg);
    }

    private static JSONObject reply(String code, String msg) throws JSONException {
        return new JSONObject().put("error_code", code).put("msg", msg);
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers a CONNECT, then pipes the tunnel both ways to the https server. */
    private static void tunnel(Socket client, Socket server) throws IOException {
        InputStream in = client.getInputStream();
        String end = "\r\n\r\n";
        for (int c, matched = 0; matched < end.length() && (c = in.read()) != -1; ) {
            matched = c == end.charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
        }
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        daemon(() -> pipe(server.getInputStream(), client.getOutputStream(), client, server));
        pipe(in, server.getOutputStream(), client, server);
    }

    private static void pipe(InputStream in, OutputStream out, Socket a, Socket b) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } finally {
            a.close();
            b.close();
        }
    }

    private interface Work {
        void run() throws Exception;
    }

    private static void daemon(Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                // a closed tunnel ends its thread
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
