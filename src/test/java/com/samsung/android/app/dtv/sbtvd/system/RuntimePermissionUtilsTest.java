/*
 * Drives the runtime permission helper from an activity built under a dark AppCompat theme, and
 * checks which of two paths a storage request takes. When the permission already carries the
 * preferences flag, checkAndRequest shows the app's rationale dialog and sends no system request.
 * Otherwise it sends the system request and leaves requestPending set. Each test starts with
 * cleared preferences and dialog shadows, and ends by dismissing the helper's dialog.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.w.AppPreferencesImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionUtilsTest {
    private static final List<String> STORAGE = List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the cached preferences object so that a flag set by one test is not kept for the
        // next.
        ReflectionHelpers.setStaticField(AppPreferencesImpl.class, "instance", null);
        // The player asks, under its dark theme.
        ActivityController<Activity> asking = Robolectric.buildActivity(Activity.class);
        // The theme must be set before setup() runs onCreate; otherwise the activity inflates
        // under its default theme and the text colour check below no longer tests the dark case.
        asking.get().setTheme(R.style.Theme_AppCompat_NoActionBar);
        activity = asking.setup().get();
        // Forgets dialogs from earlier tests, so a null latest dialog in the second test means
        // none was shown in that test.
        ShadowAlertDialog.reset();
    }

    @After
    public void tearDown() {
        // Dismisses any rationale dialog the test left showing, so it does not carry into the next
        // test.
        RuntimePermissionUtils.dismissDialog();
    }

    @Test
    public void neverAskAgainRefusalGetsTheRationaleDialog() {
        // The screens flag every permission the system prompt answered.
        AppPreferences.obtain(activity).setFlag(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RuntimePermissionUtils.getInstance().checkAndRequest(activity, STORAGE, 1, (code, permissions, results) -> { });

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The flag sends the request to the dialog alone, so no system request is recorded.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        TextView body = dialog.findViewById(R.id.request_permission_rationale_body);
        assertEquals(activity.getString(R.string.request_permission_rationale_preloaded, activity.getString(R.string.app_name)),
                body.getText().toString());
        ListView list = dialog.findViewById(R.id.request_permission_rationale_list);
        assertEquals(1, list.getAdapter().getCount());
        // Its texts are dark on the light dialog.
        TextView permission = list.getAdapter().getView(0, null, list).findViewById(R.id.request_permission_rationale_text);
        // A luminance below 0.5 counts as dark. Both the body and the list row must pass, even
        // though the activity's own theme is dark.
        assertTrue(Color.luminance(body.getCurrentTextColor()) < 0.5f && Color.luminance(permission.getCurrentTextColor()) < 0.5f);

        // Cancel under request code 1 closes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted before the activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The refusal is settled, so no request is left waiting.
        assertFalse(RuntimePermissionUtils.getInstance().requestPending);
    }

    @Test
    public void firstRequestGoesToTheSystemPrompt() {
        RuntimePermissionUtils.getInstance().checkAndRequest(activity, STORAGE, 1, (code, permissions, results) -> { });

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(STORAGE, List.of(request.requestedPermissions));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // This stays true because the system prompt has not answered yet.
        assertTrue(RuntimePermissionUtils.getInstance().requestPending);
    }
}
