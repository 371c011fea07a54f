// Stands in for the app's backend: the in-memory state of the stub server, loaded from data.json.
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class State {
    public static final String FILE = System.getProperty("user.dir") + "/stubs/backend/data.json";

    /** All records, keyed as in data.json; ops read and change it under the server's lock. */
    public JSONObject db;
    /** Server root, e.g. "http://127.0.0.1:8080". */
    public final String base;
    /** Uploaded images by file name, served under /img/. */
    public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    State(String base) {
        this.base = base;
    }

    synchronized void load() throws Exception {
        db = new JSONObject(new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8));
        uploads.clear();
    }

    /** The array of that name, created empty if absent. */
    public JSONArray arr(String name) throws Exception {
        JSONArray a = db.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            db.put(name, a);
        }
        return a;
    }

    /** First record in arr(name) whose key equals value, or null. */
    public JSONObject find(String name, String key, String value) throws Exception {
        JSONArray a = arr(name);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** One more than the largest numeric key in arr(name). */
    public String newId(String name, String key) throws Exception {
        JSONArray a = arr(name);
        long max = 0;
        for (int i = 0; i < a.length(); i++) {
            try {
                max = Math.max(max, Long.parseLong(a.getJSONObject(i).optString(key)));
            } catch (NumberFormatException e) {
                // not numeric
            }
        }
        return String.valueOf(max + 1);
    }

    public String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A copy of v in which every "/img/..." string is an absolute URL on this server. */
    public Object abs(Object v) throws Exception {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v, c = new JSONObject();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                c.put(k, abs(o.get(k)));
            }
            return c;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v, c = new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                c.put(abs(a.get(i)));
            }
            return c;
        }
        if (v instanceof String && ((String) v).startsWith("/img/")) {
            return base + v;
        }
        return v;
    }
}
