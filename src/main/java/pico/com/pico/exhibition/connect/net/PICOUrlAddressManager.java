/*
 * Builds the full address of each server endpoint the app calls by appending a fixed path to one
 * shared root, held by a single lazily made instance. Callers get the instance through getInstance
 * and then call the getter for the endpoint they need. Each getter only joins strings and does no
 * network work. The root is fixed when that instance is made, so every address shares the same
 * host, except getAbout, which returns a complete address of its own.
 */
package pico.com.pico.exhibition.connect.net;

/**
 * No constructor is declared, so the class has Java's default public constructor, and other code
 * can still make separate instances that each read the property themselves.
 */
public class PICOUrlAddressManager {
    /**
     * Holds the shared instance; it stays null until the first getInstance call and is then
     * reused.
     */
    private static PICOUrlAddressManager urlAddressManager = null;

    /**
     * Root shared by all endpoint getters: the system property pico.base.url when set, read when
     * the instance is made. It is private and has no setter, so it keeps this value for the life
     * of the instance.
     */
    private String baseUrl = System.getProperty("pico.base.url", "https://api.expo-service.example/");

    /**
     * Creates the instance on the first call and returns the stored one on later calls, so callers
     * share one baseUrl.
     */
    public static  PICOUrlAddressManager getInstance()
    {
        if (urlAddressManager == null)
        {
            urlAddressManager = new PICOUrlAddressManager();
        }
        return urlAddressManager;
    }
    /**
     * Returns the root exactly as read, with no endpoint path added.
     */
    public String getBaseUrl(){
        return baseUrl;
    }
    /**
     * Every getter below returns baseUrl followed by a path that starts with a slash. Each path
     * keeps its exact spelling and case, so Attendee and attendee appear just as written.
     */
    public String scanverification()
    {
        return baseUrl + "/Attendee/user/scanverification";
    }
    public String getdeviceid()
    {
        return baseUrl + "/Attendee/user/getdeviceid";
    }
    public  String scanAdd()
    {
        return baseUrl + "/attendee/contacts/scanadd";
    }
    /**
     * Points outside the attendee tree, at qrcodecheck/scanlogin. It differs from qrcodeconfirmed
     * only in the last segment: scanned versus confirmed.
     */
    public  String qrcodecheck()
    {
        return baseUrl + "/qrcodecheck/scanlogin/scanned";
    }
    public  String qrcodeconfirmed()
    {
        return baseUrl + "/qrcodecheck/scanlogin/confirmed";
    }
    /**
     * scanlogin, sendCode, login and logout share the Attendee/user prefix with a capital A, while
     * other user paths such as profile use lowercase attendee.
     */
    public  String scanlogin()
    {
        return baseUrl + "/Attendee/user/scanlogin";
    }
    public  String sendCode()
    {
        return baseUrl + "/Attendee/user/sendcode";
    }
    //获取问卷
    public  String questionnaire()
    {
        return baseUrl + "/attendee/tags/questionnaire";
    }
    //提交问卷
    public  String qasubmit()
    {
        return baseUrl + "/attendee/tags/qasubmit";
    }
    public  String login()
    {
        return baseUrl + "/Attendee/user/login";
    }
    public  String logout()
    {
        return baseUrl + "/Attendee/user/logout";
    }
    public  String contactsList()
    {
        return baseUrl + "/attendee/contacts/list";
    }
    public  String getnote()
    {
        return baseUrl + "/attendee/contacts/getnote";
    }
    public  String updatenote()
    {
        return baseUrl + "/attendee/contacts/updatenote";
    }
    public  String contactsStatusList()
    {
        return baseUrl + "/attendee/contacts/statuslist";
    }
    public  String contactsLabelList()
    {
        return baseUrl + "/attendee/contacts/taglist";
    }
    public  String messageList()
    {
        return baseUrl + "/attendee/message/list";
    }
    public  String delMessageItem()
    {
        return baseUrl + "/attendee/message/del";
    }
    public  String messageHistoryList()
    {
        return baseUrl + "/attendee/message/history";
    }
    /**
     * The four sysMessage getters share the attendee/sysmessage prefix and differ only in the
     * final segment: list, allread, detail and getnoread.
     */
    public String sysMessageList()
    {
        return baseUrl + "/attendee/sysmessage/list";
    }
    public String sysMessageAllread()
    {
        return baseUrl + "/attendee/sysmessage/allread";
    }
    public String sysMessageDetail()
    {
        return baseUrl + "/attendee/sysmessage/detail";
    }
    public String sysMessageGetnoread()
    {
        return baseUrl + "/attendee/sysmessage/getnoread";
    }
    /**
     * Although it sits among the system message getters, this returns a path in the schedule
     * group.
     */
    public String getMyRemindData() {
        return baseUrl + "/attendee/schedule/myremind";
    }
    public  String setState()
    {
        return baseUrl + "/attendee/contacts/setstate";
    }
    public  String detail()
    {
        return baseUrl + "/attendee/contacts/detail";
    }
    public  String relationlist()
    {
        return baseUrl + "/attendee/contacts/relationlist";
    }
    public  String setrelation()
    {
        return baseUrl + "/attendee/contacts/setrelation";
    }
    public  String tagsList()
    {
        return baseUrl + "/attendee/tags/list";
    }
    public  String setTagForPeople()
    {
        return baseUrl + "/attendee/tags/settag";
    }
    public  String setIntention()
    {
        return baseUrl + "/attendee/contacts/setintention";
    }
    /**
     * Maps to tags/del, whereas delLabel maps to tags/customdel; the two are distinct paths.
     */
    public  String delTagForPeople()
    {
        return baseUrl + "/attendee/tags/del";
    }
    public  String deleteContact()
    {
        return baseUrl + "/attendee/contacts/del";
    }
    public  String batchSubmit()
    {
        return baseUrl + "/attendee/contacts/batchsubmit";
    }
    /**
     * Returns the gainmaterials path of the materials group, not a path named submit.
     */
    public  String materialSubmit()
    {
        return baseUrl + "/attendee/materials/gainmaterials";
    }
    public  String addLabel()
    {
        return baseUrl + "/attendee/tags/add";
    }
    public  String delLabel()
    {
        return baseUrl + "/attendee/tags/customdel";
    }
    public  String sendMessage()
    {
        return baseUrl + "/attendee/message/send";
    }
    /**
     * The path segment is frindrequest exactly as written, and any change to it changes the
     * address the server receives.
     */
    public  String sendFrindRequest()
    {
        return baseUrl + "/attendee/message/frindrequest";
    }
    public  String msgprocessing()
    {
        return baseUrl + "/attendee/message/msgprocessing";
    }
    /**
     * Returns contacts/sendedm. getEMailModel and saveEMailModel below use getem and updateem in
     * the same contacts group.
     */
    public  String sendEMail()
    {
        return baseUrl + "/attendee/contacts/sendedm";
    }
    public  String saveMessage()
    {
        return baseUrl + "/attendee/message/savetemplate";
    }
    public  String getMessageModel()
    {
        return baseUrl + "/attendee/message/gettemplate";
    }
    public  String getEMailModel()
    {
        return baseUrl + "/attendee/contacts/getem";
    }
    public  String saveEMailModel()
    {
        return baseUrl + "/attendee/contacts/updateem";
    }
    public  String getScheduleList()
    {
        return baseUrl + "/attendee/schedule/list";
    }
    public  String getScheduleSubList()
    {
        return baseUrl + "/attendee/schedule/sublist";
    }
    public  String getScheduleSearchList()
    {
        return baseUrl + "/attendee/schedule/search";
    }
    public  String getHomeSearchList()
    {
        return baseUrl + "/attendee/indexpage/search";
    }
    public  String getScheduleCollection()
    {
        return baseUrl + "/attendee/schedule/collection";
    }
    public  String exportContacts()
    {
        return baseUrl + "/attendee/contacts/export";
    }
    /**
     * Reads from the ad/list path of the attendee tree.
     */
    public  String posterData()
    {
        return baseUrl + "/attendee/ad/list";
    }
    public  String getMap()
    {
        return baseUrl + "/attendee/map/get";
    }
    public  String getScheduleMineList()
    {
        return baseUrl + "/attendee/schedule/mycollection";
    }
    /**
     * Uses capital-A Attendee, while the other indexpage getters use lowercase attendee.
     */
    public  String scrollingbanner()
    {
        return baseUrl + "/Attendee/indexpage/scrollingbanner";
    }
    public  String recommends()
    {
        return baseUrl + "/attendee/indexpage/recommends";
    }
    public  String recommendsall()
    {
        return baseUrl + "/attendee/indexpage/recommendsall";
    }
    public  String mycollection()
    {
        return baseUrl + "/attendee/user/mycollection";
    }
    public  String setRecommend()
    {
        return baseUrl + "/attendee/user/setrecommend";
    }
    public  String profile()
    {
        return baseUrl + "/attendee/user/profile";
    }
    /**
     * pickupcards and pickupinfo share the attendee/ble prefix.
     */
    public  String pickupcards()
    {
        return baseUrl + "/attendee/ble/pickupcards";
    }

