/*
 * Drives the login screen under Robolectric: launch, good and wrong logins, an empty field, an
 * unreachable server, the help links and the scanner reachable before login. Each test reads the
 * server's answer from the static loginActivity.reponse and checks which screen, if any, the
 * activity started next.
 */
package com.evrelin.utilisateur.kumultoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void theLauncherLogsInAndOpensTheMenuWithTheMembersAnswer() {
        // Resolving the package's launch intent proves that the manifest makes loginActivity the
        // launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evrelin.utilisateur.kumultoo");
        assertEquals(loginActivity.class.getName(), launch.getComponent().getClassName());
        loginActivity login = App.connect(App.start(loginActivity.class, launch).get(), "alice", "secret");
        MenuActivity menu = App.follow(login, MenuActivity.class);
        assertTrue(loginActivity.reponse.startsWith("inters&denpseud=alice&"));
        assertEquals("alice", MenuActivity.pseudonime);
        assertEquals("Carte de fidélité", App.text(menu, R.id.information));
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsTheErrorAndOpensNothing() {
        loginActivity wrong = App.connect(App.start(loginActivity.class, null).get(), "alice", "faux");
        // A wrong password gets an answer containing mauvais; the error view must show and no
        // screen may start.
        assertTrue(loginActivity.reponse.contains("mauvais"));
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.erreurSaisie).getVisibility());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        App.follow(App.connect(wrong, "alice", "secret"), MenuActivity.class);   // a second try sends the new password

        loginActivity empty = App.connect(App.start(loginActivity.class, null).get(), "alice", "");
        // With an empty password, reponse must stay empty rather than hold any answer, and the
        // same error view shows.
        assertEquals("", loginActivity.reponse);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.erreurSaisie).getVisibility());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void noAnswerSaysThereIsNoInternet() {
        // App.offline points the HTTP proxy at port 1 while the lambda runs, so the login request
        // cannot connect and the error view must carry the no-internet text.
        App.offline(() -> {
            loginActivity login = App.connect(App.start(loginActivity.class, null).get(), "alice", "secret");
            assertEquals("Vous n'etes pas connecter a internet", App.text(login, R.id.erreurSaisie));
            assertNull(shadowOf(login).getNextStartedActivity());
        });
    }

    @Test
    public void linksOpenTheBrowser() {
        loginActivity login = App.start(loginActivity.class, null).get();
        int[] links = {R.id.inscription, R.id.mdpoublier, R.id.probleme};
        String[] pages = {"frmajoutmemappli", "motpassperduappli", "infoapplif"};
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i]).performClick();
            Intent browser = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // The data string is the failure message, so a wrong link reports the address it
            // actually opened.
            assertTrue(browser.getDataString(), browser.getDataString().contains("/" + pages[i] + "?OpenForm"));
        }
    }

    @Test
    public void scanFromLoginGoesBackToLoginForAKumultooCodeElseToTheBrowser() throws Exception {
        // Logging in first leaves alice's answer in the static reponse before a fresh login screen
        // is started.
        App.menu("alice", "secret");   // resul=oui
        loginActivity login = App.start(loginActivity.class, null).get();
        login.findViewById(R.id.scanner).performClick();
        pagepourscan2 scanner = App.follow(login, pagepourscan2.class);

        // An address on the kumultoo host must bring back loginActivity, while any other address
        // must become an ACTION_VIEW intent carrying the scanned text.
        scanner.handleResult(new Result("http://www.kumultoo.example/carte", null, null, BarcodeFormat.QR_CODE));
        assertEquals(loginActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());

        scanner.handleResult(new Result("http://www.example.org/page", null, null, BarcodeFormat.QR_CODE));
        Intent browser = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.org/page", browser.getDataString());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // happens for plain text. The scanner must live through that and still restart its camera
        // after a pause.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        scanner.handleResult(new Result("bonjour", null, null, BarcodeFormat.QR_CODE));   // no app opens plain text
        assertTrue(App.cameraOn(App.pauseAndResume(scanner)));
    }
}
