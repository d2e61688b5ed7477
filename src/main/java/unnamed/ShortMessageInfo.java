/*
 * Plain holder for a short message, its colours and an activity id; toJson writes all five fields
 * under keys matching their names, and with Android's org.json a null field leaves its key out.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortMessageInfo {
    public String shortMessage;
    public String backgroundColor;
    public String buttonColor;
    public String fontColor;
    public String activityId;

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("shortMessage", shortMessage);
        object.put("backgroundColor", backgroundColor);
        object.put("buttonColor", buttonColor);
        object.put("fontColor", fontColor);
        object.put("activityId", activityId);
        return object;
    }
}