    public  String pickupinfo(){
        return baseUrl + "/attendee/ble/pickupinfo";
    }
    public  String updateUserInfo()
    {
        return baseUrl + "/attendee/user/update";
    }
    public  String getVoteList()
    {
        return baseUrl + "/attendee/vote/list";
    }
    public  String getSQList()
    {
        return baseUrl + "/attendee/sq/list";
    }
    public  String getMaterialsList()
    {
        return baseUrl + "/attendee/materials/list";
    }
    public  String delMaterials()
    {
        return baseUrl + "/attendee/materials/del";
    }
    public  String getExhibitorsList()
    {
        return baseUrl + "/attendee/exhibitors/list";
    }
    public  String getProductsList()
    {
        return baseUrl + "/attendee/products/list";
    }
    public  String getExhibitorsDetail()
    {
        return baseUrl + "/attendee/exhibitors/detail";
    }
    public  String getProductsDetail()
    {
        return baseUrl + "/attendee/products/detail";
    }
    public  String getExhibitorsFilterList()
    {
        return baseUrl + "/attendee/exhibitors/filter";
    }
    public  String getSpeakersList()
    {
        return baseUrl + "/attendee/speakers/list";
    }
    public  String getSpeakersDetail()
    {
        return baseUrl + "/attendee/speakers/detail";
    }
    public  String getDayDetail()
    {
        return baseUrl + "/attendee/schedule/detail";
    }
    /**
     * Despite the get prefix, the path ends in setread.
     */
    public  String getMaterialsSetread()
    {
        return baseUrl + "/attendee/materials/setread";
    }
    public  String getContactme()
    {
        return baseUrl + "/attendee/exhibitors/contactme";
    }
    public  String getAppointment()
    {
        return baseUrl + "/attendee/exhibitors/appointment";
    }

