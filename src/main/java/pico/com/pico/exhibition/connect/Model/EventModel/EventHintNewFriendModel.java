/*
 * Marker class with no fields or methods; instances carry no data.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventHintNewFriendModel {
    //提示新朋友事件
}
