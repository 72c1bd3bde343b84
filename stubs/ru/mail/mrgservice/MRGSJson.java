// Stand-in for the MRGS JSON helper (the maker's SDK can't be had here): parsing is handed on to
// org.json.
package ru.mail.mrgservice;

import org.json.JSONException;
import org.json.JSONObject;

public class MRGSJson {
    /**
     * A map of the JSON object's keys, or null when the string is not a JSON object.
     */
    public static MRGSMap mapWithString(String json) {
        try {
            return new MRGSMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
