/*
 * Unit tests of request signing. One checks getSignNo on a small map against a known digest. The
 * other checks a parameter builder's sign against getSignNo applied to only the request keys. The
 * Robolectric runner supplies the application that the AppUtil saved parameters and the builder
 * use.
 */
package pico.com.pico.exhibition.connect.net.Params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melvetix.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PICOUrlUtilTest {

    @Test
    public void theSignIsTheUpperCaseMd5OfTheSortedPairsBetweenTwoTokens() {
        Map<String, String> map = new HashMap<>();
        // HashMap order is unspecified and b goes in first, so the expected digest holds only if
        // the signer sorts the keys itself.
        map.put("b", "2");
        map.put("a", "1");
        // MD5 of "YOUR_SIGN_TOKENa1b2YOUR_SIGN_TOKEN"
        assertEquals("998B5A7405EFA5D6EE2A40FAE4112B08", PICOUrlUtil.getSignNo(map));
    }

    @Test
    public void aBuilderSendsTheUserButSignsOnlyTheRequestKeys() {
        // The builder reads these saved values as the exhibition and user ids.
        AppUtil.saveParam("customer_exhibition_id", "12");
        AppUtil.saveParam("customer_u_id", "34");
        Map<String, String> sent = PICOUrlUtil.getContactsDetailParams(RuntimeEnvironment.getApplication(), "56");
        assertEquals("34", sent.get("u"));
        assertEquals("android", sent.get("client"));
        assertNotNull(sent.get("v"));
        assertNotNull(sent.get("mac"));
        assertNotNull(sent.get("lan"));
        Map<String, String> signed = new HashMap<>();
        // Only these four keys are signed; u, v, mac and lan are sent too, so the sign matches
        // only if they were left out.
        for (String key : new String[]{"client", "timestamp", "exhibitionid", "attendeeid"}) {
            signed.put(key, sent.get(key));
        }
        assertEquals("56", signed.get("attendeeid"));
        assertEquals("12", signed.get("exhibitionid"));
        assertEquals(PICOUrlUtil.getSignNo(signed), sent.get("sign"));
    }
}
