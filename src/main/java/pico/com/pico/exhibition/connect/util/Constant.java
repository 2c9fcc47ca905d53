/*
 * Holds shared string constants: a device name prefix, the server base address, Bluetooth UUIDs, a
 * firmware file name, locale keys and codes for push targets.
 */
package pico.com.pico.exhibition.connect.util;

public class Constant {
     public final static String DEVICE_NAME = "XT_";
     public static final String BASE_URL = "https://www.server.example/app/";
    public final static String DFU_MODEL_NAME = "DfuTarg";
    /**
     * The write, notify and service UUIDs are the same in every group but the first, which differs
     * only in its last digit: 0202, 0201 and 0200.
     */
    public final static String WRITE_CHAR_UUID_DEFAULT = "00000202-9B35-4933-9B10-52FFA9740042";
    public final static String NOTIFY_CHAR_UUID_DEFAULT = "00000201-9B35-4933-9B10-52FFA9740042";
    public final static String SERVICE_UUID_DEFAULT = "00000200-9B35-4933-9B10-52FFA9740042";
    public final static String CCCD = "00002902-0000-1000-8000-00805f9b34fb";
    public final static String FILE_NAME = "sihua_wistband_test_vldo518.zip";


    /**
     * 处理语言类型
     */
    public static final String LOCALE_COUNTRY = "locale_country";
    public static final String LOCALE_LANGUAGE = "locale_language";

    /**
     * Each push code's value is the constant's name without the PUSH_ prefix; for example,
     * PUSH_MYEVENT holds MYEVENT.
     */
    public static final String PUSH_HOME = "HOME";//首页推荐
    public static final String PUSH_CONTACTS = "CONTACTS";//名片
    public static final String PUSH_EVENT = "EVENT";//展会详情
    public static final String PUSH_MATERIAL = "MATERIAL";//资料详情
    public static final String PUSH_MESSAGE = "MESSAGE";//系统消息
    public static final String PUSH_MYEVENT = "MYEVENT";//我的展会
    public static final String PUSH_MAP = "MAP";//地图
    public static final String PUSH_NOTICE = "NOTICE";//系统消息详情
    public static final String PUSH_MESSAGEDETAIL = "MESSAGEDETAIL";//消息详情
}
