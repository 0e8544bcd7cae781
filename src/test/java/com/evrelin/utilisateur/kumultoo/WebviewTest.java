/*
 * Tests how webview steps through a member's cards, tickets and vouchers. tap loads alice's cards
 * page as the menu does, finds a link by its text in the fetched HTML, and hands the link's href
 * to MyBrowser.shouldOverrideUrlLoading as a click would. The checks then read webview's static
 * fields: the QR image, the title, the plus and minus buttons and the image web view.
 */
package com.evrelin.utilisateur.kumultoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebviewTest {
    /** Opens the member's cards page from the menu and taps its link whose text is given. */
    private static ActivityController<webview> tap(String link) throws Exception {
        MenuActivity menu = App.menu("alice", "secret");
        menu.findViewById(R.id.Fidelys).performClick();
        ActivityController<webview> page = App.start(webview.class, shadowOf(menu).getNextStartedActivity());
        // The link text goes into the pattern unescaped, so it must hold no regex metacharacters.
        Matcher a = Pattern.compile("href=\"([^\"]*)\">" + link + "<").matcher(App.fetch(shadowOf(webview.mWebView).getLastLoadedUrl()));
        assertTrue(link, a.find());
        // Calling the override directly plays a click on the link inside mWebView.
        new MyBrowser().shouldOverrideUrlLoading(webview.mWebView, a.group(1));
        return page;
    }

    private static String qr() throws Exception {
        return App.qr(webview.myImage);
    }

    @Test
    public void cardsLinkShowsEachCardsCodeImageAndTitle() throws Exception {
        ActivityController<webview> page = tap("Mes cartes de fidélité");
        assertEquals("Carte de fidélité", webview.titre.getText().toString());
        assertEquals(View.VISIBLE, webview.plus.getVisibility());
        assertTrue(qr(), qr().contains("applicode=&fid=F1&montant=&compeudo=alice&typeserv=fidelys&activer=oui"));
        // oWebView loads the card's image, whose path ends with the card's album folder and file
        // name from the link.
        assertTrue(shadowOf(webview.oWebView).getLastLoadedUrl().endsWith("/ALB1/$file/boulangerie.png"));

        webview.plus.performClick();
        assertTrue(qr(), qr().contains("&fid=F2&montant=&"));
        assertTrue(shadowOf(webview.oWebView).getLastLoadedUrl().endsWith("/ALB2/$file/librairie.png"));
        webview.plus.performClick();
        // Pressing plus on the second of two cards stays on it, and minus then goes back to the
        // first.
        assertTrue(qr().contains("&fid=F2&"));
        webview.moins.performClick();
        assertTrue(qr().contains("&fid=F1&"));
        webview.plus.performClick();
        App.pauseAndResume(page.get());   // a pause empties the lists: minus then keeps the code shown
        webview.moins.performClick();
        assertTrue(qr().contains("&fid=F2&"));

        webview screen = page.get();
        screen.findViewById(R.id.retour).performClick();
        App.follow(screen, MenuActivity.class);
        screen.findViewById(R.id.disconnect).performClick();
        App.follow(screen, loginActivity.class);
        page.pause().stop();
    }

    @Test
    public void ticketsAndVouchersStepWithTheirTitles() throws Exception {
        ActivityController<webview> page = tap("Mes billets");
        assertTrue(qr(), qr().contains("applicode=T300&compeudo=alice&typeserv=billet&activer=oui"));
        webview.plus.performClick();
        assertEquals("Billet place :B3", webview.titre.getText().toString());
        page.pause().stop();

        page = tap("Mes bons exclusifs");
        String code = qr();
        assertTrue(code, code.contains("applicode=E200&compeudo=alice&typeserv=bonBE&activer=oui"));
        webview.plus.performClick();
        // The second voucher's title shows its value, 20€, unlike the 5€ of the first voucher
        // scanned below.
        assertEquals("Bon exclusif : 20€", webview.titre.getText().toString());
        page.pause().stop();
        // The code was read before plus moved on, so the scan shows the first voucher and its 5€.
        assertEquals("Bon exclusif d'une valeur de 5€", App.text(App.scan(code), R.id.probleme));
    }

    @Test
    public void sortinavLinkOpensTheBrowser() throws Exception {
        ActivityController<webview> page = tap("Le réseau dans le navigateur");
        // The sortinav link is not shown in the webview; it is handed to the browser as an
        // ACTION_VIEW intent.
        Intent browser = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(App.fetch(browser.getDataString()).contains("Le réseau"));
        page.pause().stop();
    }
}
