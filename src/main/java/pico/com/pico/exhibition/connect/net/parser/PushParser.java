/*
 * Holds three string keys, logout, newfriend and friendmsg, as public constants, and adds no
 * parsing methods.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.melvetix.parser.BaseParser;

public class PushParser extends BaseParser {
    public final static String LOGOUT = "logout";
    public final static String NEWFRIEND = "newfriend";
    public final static String FRIENDMSG = "friendmsg";
}
