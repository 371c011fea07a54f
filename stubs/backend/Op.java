// Stands in for the app's backend: one op of /API/interface.aspx, answered from the server's state.
package backend;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface Op {
    /** q: the params, URL-decoded (a multipart POST adds its fields, bytes as ISO-8859-1 text). */
    JSONObject answer(State s, Map<String, String> q) throws Exception;

    /** {"status": status, "result": result}; a null result is left out. */
    static JSONObject reply(String status, Object result) throws Exception {
        JSONObject o = new JSONObject().put("status", status);
        return result == null ? o : o.put("result", result);
    }

    /** q's value of key, "" when absent. */
    static String str(Map<String, String> q, String key) {
        return q.containsKey(key) ? q.get(key) : "";
    }

    static JSONObject ok(Object result) throws Exception {
        return reply("0", result);
    }

    /** ok with page q.page (from 1) of rows, size rows a page, and "hasNext". */
    static JSONObject page(List<JSONObject> rows, Map<String, String> q, int size) throws Exception {
        int page = Math.max(1, Integer.parseInt(str(q, "page").isEmpty() ? "1" : str(q, "page")));
        return ok(new JSONArray(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))))
                .put("hasNext", page * size < rows.size() ? "1" : "0");
    }
}
