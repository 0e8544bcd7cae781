/*
 * Checks the parametre screen after a login: it shows the wallet in lower-case text, lists
 * universal and exclusive vouchers with their values, and opens two server pages in the browser.
 * parametre2 is only checked to inflate a layout holding spinBonAchat.
 */
package com.evrelin.utilisateur.kumultoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParametreTest {
    @Test
    public void listsTheVouchersWithTheirValuesAndTheWallet() throws Exception {
        App.menu("alice", "secret");
        parametre screen = App.start(parametre.class, null).get();
        // The amount may be whole or have decimals, e.g. "vous avez 12.5€".
        assertTrue(App.text(screen, R.id.textPorteMonnaie).matches("vous avez \\d+(\\.\\d+)?€"));
        Spinner u = (Spinner) screen.findViewById(R.id.spinBonAchat);
        assertEquals(App.login("bonU").length, u.getCount());
        // Only the first item is compared, pairing the first bonU name with the first valbonBU
        // value of the answer.
        assertEquals(App.login("bonU")[0] + " bon de " + App.login("valbonBU")[0] + "€", u.getItemAtPosition(0));
        Spinner e = (Spinner) screen.findViewById(R.id.spinBonAchatE);
        assertEquals(App.login("bonE")[0] + " bon d'une valeur de " + App.login("valbonBE")[0] + "€", e.getItemAtPosition(0));

        int[] buttons = {R.id.bpReseau, R.id.fidelys};
        String[] pages = {"Le réseau", "Cartes de alice"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent browser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(App.fetch(browser.getDataString()).contains(pages[i]));
        }
    }

    @Test
    public void parametre2OpensItsLayout() {
        assertNotNull(App.start(parametre2.class, null).get().findViewById(R.id.spinBonAchat));
    }
}
