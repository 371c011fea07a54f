package com.comm.data.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON answer made on the phone itself (e.g. result -100 when there is no network); its
 * toString() is the JSON text that the callbacks parse.
 */
public class TransJsonObject extends JSONObject {

    public void setResult(int result) {
        try {
            put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
