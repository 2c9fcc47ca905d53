/*
 * Marker class with no fields or methods; instances carry no data.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventHasNewFriendModel {
    //新朋友变化事件
}
