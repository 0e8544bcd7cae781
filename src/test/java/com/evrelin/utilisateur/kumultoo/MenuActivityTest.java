/*
 * Checks the member menu's QR codes and its navigation. Each code is read back by decoding
 * imageView2's bitmap, and tap also matches it against the last GenerateQRCode log entry, so the
 * shown text and the built text must agree. Expected values come from the login answer through
 * App.login, for members with both voucher kinds, with only universal vouchers, or with none.
 */
package com.evrelin.utilisateur.kumultoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /** Taps button and decodes imageView2, which holds exactly the text that MenuActivity built and logged. */
    private static String tap(MenuActivity menu, int button) throws Exception {
        menu.findViewById(button).performClick();
        String code = App.qr((ImageView) menu.findViewById(R.id.imageView2));
        // ShadowLog keeps every entry of the test, so the last one under this tag belongs to this
        // tap.
        List<ShadowLog.LogItem> built = ShadowLog.getLogsForTag("GenerateQRCode");
        assertEquals(built.get(built.size() - 1).msg, code);
        assertTrue(code, code.startsWith("http://www.carteclient.example/kumulo/kumulo.nsf/BaLECTUREappli?"));   // "serve" in typeserv only
        return code;
    }

    @Test
    public void openingShowsTheLoyaltyCardsCode() throws Exception {
        MenuActivity menu = App.menu("alice", "secret");
        assertEquals("Carte de fidélité", App.text(menu, R.id.information));
        String code = App.qr((ImageView) menu.findViewById(R.id.imageView2));
        // Before any tap, the menu shows the loyalty card code, with the fixed applicode bonIci
        // and activer=oui.
        assertTrue(code, code.contains("/BaLECTUREappli?openagent&applicode=bonIci&compeudo=alice&typeserv=fidelys&activer=oui"));
    }

    @Test
    public void buttonsShowTheCodeOfTheFirstVoucherTicketWalletAndCard() throws Exception {
        MenuActivity menu = App.menu("alice", "secret");
        String bon = tap(menu, R.id.BpBondachat);   // alice has both kinds: the exclusive one comes first
        assertEquals("Bons d'achats exclusifs", App.text(menu, R.id.information));
        // App.login("bonE")[0] is the first name in the bonE list of the login answer. The value
        // is checked with endsWith, so valbonBE must be the code's last parameter.
        assertTrue(bon, bon.contains("applicode=" + App.login("bonE")[0] + "&compeudo=alice&typeserv=bonBE&activer=oui"));
        assertTrue(bon, bon.endsWith("&valbonBE=" + App.login("valbonBE")[0]));

        String billet = tap(menu, R.id.bpBillet);
        assertEquals("Billet", App.text(menu, R.id.information));
        assertTrue(billet, billet.contains("applicode=" + App.login("billet")[0] + "&compeudo=alice&typeserv=billet&"));

        assertTrue(tap(menu, R.id.bpPortemonaie).contains("&compeudo=alice&typeserv=portmonnaint&"));
        assertEquals("Porte-monnaie", App.text(menu, R.id.information));
        assertTrue(tap(menu, R.id.BpPassKumy).contains("&compeudo=alice&typeserv=fidelys&"));
        assertEquals("Carte de fidélité", App.text(menu, R.id.information));
    }

    @Test
    public void aMemberWithUniversalVouchersOnlyGetsTheFirst() throws Exception {
        MenuActivity menu = App.menu("carole", "soleil");
        String bon = tap(menu, R.id.BpBondachat);
        assertEquals("Bons d'achats universels", App.text(menu, R.id.information));
        assertTrue(bon, bon.contains("applicode=" + App.login("bonU")[0] + "&compeudo=carole&typeserv=bonBU&activer=oui"));
        assertTrue(bon, bon.endsWith("&valbonBU=" + App.login("valbonBU")[0]));
    }

    @Test
    public void aMemberWithoutVoucherOrTicketIsToldSo() {
        MenuActivity menu = App.menu("bob", "azerty");
        menu.findViewById(R.id.BpBondachat).performClick();
        // bob holds neither, so each button only changes the information text, and imageView2
        // keeps the kumultoo drawable instead of a code.
        assertEquals("il n'y a pas de bon d'achat", App.text(menu, R.id.information));
        menu.findViewById(R.id.bpBillet).performClick();
        assertEquals("il n'y a pas de billet", App.text(menu, R.id.information));
        assertEquals(R.drawable.kumultoo, shadowOf(((ImageView) menu.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void navigation() throws Exception {
        MenuActivity menu = App.menu("alice", "secret");
        menu.findViewById(R.id.Fidelys).performClick();
        App.follow(menu, webview.class);
        // webview.mWebView is static, so the address the new activity loaded is read from the
        // class; it must be the one MenuActivity published in urlFidelys.
        assertEquals(MenuActivity.urlFidelys, shadowOf(webview.mWebView).getLastLoadedUrl());
        assertTrue(MenuActivity.urlFidelys.contains("/mescartefidelys?OpenForm&pseudo=alice&par=alice&"));
        // Fetching it through the proxy checks that it really yields alice's cards page.
        assertTrue(App.fetch(MenuActivity.urlFidelys).contains("Cartes de alice"));

        menu.findViewById(R.id.parametre).performClick();
        assertEquals(parametre3.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.scanner).performClick();
        // A pause stops the camera and the resume must start it again; cameraOn sees this through
        // the scanner view's private handler thread.
        assertTrue(App.cameraOn(App.pauseAndResume(App.follow(menu, pagepourscan.class))));

        menu.findViewById(R.id.disconnect).performClick();
        assertEquals(loginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Logout empties the static login answer and rebuilds urlFidelys with the literal
        // pseudonime in place of a member name.
        assertEquals("", loginActivity.reponse);
        assertTrue(MenuActivity.urlFidelys.contains("pseudo=pseudonime"));
    }
}
