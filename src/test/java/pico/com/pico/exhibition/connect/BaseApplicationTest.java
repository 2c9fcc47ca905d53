/*
 * Checks that the application Robolectric builds from the manifest is BaseApplication, registered
 * as its singleton. It also checks what startup left behind: a push service with a device id, an
 * initialised Fresco, a notification channel named after the package, and a Volley request queue.
 */
package pico.com.pico.exhibition.connect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void theManifestsApplicationStartsWithPushFrescoAndItsChannel() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof BaseApplication);
        assertSame(context, BaseApplication.getInstance());
        assertNotNull(PushServiceFactory.getCloudPushService().getDeviceId());
        assertTrue(Fresco.hasBeenInitialized());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(context.getPackageName()));
        assertNotNull(BaseApplication.getInstance().getRequestQueue());
    }
}