    public  String getExhibitorCard()
    {
        return baseUrl+"/attendee/exhibitors/getexhibitorcard";
    }
    /**
     * searchaction and recommendaction live under tracking/attendee, a different first segment
     * from the other attendee paths.
     */
    public  String searchaction()
    {
        return baseUrl + "/tracking/attendee/searchaction";
    }
    public  String recommendaction()
    {
        return baseUrl + "/tracking/attendee/recommendaction";
    }
    public  String exhibitorcollect()
    {
        return baseUrl + "/attendee/exhibitors/collect";
    }
    public  String productscollect()
    {
        return baseUrl + "/attendee/products/collect";
    }
    public  String speakerscollect()
    {
        return baseUrl + "/attendee/speakers/collect";
    }
    /**
     * The returned string ends at lan= with no value, so the caller must append the language code
     * before using it. getHelp and getClause follow the same rule under Attendee/app.
     */
    public  String getActionOne()
    {
        return baseUrl + "/app/official?lan=";
    }
    public  String getHelp()
    {
        return baseUrl + "/Attendee/app/help?lan=";
    }
    public  String getClause()
    {
        return baseUrl + "/Attendee/app/clause?lan=";
    }
    /**
     * Returns a fixed absolute address that ignores baseUrl, so changing pico.base.url does not
     * affect it.
     */
    public  String getAbout()
    {
        return "https://www.expo-service.example/home/aboutUS";
    }
    public String uploadphoto() {
        return baseUrl + "/attendee/user/uploadphoto";
    }
    /**
     * Unlike getHelp and getClause, this app path uses lowercase attendee.
     */
    public String acceptorreject() {
        return baseUrl + "/attendee/app/acceptorreject";
    }
    public String qrcode() {
        return baseUrl + "/attendee/user/qrcode";
    }
}
