package com.iflytek.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the iFlytek speech SDK: a dictation result in the service's JSON form, its one word being
 * the system property letisgo.speech (default empty: nothing heard).
 */
public class RecognizerResult {
    private final String json;

    public RecognizerResult() {
        try {
            JSONArray cw = new JSONArray().put(new JSONObject().put("sc", 0)
                    .put("w", System.getProperty("letisgo.speech", "")));
            JSONArray ws = new JSONArray().put(new JSONObject().put("bg", 0).put("cw", cw));
            json = new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", ws).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public String getResultString() {
        return json;
    }
}
