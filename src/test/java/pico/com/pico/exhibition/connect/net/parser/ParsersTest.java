/*
 * Plain JUnit tests with no Robolectric runner that feed reply JSON strings to FriendParser and
 * inspect the resulting PICOBaseModel. Two replies with code 200 check that fields, nested lists
 * and booleans reach the typed models. A third, with an error code, checks that the message
 * survives and the data is never decoded.
 */
package pico.com.pico.exhibition.connect.net.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvetix.model.PICOBaseModel;

import org.junit.Test;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.ContactsModel;

/** The parsers decode data into the models only on code 200; otherwise the message is kept. */
public class ParsersTest {

    @Test
    public void anObjectReplyFillsTheModelAndItsLists() {
        // Ids come as strings at the top level but as numbers inside the nested lists, and the
        // model keeps each type as sent.
        PICOBaseModel model = FriendParser.getContactsDetailData("{\"code\":200,\"message\":\"ok\",\"data\":"
                + "{\"attendeeid\":\"9\",\"fullname\":\"Ann Lee\",\"status\":\"2\",\"stars\":\"3\",\"sendingstate\":true,"
                + "\"relations\":[{\"relationid\":4,\"relationname\":\"Buyer\",\"selected\":true}],"
                + "\"materials\":[{\"materialid\":5}]}}");
        // getResult is untyped, so each call site casts to the type that parser builds.
        ContactsModel contact = (ContactsModel) model.getResult();
        assertEquals("9", contact.getAttendeeid());
        assertEquals("Ann Lee", contact.getFullname());
        assertEquals("3", contact.getStars());
        assertTrue(contact.isSendingstate());
        assertEquals(4, contact.getRelations().get(0).getRelationid());
        assertTrue(contact.getRelations().get(0).isSelected());
        assertEquals(5, contact.getMaterials().get(0).getMaterialid());
    }

    @Test
    public void aListReplyGivesAnArrayListTheScreensCast() {
        PICOBaseModel model = FriendParser.getContactsListData("{\"code\":200,\"message\":\"ok\",\"data\":"
                + "[{\"attendeeid\":\"1\",\"relationid\":2},{\"attendeeid\":\"3\",\"contacttype\":\"1\",\"maxlimit\":true}]}");
        // An unchecked cast: the result must be an ArrayList, because the screens cast it the same
        // way.
        ArrayList<ContactsModel> list = (ArrayList<ContactsModel>) model.getResult();
        assertEquals(2, list.size());
        assertEquals(2, list.get(0).getRelationid());
        assertEquals("1", list.get(1).getContacttype());
        assertTrue(list.get(1).isMaxlimit());
    }

    @Test
    public void anErrorReplyKeepsTheMessageAndDecodesNothing() {
        // The data is not JSON at all, so a passing test also shows it is never read when the code
        // is 401.
        PICOBaseModel model = FriendParser.getContactsListData("{\"code\":401,\"message\":\"bad sign\",\"data\":\"not json\"}");
        assertEquals("bad sign", model.getMessage());
        assertNull(model.getResult());
    }
}
