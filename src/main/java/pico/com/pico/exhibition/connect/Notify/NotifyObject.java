/*
 * Plain public fields that NotificationUtil reads; icon holds a drawable resource id.
 */
package pico.com.pico.exhibition.connect.Notify;

/**
 * What a local notification shows; type is its notification id.
 */
public class NotifyObject {
    public String content;
    public String title;
    public int icon;
    public int type;
}
