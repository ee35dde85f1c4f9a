/*
 * Tests the install-result receiver under Robolectric by broadcasting intents that carry a
 * PackageInstaller status, then checking which toast appears or which activity starts. Every test
 * sends through one helper that drains the main looper, so the receiver has run before any
 * assertion reads ShadowToast or the started activities.
 */
package xyz.lg409601.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.widget.Toast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstallResultReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Sent to the application context, so the manifest's registration delivers it.
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so without idling it the receiver would not
        // have run and no toast would exist yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent result(int status) {
        return new Intent(InstallResultReceiver.ACTION).putExtra(PackageInstaller.EXTRA_STATUS, status);
    }

    @Test
    public void showsResultAsLongToast() {
        send(result(PackageInstaller.STATUS_SUCCESS));
        assertEquals("升级包已安装", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // No EXTRA_STATUS here; the expected text shows Integer.MIN_VALUE, so a missing status is
        // reported as that number.
        send(new Intent(InstallResultReceiver.ACTION));
        assertEquals("安装未完成（-2147483648）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startsConfirmationWithoutToast() {
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        send(result(PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(confirm.getAction(), started.getAction());
        // Masking checks only the NEW_TASK bit, which a start from a non-activity context needs;
        // other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void asksForConfirmationWithoutIntent() {
        // Without EXTRA_INTENT nothing can be launched, so the receiver falls back to a toast.
        send(result(PackageInstaller.STATUS_PENDING_USER_ACTION));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("请在系统界面确认安装", ShadowToast.getTextOfLatestToast());
    }
}
