/*
 * Marker class with no fields or methods; instances carry no data.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventFriendReViewModel {
    //强制刷新联系人列表
}
