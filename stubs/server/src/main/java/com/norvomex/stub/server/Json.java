// Part of the backend stand-in (see BackendServer): small helpers over Gson's JSON tree.
package com.norvomex.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** obj("k1", v1, "k2", v2 ...); null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String k, Object v) {
        if (v == null) o.remove(k);
        else o.add(k, tree(v));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(tree(x));
            return a;
        }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(o, String.valueOf(e.getKey()), e.getValue());
            return o;
        }
        return GSON.toJsonTree(v);
    }

    static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String s(JsonObject o, String k) {
        return o == null ? null : str(o.get(k));
    }

    /** A number from 1, "1", "1.0" or 4.5; null when absent or not a number. */
    static BigDecimal num(JsonElement e) {
        String t = str(e);
        if (t == null || t.trim().isEmpty()) return null;
        try {
            return new BigDecimal(t.trim());
        } catch (NumberFormatException x) {
            return null;
        }
    }

    static Integer intOr(JsonObject o, String k, Integer def) {
        BigDecimal n = o == null ? null : num(o.get(k));
        return n == null ? def : Integer.valueOf(n.intValue());
    }

    static int i(JsonObject o, String k) {
        return intOr(o, k, 0);
    }

    static long l(JsonObject o, String k) {
        BigDecimal n = o == null ? null : num(o.get(k));
        return n == null ? 0L : n.longValue();
    }

    static double d(JsonObject o, String k) {
        BigDecimal n = o == null ? null : num(o.get(k));
        return n == null ? 0d : n.doubleValue();
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // a form field carries a list as its JSON text
        if (e != null && e.isJsonPrimitive() && e.getAsString().startsWith("[")) e = GSON.fromJson(e.getAsString(), JsonElement.class);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    static List<String> strs(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(str(e));
        return l;
    }

    /** The part of a "code|name" value after the bar (the whole value when there is none). */
    static String name(String codeName) {
        if (codeName == null) return "";
        int bar = codeName.indexOf('|');
        return bar < 0 ? codeName : codeName.substring(bar + 1);
    }

    static String code(String codeName) {
        if (codeName == null) return "";
        int bar = codeName.indexOf('|');
        return bar < 0 ? "" : codeName.substring(0, bar);
    }

    /** One page of a list as the app reads it: {list, total, pageNo, pageSize}. */
    static JsonObject page(List<? extends JsonElement> all, int pageNo, int pageSize) {
        int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * pageSize));
        int to = Math.min(all.size(), from + pageSize);
        return obj("list", new ArrayList<>(all.subList(from, to)), "total", all.size(), "pageNo", pageNo, "pageSize", pageSize);
    }
}
