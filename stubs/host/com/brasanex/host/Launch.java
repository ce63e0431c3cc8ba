// The start: stands in for the Android host. It starts the sheet server and GreenMail (SMTPS on
// localhost:465, user exam@localhost / secret) on this machine, launches the manifest's launcher
// activity under Robolectric, runs the main looper until the menu has come in, writes the window
// to target/screenshot.png and ends. Like Android, it first creates the manifest's providers
// (FirebaseInitProvider). Run it with the README's start command.
package com.brasanex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SMTPS needs the JDK's TLS provider
public class Launch {

    /** GreenMail with SMTPS on localhost:465, the mail server that strings.xml names. */
    public static GreenMail startMail() {
        GreenMail mail = new GreenMail(new ServerSetup(465, "localhost", ServerSetup.PROTOCOL_SMTPS));
        mail.setUser("exam@localhost", "exam@localhost", "secret");
        mail.start();
        return mail;
    }

    /** Creates the manifest's content providers, as Android does when the app's process starts. */
    public static void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
    }

    @Test
    public void start() throws Exception {
        SheetServer sheets = new SheetServer(Paths.get("stubs/sheets"), Paths.get("stubs/localhost.p12"));
        GreenMail mail = startMail();
        try {
            startProviders();
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity app = Robolectric.buildActivity(main, launcher).setup().get();
            int menu = app.getResources().getIdentifier("LVExpMainMenu", "id", app.getPackageName());
            ExpandableListView list = app.findViewById(menu);
            for (int i = 0; i < 500 && (list.getExpandableListAdapter() == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View window = app.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Menu loaded: " + list.getExpandableListAdapter().getGroupCount()
                    + " groups; screenshot written to target/screenshot.png");
        } finally {
            mail.stop();
            sheets.stop();
        }
    }
}
