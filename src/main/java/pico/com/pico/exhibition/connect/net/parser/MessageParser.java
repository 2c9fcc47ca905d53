/*
 * Unwraps message replies. Each method reads the envelope with PICOParser, and only when the code
 * equals SUCCESS_CODE does it parse the data field with fastjson, as a list or a single object,
 * and store it as the result. Any other code leaves the result unset by these methods.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.FriendMessageDetailModel;
import pico.com.pico.exhibition.connect.Model.MessageFriendQuestModel;
import pico.com.pico.exhibition.connect.Model.MessageModel;
import pico.com.pico.exhibition.connect.Model.MessagePresetModel;

public class MessageParser extends BaseParser {
    /**
     * Result is a List of MessageModel.
     */
    public static PICOBaseModel getContactsMessageData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            List<MessageModel> modelList = JSON.parseArray(baseModel.getData(),MessageModel.class);
            baseModel.setResult(modelList);
        }
        return baseModel;
    }

    /**
     * Same parse as EMailParser.getContactsMessageHistoryData: a List of FriendMessageDetailModel.
     */
    public static PICOBaseModel getContactsMessageHistoryData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            List<FriendMessageDetailModel> modelList = JSON.parseArray(baseModel.getData(), FriendMessageDetailModel.class);
            baseModel.setResult(modelList);
        }
        return baseModel;
    }
    /**
     * Reads one MessagePresetModel object, not a list.
     */
    public static PICOBaseModel getPresetParser(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            MessagePresetModel userModel = JSON.parseObject(baseModel.getData(), MessagePresetModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }

    /**
     * Reads one MessageFriendQuestModel object.
     */
    public static PICOBaseModel frindrequestParser(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            MessageFriendQuestModel userModel = JSON.parseObject(baseModel.getData(), MessageFriendQuestModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
}
