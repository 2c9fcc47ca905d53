package pico.com.pico.exhibition.connect.Model.EventModel;

//更新展览数据
public class EventExhibitionRefreshModel {
}
