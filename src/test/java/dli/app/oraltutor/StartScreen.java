/*
 * Starts the app as a user would and captures the result. It starts the server on the port of the
 * host that the app's resources select, and copies the seed file's device accounts into the app's
 * preferences. It then builds MainActivity and waits until the session, the user data and a
 * non-empty wall list all exist. After stopping the server, it prints the visible texts of the
 * window and draws the decor view into target/screen.png. The native graphics mode makes the
 * drawing produce real pixels.
 */
package dli.app.oraltutor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dli.model.DrupalUserData;
import dli.model.MsgWallData;
import dli.model.singleton.AppHost;
import dli.model.singleton.Singleton;
import dli.server.DrupalStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B -q test -Dtest=StartScreen): starts the server stand-in where
 * the app's host setting points, then the app from MainActivity with the seed's stored account,
 * lets the start run, prints the texts on the screen and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        AppHost.reset();
        Context app = RuntimeEnvironment.getApplication();
        // The integer resource host is the index into the hosts array; the server listens on that
        // URL's port.
        String host = app.getResources().getStringArray(R.array.hosts)[app.getResources().getInteger(R.integer.host)];
        DrupalStandIn server = new DrupalStandIn(Uri.parse(host).getPort());
        // The seed is read as UTF-8, and only its "device" object is used.
        JSONObject device = new JSONObject(new String(Files.readAllBytes(new File(DrupalStandIn.SEED).toPath()), "UTF-8"))
                .getJSONObject("device");
        // These are the same preference file and keys StartTest uses for stored accounts. commit
        // writes them synchronously, so they are in place before the activity starts.
        app.getSharedPreferences("Oral_Tutor", Context.MODE_PRIVATE).edit()
                .putString("accountList", device.getJSONArray("accountList").toString())
                .putInt("inUse", device.getInt("inUse")).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The null checks come before getMsgList().length(), so the condition never dereferences a
        // missing session or list.
        AppHost.runUntil(() -> Singleton.getOperationData() != null
                && DrupalUserData.getData(Singleton.getOperationData()).getUserData() != null
                && MsgWallData.getData(Singleton.getOperationData()).getMsgList() != null
                && MsgWallData.getData(Singleton.getOperationData()).getMsgList().length() > 0);
        // Everything to be shown is loaded at this point, so the printing and drawing run without
        // the server.
        server.stop();

        View screen = main.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument of 100 has no effect on the file.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A TextView is printed only when part of it is on screen and its text is not empty.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        // Children are visited only when the group is shown, so hidden subtrees are skipped whole.
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
