package com.evrelin.utilisateur.kumultoo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import me.dm7.barcodescanner.core.BarcodeScannerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

/** Plays the app as a user does, against the stand-in server that the build starts. */
class App {
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume and makes the screen visible, so an activity
        // starts its camera or loads its data before the test touches it.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Opens the screen that the activity started last, with the intent it started. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Each call takes the intent off the queue, so the next follow on the same activity sees
        // the next screen started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent).get();
    }

    static loginActivity connect(loginActivity login, String pseudo, String mdp) {
        ((EditText) login.findViewById(R.id.pseudo)).setText(pseudo);
        ((EditText) login.findViewById(R.id.mdp)).setText(mdp);
        login.findViewById(R.id.connexion).performClick();
        return login;
    }

    /** Disconnects the session left open, logs in on the login screen that opens and opens the menu. */
    static MenuActivity menu(String pseudo, String mdp) {
        MenuActivity open = start(MenuActivity.class, null).get();
        open.findViewById(R.id.disconnect).performClick();
        // Read from the inside out: open the login screen, fill it in and submit it, then open the
        // menu that it starts.
        return follow(connect(follow(open, loginActivity.class), pseudo, mdp), MenuActivity.class);
    }

    /** A merchant scans a code from the menu's scanner and gets traitementScan. */
    static traitementScan scan(String code) {
        MenuActivity merchant = menu("boulangerie", "pain");
        merchant.findViewById(R.id.scanner).performClick();
        pagepourscan scanner = follow(merchant, pagepourscan.class);
        // handleResult is called directly because nothing decodes camera frames in these tests.
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        return follow(scanner, traitementScan.class);
    }

    /** Runs what the user does while the server can't be reached. */
    static void offline(Runnable user) {
        String port = System.getProperty("http.proxyPort");
        // Sends every request through the proxy to port 1 instead of the server, so no answer ever
        // comes back.
        System.setProperty("http.proxyPort", "1");
        try {
            user.run();
        } finally {
            // The setting is restored even when an assertion in user fails, so the tests that
            // follow still reach the server.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Pauses and resumes the screen, as a dialog over it or the screen going off does. */
    static <T extends Activity> T pauseAndResume(T screen) {
        // Only pause and resume: the activity keeps its views and fields, as it does under a
        // dialog.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        return screen;
    }

    /** Whether the screen's scanner view has its camera started: startCamera makes its thread, stopCamera ends it. */
    static boolean cameraOn(Activity screen) throws Exception {
        // The field is private to the scanner library, so it is read by reflection.
        // getDeclaredField throws NoSuchFieldException if the library has no such field.
        Field thread = BarcodeScannerView.class.getDeclaredField("mCameraHandlerThread");
        thread.setAccessible(true);
        // Child 0 of the content frame is the view that the activity gave to setContentView.
        return thread.get(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)) != null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The values of key in the login answer, a list split on "_". */
    static String[] login(String key) {
        // The key must be followed by "=", so "bonU" never matches "valbonBU=". For example
        // "bonU=B1_B2" gives {"B1", "B2"}. A key that is absent gives null.
        for (String part : loginActivity.reponse.split("&")) {
            if (part.startsWith(key + "=")) {
                return part.substring(key.length() + 1).split("_");
            }
        }
        return null;
    }

    static String qr(ImageView view) throws Exception {
        // The cast throws if the view still shows a drawable that is not a bitmap, such as a
        // resource image.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // decode throws NotFoundException when the image holds no readable QR code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    static String fetch(String url) throws Exception {
        // The delimiter "\\A" makes next() return the whole body at once. An empty body throws
        // NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return all.next();
        }
    }
}
