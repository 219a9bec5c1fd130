// Stand-in for the PDU cloud service and the PDUs that it commands: the app's API on the JDK's own
// HTTP server, on a free loopback port. Its state (languages, models, companies, users, PDUs,
// devices, groups, schedules and PING rules) is read at start from data.json beside this file, or from the file that the
// system property cloud.data names, and kept in memory; every reply is computed from it.
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServer {
    static final String[] KEYS = {"Voltage", "Frequency", "PowerFactor", "ActivePower", "ApparentPower",
            "MainEnergy", "TotalCurrent", "Temperature1", "Temperature2", "Humidity1", "Humidity2"};
    static final String[] UNITS = {"V", "Hz", "", "W", "VA", "kWh", "A", "C", "C", "%", "%"};

    final HttpServer http;
    final JSONObject data;
    /** The root that the app's PDU.AppRoot is pointed at. */
    public final String root;
    final Map<String, List<String>> tokenUsers = new HashMap<>();
    final Map<String, JSONArray> events = new HashMap<>(), samples = new HashMap<>(),
            schedules = new HashMap<>(), pings = new HashMap<>();
    int nextId = 100;

    CloudServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        for (String m : new String[]{"Schedules", "Pings"}) {
            for (Iterator<String> ids = data.getJSONObject(m).keys(); ids.hasNext(); ) {
                String id = ids.next();
                (m.equals("Pings") ? pings : schedules).put(id, data.getJSONObject(m).getJSONArray(id));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        root = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static CloudServer start() throws IOException, JSONException {
        return new CloudServer(System.getProperty("cloud.data", "stubs/server/cloud/data.json"));
    }

    public void stop() {
        http.stop(0);
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        String reply, type = "application/json";
        try {
            Map<String, List<String>> query = parse(ex.getRequestURI().getRawQuery(), "&");
            Map<String, List<String>> form = form(ex);
            synchronized (this) {
                String path = ex.getRequestURI().getPath();
                if (path.endsWith("/PDU_Chart.php")) {
                    reply = chart(query);
                    type = "text/html";
                } else if (path.endsWith("/API.php")) {
                    reply = api(get(query, "ReqType"), form).toString();
                } else {
                    reply = admin(get(query, "a") + "/" + get(query, "b"), form).toString();
                }
            }
        } catch (Exception e) {
            reply = "error: " + e;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, List<String>> parse(String s, String sep) throws IOException {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String pair : s.split(sep)) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            m.computeIfAbsent(URLDecoder.decode(pair.substring(0, i), "UTF-8"), k -> new ArrayList<>())
                    .add(URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** The fields of a multipart/form-data body, each name with its values in order. */
    static Map<String, List<String>> form(HttpExchange ex) throws IOException {
        Map<String, List<String>> m = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (type == null || !type.contains("boundary=")) return m;
        String body = new String(raw, StandardCharsets.UTF_8);
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9).trim())) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            m.computeIfAbsent(part.substring(name + 6, part.indexOf('"', name + 6)), k -> new ArrayList<>()).add(value);
        }
        return m;
    }

    static String get(Map<String, List<String>> m, String key) {
        List<String> v = m.get(key);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("Result", true);
    }

    static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("Result", false).put("Msg", msg);
    }

    // ---- state ----

    JSONArray list(String name) throws JSONException {
        return data.getJSONArray(name);
    }

    JSONObject find(String name, String key, String value) throws JSONException {
        JSONArray a = list(name);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optString(key).equals(value)) return a.getJSONObject(i);
        }
        return null;
    }

    static void remove(JSONArray a, Object item) {
        for (int i = a.length() - 1; i >= 0; i--) {
            if (item.equals(a.opt(i))) a.remove(i);
        }
    }

    JSONArray of(Map<String, JSONArray> m, String deviceId) {
        return m.computeIfAbsent(deviceId, k -> new JSONArray());
    }

    /** The PDU that a device names, or null when none answers at its URL with its login. */
    JSONObject pdu(JSONObject device) throws JSONException {
        JSONObject p = find("PDUs", "URL", device.getString("URL"));
        if (p == null || !p.getString("Username").equals(device.getString("Username"))
                || !p.getString("Password").equals(device.getString("Password"))) return null;
        return p;
    }

    JSONObject deviceJson(JSONObject d) throws JSONException {
        return new JSONObject().put("id", d.getString("id")).put("User_id", d.getString("User_id"))
                .put("Name", d.getString("Name")).put("URL", d.getString("URL"))
                .put("Model", find("Models", "id", d.getString("Model")))
                .put("Username", d.getString("Username")).put("Password", d.getString("Password"));
    }

    JSONObject devices(Iterable<JSONObject> devices) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject d : devices) a.put(deviceJson(d));
        return ok().put("AR_Device", a);
    }

    List<JSONObject> devicesWhere(String key, String value) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = list("Devices");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString(key).equals(value)) r.add(a.getJSONObject(i));
        }
        return r;
    }

    void event(String deviceId, String text) throws JSONException {
        Date now = new Date();
        of(events, deviceId).put(new JSONObject().put("Date", new SimpleDateFormat("yyyy/MM/dd").format(now))
                .put("Time", new SimpleDateFormat("HH:mm:ss").format(now)).put("Event", text));
    }

    /** Switches the outlets numbered in ranks (1-based) of a device's PDU. */
    void power(JSONObject device, String mode, List<String> ranks, String by) throws JSONException {
        JSONObject p = pdu(device);
        if (p == null) return;
        JSONArray outlets = p.getJSONArray("Outlets");
        for (String rank : ranks) {
            int i = Integer.parseInt(rank.trim()) - 1;
            if (i < 0 || i >= outlets.length()) continue;
            outlets.getJSONObject(i).put("Power", mode.equals("On") ? 1 : 0);
            event(device.getString("id"), "Outlet " + outlets.getJSONObject(i).getString("Name") + " switched " + mode + by);
        }
    }

    JSONArray outlets(JSONObject pdu) throws JSONException {
        JSONArray a = new JSONArray(), o = pdu.getJSONArray("Outlets");
        for (int i = 0; i < o.length(); i++) {
            JSONObject x = o.getJSONObject(i);
            boolean on = x.getInt("Power") == 1;
            a.put(new JSONObject().put("Rank", i + 1).put("Name", x.getString("Name"))
                    .put("Current", on ? x.getDouble("Current") : 0).put("Power", on ? 1 : 0));
        }
        return a;
    }

    JSONArray outletNames(JSONObject device) throws JSONException {
        JSONArray a = new JSONArray();
        JSONObject p = find("PDUs", "URL", device.getString("URL"));
        for (int i = 0; p != null && i < p.getJSONArray("Outlets").length(); i++)
            a.put(p.getJSONArray("Outlets").getJSONObject(i).getString("Name"));
        return a;
    }

    static JSONObject sensor(JSONObject s) throws JSONException {
        String v = s.getString("Value"), status = "Normal";
        try {
            double x = Double.parseDouble(v);
            if (x < Double.parseDouble(s.getString("Lower")) || x > Double.parseDouble(s.getString("Upper")))
                status = "Warning";
        } catch (NumberFormatException e) {
            // "na": no sensor there
        }
        return new JSONObject(s.toString()).put("Status", status);
    }

    JSONObject detail(JSONObject device, JSONObject p) throws JSONException {
        JSONArray outlets = outlets(p);
        double total = 0;
        for (int i = 0; i < outlets.length(); i++) total += outlets.getJSONObject(i).getDouble("Current");
        total = Math.round(total * 100) / 100.0;
        int warn = p.getInt("Warning"), over = p.getInt("OverLoad");
        String status = total >= over ? "OverLoad" : total >= warn ? "Warning" : "Normal";
        JSONObject d = new JSONObject();
        for (String k : new String[]{"Voltage", "Frequency", "PowerFactor", "ActivePower", "ApparentPower",
                "MainEnergy", "AccumulateEnergy", "CarbonEmission", "Func_SEPT"}) d.put(k, p.get(k));
        for (String k : new String[]{"Temp01", "Temp02", "Humid01", "Humid02"}) d.put(k, sensor(p.getJSONObject(k)));
        d.put("Status", status).put("TotalCurrent", new JSONObject().put("Current", total)
                .put("Warning", warn).put("OverLoad", over).put("Status", status));
        JSONObject sample = new JSONObject().put("t", System.currentTimeMillis()).put("TotalCurrent", total)
                .put("Temperature1", p.getJSONObject("Temp01").get("Value")).put("Temperature2", p.getJSONObject("Temp02").get("Value"))
                .put("Humidity1", p.getJSONObject("Humid01").get("Value")).put("Humidity2", p.getJSONObject("Humid02").get("Value"));
        for (int i = 0; i < 6; i++) sample.put(KEYS[i], p.get(KEYS[i]));
        of(samples, device.getString("id")).put(sample);
        return ok().put("Detail", d).put("AR_Outlet", outlets);
    }

    // ---- requests ----

    JSONObject api(String type, Map<String, List<String>> f) throws JSONException {
        JSONObject device = find("Devices", "id", get(f, "Device_id"));
        JSONObject p = device == null ? null : pdu(device);
        switch (type) {
            case "System_GetLan": {
                String locale = get(f, "Locale");
                JSONObject r = new JSONObject(data.getJSONObject("Lan").toString());
                return r.put("LanNO", locale.equals("zh_TW") ? 1 : locale.equals("zh_CN") ? 2 : 0);
            }
            case "User_New": {
                String name = get(f, "Username");
                if (name.isEmpty()) return fail("Username is required");
                if (find("Users", "Username", name) != null) return fail("Username " + name + " is taken");
                list("Users").put(new JSONObject().put("id", "" + nextId++).put("Username", name)
                        .put("Password", get(f, "Password")).put("Department_id", get(f, "Department_id")));
                return ok();
            }
            case "LogIn": {
                JSONObject u = find("Users", "Username", get(f, "Username"));
                if (u == null || !u.getString("Password").equals(get(f, "Password")))
                    return fail("Wrong username or password");
                JSONArray topics = new JSONArray();
                List<String> earlier = tokenUsers.computeIfAbsent(get(f, "Token_FCM"), k -> new ArrayList<>());
                for (String name : earlier) if (!name.equals(u.getString("Username"))) topics.put("UserName_" + name);
                earlier.remove(u.getString("Username"));
                earlier.add(u.getString("Username"));
                boolean own = u.has("Lan");
                return ok().put("AR_SubTopic", topics).put("User_id", u.getString("id"))
                        .put("Lan_Web", own ? "" + u.getInt("Lan") : "null")
                        .put("LanNO", own ? u.getInt("Lan") : JSONObject.NULL);
            }
            case "Company_List": {
                JSONArray a = new JSONArray(), c = list("Companies");
                for (int i = 0; i < c.length(); i++)
                    a.put(new JSONObject().put("id", c.getJSONObject(i).get("id")).put("Name", c.getJSONObject(i).get("Name")));
                return ok().put("AR_Company", a);
            }
            case "Department_List": {
                JSONObject c = find("Companies", "id", get(f, "Company_id"));
                if (c == null) return fail("No such company");
                return ok().put("AR_Department", c.getJSONArray("Departments"));
            }
            case "Model_List":
                return ok().put("AR_Model", list("Models"));
            case "Group_List": {
                String user = get(f, "User_id");
                JSONArray a = new JSONArray(), g = list("Groups");
                for (int i = 0; i < g.length(); i++) {
                    JSONObject group = g.getJSONObject(i);
                    boolean mine = group.getString("User_id").equals(user);
                    JSONArray ids = group.getJSONArray("Devices");
                    for (int j = 0; j < ids.length() && !mine; j++) {
                        JSONObject d = find("Devices", "id", ids.getString(j));
                        mine = d != null && d.getString("User_id").equals(user);
                    }
                    if (mine) a.put(new JSONObject().put("id", group.get("id")).put("User_id", group.get("User_id"))
                            .put("Name", group.get("Name")).put("Model", find("Models", "id", group.getString("Model")))
                            .put("DeviceCount", "" + ids.length()));
                }
                return ok().put("AR_Group", a);
            }
            case "Group_New": {
                String name = get(f, "Name").trim();
                if (name.isEmpty()) return fail("A group needs a name");
                if (find("Models", "id", get(f, "Model_id")) == null) return fail("No such model");
                list("Groups").put(new JSONObject().put("id", "" + nextId++).put("User_id", get(f, "User_id"))
                        .put("Name", name).put("Model", get(f, "Model_id")).put("Devices", new JSONArray()));
                return ok();
            }
            case "Group_Delete": {
                JSONObject g = find("Groups", "id", get(f, "id"));
                if (g == null) return fail("No such group");
                remove(list("Groups"), g);
                return ok();
            }
            case "Device_List":
                return devices(devicesWhere("User_id", get(f, "User_id")));
            case "Device_List_ForModel":
                return devices(devicesWhere("Model", get(f, "Model_id")));
            case "DeviceInGroup_List": {
                JSONObject g = find("Groups", "id", get(f, "DeviceGroup_id"));
                if (g == null) return fail("No such group");
                List<JSONObject> r = new ArrayList<>();
                for (int i = 0; i < g.getJSONArray("Devices").length(); i++)
                    r.add(find("Devices", "id", g.getJSONArray("Devices").getString(i)));
                return devices(r);
            }
            case "DeviceInGroup_Delete": {
                JSONObject g = find("Groups", "id", get(f, "DeviceGroup_id"));
                if (g == null) return fail("No such group");
                for (String id : f.getOrDefault("Device_id[]", new ArrayList<>())) remove(g.getJSONArray("Devices"), id);
                return ok();
            }
        }
        if (device == null) return fail("No such PDU");
        String id = device.getString("id");
        JSONObject model = find("Models", "id", device.getString("Model"));
        switch (type) {
            case "Device_Delete": {
                if (!device.getString("User_id").equals(get(f, "User_id"))) return fail("Only the owner may delete this PDU");
                remove(list("Devices"), device);
                JSONArray g = list("Groups");
                for (int i = 0; i < g.length(); i++) remove(g.getJSONObject(i).getJSONArray("Devices"), id);
                return ok();
            }
            case "Device_EventLog": {
                JSONArray a = new JSONArray(), e = of(events, id);
                for (int i = e.length() - 1; i >= 0; i--) a.put(e.get(i));
                return ok().put("AR_EventLog", a);
            }
            case "Device_Value_List": {
                int k = java.util.Arrays.asList(KEYS).indexOf(get(f, "Key"));
                if (k < 0) return fail("No such reading");
                JSONArray a = new JSONArray(), s = of(samples, id);
                for (int i = s.length() - 1; i >= 0; i--)
                    a.put(new JSONObject().put("Create_Time", stamp(s.getJSONObject(i).getLong("t")))
                            .put("Value", s.getJSONObject(i).get(KEYS[k])));
                return ok().put("AR_Record", a).put("Unit", UNITS[k]);
            }
            case "Device_Schedule":
                return ok().put("AR_Schedule", of(schedules, id)).put("AR_OutletName", outletNames(device));
            case "Device_Schedule_Add": {
                List<String> names = new ArrayList<>();
                for (String o : new String[]{"Outlet_01", "Outlet_02", "Outlet_03"}) if (!get(f, o).isEmpty()) names.add(get(f, o));
                if (names.isEmpty()) return fail("Choose at least one outlet");
                if (!hasNO(model.getJSONArray("AR_SchAction"), get(f, "ActionNO"))) return fail("No such action");
                JSONArray s = of(schedules, id);
                int row = 1;
                for (int i = 0; i < s.length(); i++) row = Math.max(row, s.getJSONObject(i).getInt("RowNO") + 1);
                String name = String.join(", ", names);
                s.put(new JSONObject().put("RowNO", "" + row).put("Name", name)
                        .put("Date", get(f, "Day").equals("Once") ? get(f, "Date") : get(f, "Day"))
                        .put("Time_Start", get(f, "Time_S")).put("Time_End", get(f, "Time_E")).put("ActionNO", get(f, "ActionNO")));
                event(id, "Schedule added: " + name);
                return ok();
            }
            case "Device_Schedule_Delete":
                return drop(schedules, id, "RowNO", get(f, "RowNO"), "Schedule removed");
            case "Device_Ping": {
                JSONArray a = new JSONArray(), r = of(pings, id), names = outletNames(device);
                for (int i = 0; i < r.length(); i++) {
                    JSONObject x = r.getJSONObject(i);
                    String action = "";
                    JSONArray pa = model.getJSONArray("AR_PingAction");
                    for (int j = 0; j < pa.length(); j++)
                        if (pa.getJSONObject(j).getString("NO").equals(x.getString("ActionNO"))) action = pa.getJSONObject(j).getString("Action");
                    a.put(new JSONObject().put("OutletName", names.optString(x.getInt("OutletNO"))).put("Action", action)
                            .put("IP", x.getString("IP")).put("NO", x.getString("OutletNO")).put("sqlvalue", x.getString("sqlvalue")));
                }
                return ok().put("AR_Ping", a).put("AR_OutletName", names);
            }
            case "Device_Ping_Add": {
                if (get(f, "IP").trim().isEmpty()) return fail("An IP address is required");
                of(pings, id).put(new JSONObject().put("OutletNO", get(f, "OutletNO")).put("IP", get(f, "IP").trim())
                        .put("ResponseTime", get(f, "ResponseTime")).put("ActionNO", get(f, "ActionNO"))
                        .put("sqlvalue", "ping" + nextId++));
                event(id, "PING rule added: " + get(f, "IP").trim());
                return ok();
            }
            case "Device_Ping_Delete":
                return drop(pings, id, "sqlvalue", get(f, "sqlvalue"), "PING rule removed");
        }
        if (p == null) return fail("The PDU does not answer");
        switch (type) {
            case "Device_Detail":
                return detail(device, p);
            case "Device_Output_List":
                return ok().put("AR_Output", outlets(p));
            case "Device_Control_List":
                return ok().put("AR_Control", outlets(p));
            case "Device_System":
                return ok().put("IP", device.getString("URL").replaceFirst("^https?://", "").replaceFirst(":\\d+$", ""))
                        .put("Version", p.getString("Version"))
                        .put("Time", stamp(System.currentTimeMillis()));
        }
        return fail("Unknown request " + type);
    }

    static String stamp(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(millis));
    }

    static boolean hasNO(JSONArray a, String no) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("NO").equals(no)) return true;
        return false;
    }

    JSONObject drop(Map<String, JSONArray> m, String id, String key, String value, String text) throws JSONException {
        JSONArray a = of(m, id);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString(key).equals(value)) {
                a.remove(i);
                event(id, text);
                return ok();
            }
        }
        return fail("Not found");
    }

    JSONObject admin(String action, Map<String, List<String>> f) throws JSONException {
        if (action.equals("Admin/DeviceGroup/PowerControl")) {
            JSONObject g = find("Groups", "id", get(f, "id"));
            if (g == null) return fail("No such group");
            for (int i = 0; i < g.getJSONArray("Devices").length(); i++) {
                JSONObject d = find("Devices", "id", g.getJSONArray("Devices").getString(i));
                if (d != null) power(d, get(f, "Mode"), f.getOrDefault("Select[]", new ArrayList<>()), " by group " + g.getString("Name"));
            }
            return ok();
        }
        if (action.equals("Admin/Device/Create")) {
            JSONObject p = find("PDUs", "URL", get(f, "URL"));
            if (p == null) return new JSONObject().put("Result", false).put("Message", "No PDU answers at " + get(f, "URL"));
            if (!p.getString("Username").equals(get(f, "Username")) || !p.getString("Password").equals(get(f, "Password")))
                return new JSONObject().put("Result", false).put("Message", "Wrong PDU username or password");
            for (String user : f.getOrDefault("User_id[]", new ArrayList<>())) {
                String id = "" + nextId++;
                list("Devices").put(new JSONObject().put("id", id).put("User_id", user).put("Name", get(f, "Name"))
                        .put("URL", get(f, "URL")).put("Username", get(f, "Username")).put("Password", get(f, "Password"))
                        .put("Model", p.getString("Model")));
                event(id, "PDU added");
            }
            return ok();
        }
        JSONObject device = find("Devices", "id", get(f, "id"));
        if (device == null) return fail("No such PDU");
        switch (action) {
            case "Admin/Device/Update": {
                if (!device.getString("User_id").equals(get(f, "User_id"))) return fail("Only the owner may change this PDU");
                for (String k : new String[]{"Name", "URL", "Username", "Password"}) device.put(k, get(f, k));
                JSONObject p = find("PDUs", "URL", get(f, "URL"));
                if (p != null) device.put("Model", p.getString("Model"));
                event(device.getString("id"), "PDU changed");
                return ok();
            }
            case "Admin/Device/PowerControl":
                power(device, get(f, "Mode"), f.getOrDefault("Select[]", new ArrayList<>()), "");
                return ok();
            case "Admin/Device/PowerInfo": {
                JSONObject p = pdu(device);
                if (p == null) return fail("The PDU does not answer");
                JSONArray a = new JSONArray(), o = p.getJSONArray("Outlets");
                for (int i = 0; i < o.length(); i++) a.put(o.getJSONObject(i).getInt("Power"));
                return ok().put("Data", a);
            }
        }
        return fail("Unknown request " + action);
    }

    /** A plain page listing the samples of one reading from the last 7 (Week) or 30 days. */
    String chart(Map<String, List<String>> q) throws JSONException {
        int k = java.util.Arrays.asList(KEYS).indexOf(get(q, "Key"));
        long since = System.currentTimeMillis() - (get(q, "Mode").equals("Month") ? 30L : 7L) * 86400000L;
        StringBuilder html = new StringBuilder("<html><body><h3>" + get(q, "Key") + " (" + get(q, "Mode") + ")</h3><table>");
        JSONArray s = of(samples, get(q, "Device_id"));
        for (int i = 0; k >= 0 && i < s.length(); i++) {
            JSONObject x = s.getJSONObject(i);
            if (x.getLong("t") >= since) html.append("<tr><td>").append(stamp(x.getLong("t")))
                    .append("</td><td>").append(x.get(KEYS[k])).append(' ').append(UNITS[k]).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }
}
