/*
 * Runs the app once as a phone would and reports what the chosen activity shows. Storage,
 * permissions and services are prepared before any activity exists. Any first-access wizard that
 * the activity requests is run to its end before the activity resumes. The screen is read only
 * after the looper has run, and the setup is undone at the end.
 */
package com.samsung.android.app.dtv.sbtvd;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.dtv.sbtvd.ui.firstaccess.MtvUiFirstAccessActivity;

import hit.peer.LogCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): the application as the manifest names it, then the launcher activity, or the
 * activity named by -Dstart.activity, brought to resumed. Prints the texts on screen and saves
 * target/screen.png. Not part of the test run; started with -Dtest=StartApp. The tuner stand-in
 * receives stubs/broadcast/sample.json unless -Dsbtvd.broadcast names another file; the phone is
 * Phone's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Phone.class, Phone.PlatformTabHost.class, Phone.PlatformTabSpec.class, Phone.PlatformTabActivity.class,
        Phone.TabActivities.class, Phone.MediaStoreResolver.class, Phone.MediaScanner.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        // Set before Phone.setUp so everything started from here on sees a broadcast file; a value
        // given on the command line is kept.
        if (System.getProperty("sbtvd.broadcast") == null) {
            System.setProperty("sbtvd.broadcast", "stubs/broadcast/sample.json");
        }
        Phone.setUp();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("log collector: " + System.getProperty(LogCollector.FILE));
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            // The first launcher match is used; with none, the name stays empty, Class.forName
            // fails and the catch below ends the run.
            name = found.isEmpty() ? "" : found.get(0).activityInfo.name;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("activity " + name + " is not in the build yet: started the application only");
            return;
        }
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type);
        // The activity is only created and started, not resumed, so a result it asks for while
        // starting can be delivered before it resumes.
        Activity activity = started.create().start().get();
        // An activity that opens the first-access wizard from its start shows only after it: the
        // wizard's two notices are passed, its scan runs, and its result goes back.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        if (asked != null && MtvUiFirstAccessActivity.class.getName().equals(asked.intent.getComponent().getClassName())) {
            System.out.println("first access: " + asked.intent.getComponent().getShortClassName());
            ActivityController<MtvUiFirstAccessActivity> wizard = Robolectric.buildActivity(MtvUiFirstAccessActivity.class, asked.intent).setup();
            // Each click passes one of the wizard's notices, and the idle between them runs what
            // the first click posted.
            wizard.get().findViewById(R.id.first_access_button).performClick();
            ShadowLooper.idleMainLooper();
            wizard.get().findViewById(R.id.confirm_btn).performClick();
            // Runs up to 600 steps of 100 ms, which is 60 s of looper time, with a 10 ms real
            // sleep each so work on other threads can progress. The loop ends as soon as the
            // wizard finishes.
            for (int i = 0; i < 600 && !wizard.get().isFinishing(); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            // Whatever result code and data the wizard set go to the activity's onActivityResult,
            // even if the loop ran out before the wizard finished.
            shadowOf(activity).receiveResult(asked.intent, shadowOf(wizard.get()).getResultCode(), shadowOf(wizard.get()).getResultIntent());
            wizard.pause().stop().destroy();
        }
        // visible attaches the window so the decor view gets a size and can be drawn.
        started.resume().visible();
        // Lets the tuner start and the screen settle.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        System.out.println("activity: " + type.getName() + " resumed");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // gives a 1x1 image.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png (" + width + "x" + height + ")");
        Phone.tearDown();
    }

    // Walks the views depth first in child order. A view that is not VISIBLE is skipped with all
    // its children, and empty texts are not printed.
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
