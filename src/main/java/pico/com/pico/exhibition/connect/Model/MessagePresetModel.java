/*
 * Holds the template text as one string, which is null until the setter runs and is returned
 * unchanged.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * The saved message template (message/gettemplate).
 */
public class MessagePresetModel {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
