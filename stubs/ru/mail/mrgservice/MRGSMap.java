// Stand-in for the MRGS map (the maker's SDK can't be had here): the values of a parsed JSON
// object, a JSON string as a String and a number as a Number.
package ru.mail.mrgservice;

import org.json.JSONObject;

public class MRGSMap {
    private final JSONObject json;

    MRGSMap(JSONObject json) {
        this.json = json;
    }

    /**
     * Null for a key that isn't there.
     */
    public Object valueForKey(Object key) {
        return json.opt(String.valueOf(key));
    }
}
