package reflect;

import org.json.JSONObject;

/** Wraps one string for placing into org.json arrays and objects. */
public class JsonStringWrapper {
    private final String value;

    public JsonStringWrapper(String value) {
        this.value = value;
    }

    /** The string as a JSON value; null becomes JSONObject.NULL. */
    public Object toJson() {
        return value == null ? JSONObject.NULL : value;
    }
}
