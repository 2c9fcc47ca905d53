/*
 * Immutable event pairing an int sourceType with a content string, both fixed at construction and
 * returned unchanged by the getters.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventUpdataNoteModel {
    public EventUpdataNoteModel(int sourceType, String content) {
        this.sourceType = sourceType;
        this.content = content;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getContent() {
        return content;
    }

    private int sourceType;
    private String content;
}
