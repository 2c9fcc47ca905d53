/*
 * Event carrying a string key and an optional map of string extras.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

import java.util.Map;

public class EventPushModel {
    private String key;
    private Map<String, String> extraMap;

    public EventPushModel(String key, Map<String, String> extraMap) {
        this.key = key;
        this.extraMap = extraMap;
    }

    /**
     * This constructor leaves extraMap at its default null, so results of getExtraMap must be
     * null-checked.
     */
    public EventPushModel(String key) {
        this.key = key;
        this.extraMap = extraMap;
    }


    public String getKey() {
        return key;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

}
