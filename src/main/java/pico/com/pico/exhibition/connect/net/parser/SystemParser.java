/*
 * Parses lookup-data and system-message responses. Each method passes the raw JSON to the
 * inherited PICOParser. Only when the returned code equals SUCCESS_CODE does it map the data
 * string with fastjson and store it through setResult; otherwise the model is returned without a
 * result set here. Four methods produce lists (contacts statuses, contacts labels, votes, system
 * messages) and three produce single objects (unread count, message detail, recommendation), so
 * callers must cast the result to the type of the method they called.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.ContactsLabelModel;
import pico.com.pico.exhibition.connect.Model.ContactsStatusModel;
import pico.com.pico.exhibition.connect.Model.SysMessageDetailModel;
import pico.com.pico.exhibition.connect.Model.SysMessageModel;
import pico.com.pico.exhibition.connect.Model.SysRecommendModel;
import pico.com.pico.exhibition.connect.Model.UnSysMessageModel;
import pico.com.pico.exhibition.connect.Model.VoteModel;

/**
 * TODO 数据字典解析器
 */

public class SystemParser extends BaseParser {
    /**
     * 名片状态解析器
     */
    public static PICOBaseModel getContactsStatusData(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        // The SUCCESS_CODE check guards the mapping, so in this method a failed response never
        // reaches fastjson.
        if (model.getCode() == SUCCESS_CODE) {
            // parseArray expects the data to be a JSON array, and each element becomes one
            // ContactsStatusModel.
            List<ContactsStatusModel> modelList = JSON.parseArray(model.getData(), ContactsStatusModel.class);
            model.setResult(modelList);
        }
        return model;
    }

    /**
     * 名片标签解析器
     */
    public static PICOBaseModel getContactsLabelData(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            List<ContactsLabelModel> modelList = JSON.parseArray(model.getData(), ContactsLabelModel.class);
            model.setResult(modelList);
        }
        return model;
    }

    /**
     * 投票列表解析器
     */
    public static PICOBaseModel getVoteListData(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            List<VoteModel> modelList = JSON.parseArray(model.getData(), VoteModel.class);
            model.setResult(modelList);
        }
        return model;
    }

    /**
     * 系统消息解析器
     */
    public static PICOBaseModel getSysMessage(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            // Each array element maps to one SysMessageModel; the detail for a single message is
            // parsed separately by getSysMessageDetail.
            List<SysMessageModel> modelList = JSON.parseArray(model.getData(), SysMessageModel.class);
            model.setResult(modelList);
        }
        return model;
    }

    /**
     * 未读系统消息个数解析器
     */
    public static PICOBaseModel getUnreadSysMessageNum(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            // This is a single UnSysMessageModel and not a list. Callers must cast the result to
            // that type.
            UnSysMessageModel unreadModel = JSON.parseObject(model.getData(), UnSysMessageModel.class);
            model.setResult(unreadModel);
        }
        return model;
    }

    /**
     * 获取系统消息详情
     */
    public static PICOBaseModel getSysMessageDetail(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            // Here the data is one JSON object, mapped to SysMessageDetailModel rather than to the
            // SysMessageModel used for list entries.
            SysMessageDetailModel detailModel = JSON.parseObject(model.getData(), SysMessageDetailModel.class);
            model.setResult(detailModel);
        }
        return model;
    }

    /**
     * 获取推荐系统消息详情
     */
    public static PICOBaseModel getRecommend(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            // Like the detail parser, this reads a single object, typed as SysRecommendModel.
            SysRecommendModel recommendModel = JSON.parseObject(model.getData(), SysRecommendModel.class);
            model.setResult(recommendModel);
        }
        return model;
    }
}
