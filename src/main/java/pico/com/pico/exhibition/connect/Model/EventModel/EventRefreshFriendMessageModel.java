package pico.com.pico.exhibition.connect.Model.EventModel;

//刷新好友列表
public class EventRefreshFriendMessageModel {
}
