/*
 * Marker class with no fields or methods; instances carry no data.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventGoToFriendMessageModel {
    //跳转到任我通界面
}
