// Stand-in for com.json.core.JsonSerializer: turns an object into JSON text (with Gson).
package com.json.core;

import com.google.gson.Gson;

public class JsonSerializer {

    public String serialize(Object value) {
        return new Gson().toJson(value);
    }
}
