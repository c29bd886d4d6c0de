/*
 * Maps one JSON object to a value, chosen by kind. Kind 0 reads an entry of a library's "funding"
 * array, {"platform", "url"}, into a Funding; both fields are required.
 */
package app.core;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFunction implements Function1<Object, Object> {
    public final int kind;

    public JsonFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object arg) {
        JSONObject o = (JSONObject) arg;
        try {
            return new Funding(o.getString("platform"), o.getString("url"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
