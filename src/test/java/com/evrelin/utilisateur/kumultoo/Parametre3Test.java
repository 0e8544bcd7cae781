/*
 * Tests the parametre3 account screen opened from the menu's parametre button. Its three spinners
 * must list every voucher and ticket of the login answer, and a ticket chosen and sent with bpB
 * must reach the menu's code. A member with nothing, or an unreachable server, leaves the lists
 * empty, and the screen's buttons open the server's pages.
 */
package com.evrelin.utilisateur.kumultoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Parametre3Test {
    /**
     * Goes through a full login and the menu, so the screen opens with the intent that the menu
     * sent for this member.
     */
    static parametre3 account(String pseudo, String mdp) {
        MenuActivity menu = App.menu(pseudo, mdp);
        menu.findViewById(R.id.parametre).performClick();
        return App.follow(menu, parametre3.class);
    }

    private static String items(parametre3 screen, int spinner) {
        Spinner list = (Spinner) screen.findViewById(spinner);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is followed by a pipe, so an empty spinner gives an empty string and three
            // lists compare at once by concatenation.
            all.append(list.getItemAtPosition(i)).append('|');
        }
        return all.toString();
    }

    @Test
    public void listsTheMembersItemsAndTheMenuShowsTheChosenOnesCode() throws Exception {
        parametre3 screen = account("alice", "secret");
        int[] spinners = {R.id.spinBonAchat, R.id.spinBonAchatE, R.id.spinBillet};
        String[] keys = {"bonU", "bonE", "billet"};
        for (int i = 0; i < spinners.length; i++) {
            for (String id : App.login(keys[i])) {
                // Items begin with the id and a space; the space keeps an id from matching only as
                // the start of a longer one.
                assertTrue(id, items(screen, spinners[i]).contains(id + " "));
            }
        }
        assertTrue(App.text(screen, R.id.infoBE).contains("Utilisable chez : "));

        // The test relies on spinner position 1 holding the second ticket of the login answer.
        String billet = App.login("billet")[1];
        ((Spinner) screen.findViewById(R.id.spinBillet)).setSelection(1);
        // The selection listener runs through the main looper, so the looper is idled before
        // TextBillet is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.text(screen, R.id.TextBillet).startsWith(billet + " prix : "));

        screen.findViewById(R.id.bpB).performClick();
        MenuActivity menu = App.follow(screen, MenuActivity.class);
        assertEquals("Billets", App.text(menu, R.id.information));
        String code = App.qr((ImageView) menu.findViewById(R.id.imageView2));
        assertTrue(code, code.contains("applicode=" + billet + "&compeudo=alice&typeserv=billet&"));
    }

    @Test
    public void aMemberWithNothingGetsEmptyLists() {
        parametre3 screen = account("bob", "azerty");
        assertEquals("", items(screen, R.id.spinBonAchat) + items(screen, R.id.spinBonAchatE) + items(screen, R.id.spinBillet));
        assertEquals("Vous avez 0€", App.text(screen, R.id.textPorteMonnaie));
    }

    @Test
    public void noAnswerLeavesTheListsEmptyAndTheScreenOpens() {
        App.menu("alice", "secret");
        App.offline(() -> {
            parametre3 screen = App.start(parametre3.class, null).get();
            assertEquals("", items(screen, R.id.spinBonAchat) + items(screen, R.id.spinBonAchatE) + items(screen, R.id.spinBillet));
            // With no answer the amount is empty, so nothing stands between the words and the euro
            // sign.
            assertEquals("Vous avez €", App.text(screen, R.id.textPorteMonnaie));
        });
    }

    @Test
    public void linksOpenTheServersPages() throws Exception {
        parametre3 screen = account("alice", "secret");
        int[] buttons = {R.id.bpReseau, R.id.fidelys, R.id.bpCompt, R.id.bfidelys};
        String[] pages = {"Le réseau", "Cartes de alice", "Compte de alice", "Cartes de alice"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            App.follow(screen, webview.class);
            String url = shadowOf(webview.mWebView).getLastLoadedUrl();
            assertTrue(url, App.fetch(url).contains(pages[i]));
        }
        screen.findViewById(R.id.retour).performClick();
        App.follow(screen, MenuActivity.class);
        screen.findViewById(R.id.disconnect).performClick();
        App.follow(screen, loginActivity.class);
        // After logout, the three static URLs of parametre3 and the login answer must all be
        // empty; concatenating them checks the four at once.
        assertEquals("", parametre3.urlreseau + parametre3.urlFidelys + parametre3.urlbpCompt + loginActivity.reponse);
    }
}
