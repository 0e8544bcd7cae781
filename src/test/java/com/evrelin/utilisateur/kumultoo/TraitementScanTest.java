/*
 * Plays a merchant validating what a member's QR code shows. The member's menu makes the code,
 * App.scan feeds it to the scanner of the merchant boulangerie and opens traitementScan, and
 * valider taps the button and returns the result page's address. The tests then log in again or
 * reread the account screen to see the server's state change: a used voucher disappears and a
 * wallet is debited.
 */
package com.evrelin.utilisateur.kumultoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TraitementScanTest {
    /** The code that the member's menu shows after a tap on button. */
    private static String code(int button) throws Exception {
        return code("alice", "secret", button);
    }

    private static String code(String pseudo, String mdp, int button) throws Exception {
        MenuActivity menu = App.menu(pseudo, mdp);
        menu.findViewById(button).performClick();
        // The code is decoded from the bitmap rather than taken from MenuActivity, so the scan
        // gets exactly what a camera would read.
        return App.qr((ImageView) menu.findViewById(R.id.imageView2));
    }

    /** Validates and returns the result page that webview opens. */
    private static String valider(traitementScan screen) throws Exception {
        screen.findViewById(R.id.valider).performClick();
        App.follow(screen, webview.class);
        return shadowOf(webview.mWebView).getLastLoadedUrl();
    }

    private static String wallet() {
        // Reads the wallet text from alice's account screen; opening that screen logs her in again
        // and so fetches the current balance.
        return App.text(Parametre3Test.account("alice", "secret"), R.id.textPorteMonnaie);
    }

    @Test
    public void aValidatedVoucherIsUsedUp() throws Exception {
        String code = code("carole", "soleil", R.id.BpBondachat);
        String bon = App.login("bonU")[0], valeur = App.login("valbonBU")[0];
        traitementScan screen = App.scan(code);
        assertEquals("Bon universelle d'une valeur de " + valeur + "€", App.text(screen, R.id.probleme));
        // A voucher carries its own value, so the amount field stays hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.argent).getVisibility());
        String result = valider(screen);
        assertTrue(result, result.startsWith("http://") && result.contains("applicode=" + bon + "&etat=valide"));
        assertTrue(App.fetch(result).contains("validé"));

        App.menu("carole", "soleil");
        // The fresh login answer no longer lists the voucher, and a second scan of the same code
        // is refused.
        assertFalse(Arrays.asList(App.login("bonU")).contains(bon));
        assertTrue(valider(App.scan(code)).contains("applicode=" + bon + "&etat=refuse"));
    }

    @Test
    public void walletAndCardAskForAnAmount() throws Exception {
        String before = wallet();
        traitementScan screen = App.scan(code(R.id.bpPortemonaie));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.argent).getVisibility());
        screen.findViewById(R.id.valider).performClick();
        // An empty amount shows this error and starts no result page, so the balance stays
        // unchanged.
        assertEquals("Saissez une somme", App.text(screen, R.id.erreur));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(before, wallet());

        screen = App.scan(code(R.id.bpPortemonaie));
        ((EditText) screen.findViewById(R.id.argent)).setText("2");
        assertTrue(valider(screen).contains("typeserv=portmonnaint&applicode=2&etat=valide"));
        // Strips every non-digit, e.g. "Vous avez 50€" gives 50; this works only while the balance
        // is a whole number.
        int solde = Integer.parseInt(before.replaceAll("\\D", ""));
        assertEquals("Vous avez " + (solde - 2) + "€", wallet());

        screen = App.scan(code(R.id.bpPortemonaie));
        ((EditText) screen.findViewById(R.id.argent)).setText(String.valueOf(solde + 100));
        assertTrue(valider(screen).contains("&etat=refuse&motif=solde-insuffisant"));

        screen = App.pauseAndResume(App.scan(code(R.id.BpPassKumy)));   // the scan outlives a pause
        ((EditText) screen.findViewById(R.id.argent)).setText("7");
        // The card code carries fid=U, and the typed amount 7 appears as montant in the result
        // address.
        assertTrue(valider(screen).contains("typeserv=fidelys&applicode=&fid=U&montant=7&etat=valide"));
    }

    @Test
    public void retourAndDisconnect() throws Exception {
        traitementScan screen = App.scan(code(R.id.BpPassKumy));
        screen.findViewById(R.id.retour).performClick();
        App.follow(screen, MenuActivity.class);
        screen.findViewById(R.id.disconnect).performClick();
        App.follow(screen, loginActivity.class);
        assertEquals("", loginActivity.reponse);
    }
}
