package pico.com.pico.exhibition.connect.Model.EventModel;

//刷新@消息列表
public class EventAtMessageRefreshModel {
}
