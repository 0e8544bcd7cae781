/*
 * Intercepts each link followed in a WebView. The link is loaded and kept in navigateur, and a
 * link carrying prodserv= becomes a QR-code screen instead of a page. That link is split on & into
 * key=value parts. A request template is filled from the carte=, par=, prodserv= and typeserv=
 * parts, while cardfidurl=, billetlist= and bonlist= each append entries to the shared lists
 * webview.qr, webview.image and webview.titreinf. The first qr entry is then encoded as a QR
 * bitmap shown in webview.myImage, and the order of the parts in the link decides which part fills
 * each slot.
 */
package com.evrelin.utilisateur.kumultoo;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.StringTokenizer;

class MyBrowser extends WebViewClient{
/**
 * Last URL routed through shouldOverrideUrlLoading; being static, it is shared by every instance
 * of this client.
 */
static String navigateur="";

@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The view is told to load the link here, and returning true at the end stops the WebView
        // from also loading it on its own.
        view.loadUrl(url);
        navigateur=url;
        if(url.contains("prodserv=")){
        // The QR link is kept in webview.urlQRC for the parsing below, and the main page is hidden
        // and emptied while the code screen shows.
        webview.urlQRC=url;
        webview.transformationQRC=true;
        webview.mWebView.setVisibility(View.INVISIBLE);
        webview.mWebView.loadUrl("");

        String transitoir;
                // The words bonIci, pseudon and serve are placeholders; String.replace swaps every
                // occurrence, so once a slot is filled, a later part with the same role finds
                // nothing to replace.
                String urlinfo="http://www.carteclient.example/kumulo/kumulo.nsf/BaLECTUREappli?openagent&applicode=bonIci&compeudo=pseudon&typeserv=serve&activer=oui&pseudocom=pseudocom1";
                String urldefaut="";
                String delimEt="&";
                String delimTiret="_";
                String serve="";
                String titrebon="";
                webview.plus.setVisibility(View.VISIBLE);
                webview.moins.setVisibility(View.VISIBLE);
        // Parts are handled left to right, e.g. for par=ab&prodserv=bonBE&bonlist=... the par part
        // fills pseudon and sets urldefaut before bonlist copies it.
        StringTokenizer premierTraitement = new StringTokenizer(webview.urlQRC,delimEt);
        while (premierTraitement.hasMoreTokens() ) {
        String resultatPremierTraitement=premierTraitement.nextToken();

                if(resultatPremierTraitement.contains("carte=")){
                transitoir=resultatPremierTraitement;
                transitoir=transitoir.replace("carte=","");
                urlinfo=urlinfo.replace("bonIci",transitoir);}
                if(resultatPremierTraitement.contains("par=")){
                transitoir=resultatPremierTraitement;
                transitoir=transitoir.replace("par=","");
                urlinfo=urlinfo.replace("pseudon",transitoir);
                // urldefaut snapshots the template as filled so far; list entries start from it,
                // so only slots filled by parts that come before a list part reach its entries.
                urldefaut=urlinfo;}
                if(resultatPremierTraitement.contains("prodserv=")){
                transitoir=resultatPremierTraitement;
                transitoir=transitoir.replace("prodserv=","");
                urlinfo=urlinfo.replace("serve",transitoir);
                urldefaut=urlinfo;
                // titrebon is set only here, so a bonlist part must follow a prodserv of bonBE or
                // bonBU for its titles to carry a name; otherwise they start with an empty title.
                if(transitoir.equals("bonBE")){
                titrebon="Bon exclusif";}
                if(transitoir.equals("bonBU")){
                titrebon="Bon universel";}
                // serve is still empty unless a typeserv part came earlier; a cartefid value then
                // replaces this title with a fixed one.
                webview.titre.setText(serve);
                if(transitoir.equals("cartefid")){
                webview.titre.setText("Carte de fidélité");}
                }
                if(resultatPremierTraitement.contains("typeserv=")){
                transitoir=resultatPremierTraitement;
                transitoir=transitoir.replace("typeserv=","");
                // Fills the serve slot only if prodserv has not already done so, since the
                // placeholder text is gone after the first replacement.
                urlinfo=urlinfo.replace("serve",transitoir);
                serve=transitoir;
                urldefaut=urlinfo;
                }
                if(resultatPremierTraitement.contains("urlimage=")){
                transitoir=resultatPremierTraitement;
                transitoir=transitoir.replace("urlimage=","");
                webview.oWebView.setVisibility(View.VISIBLE);
                // The path from the link is appended directly to the fixed host, so it must begin
                // with a slash to form a valid address.
                webview.oWebView.loadUrl("http://www.carteclient.example"+transitoir);
                }
                if(resultatPremierTraitement.contains("cardfidurl=")){
                transitoir=resultatPremierTraitement;
                transitoir=transitoir.replace("cardfidurl=","");
                // The value is a list of entries joined by underscores, each with three
                // colon-separated fields: fid, album id and file name. For example, 12:AB:c.png
                // gives fid 12 and an image path ending in /AB/$file/c.png. An entry with fewer
                // fields makes nextToken throw NoSuchElementException.
                StringTokenizer deuxiemeTraitement = new StringTokenizer(transitoir,delimTiret);
                while (deuxiemeTraitement.hasMoreTokens() ) {
                String resultatdeuxiemeTraitement=deuxiemeTraitement.nextToken();
                StringTokenizer troisTraitement = new StringTokenizer(resultatdeuxiemeTraitement,":");
                String urlliste=urldefaut;
                // bonIci becomes &fid=<fid>&montant= only if no carte part filled that slot before
                // urldefaut was taken.
                urlliste=urlliste.replace("bonIci","&fid="+troisTraitement.nextToken()+"&montant=");
                String urlImage=("http://www.carteclient.example/KUMULO/album/a_kmcominf.nsf/affiche_ID/"+troisTraitement.nextToken()+"/$file/"+troisTraitement.nextToken());
                // Card entries add to qr and image but not to titreinf, while billet and bon
                // entries add to all three.
                webview.qr.add(urlliste);
                webview.image.add(urlImage);
                }
                }
                if(resultatPremierTraitement.contains("billetlist=")){
                transitoir=resultatPremierTraitement;
                transitoir=transitoir.replace("billetlist=","");
                // Billet entries need four colon-separated fields: the bonIci value, an album id,
                // a file name and a seat shown in the title.
                StringTokenizer deuxiemeTraitement = new StringTokenizer(transitoir,delimTiret);
                while (deuxiemeTraitement.hasMoreTokens() ) {
                String resultatdeuxiemeTraitement=deuxiemeTraitement.nextToken();
                StringTokenizer troisTraitement = new StringTokenizer(resultatdeuxiemeTraitement,":");
                String urlliste=urldefaut;
                urlliste=urlliste.replace("bonIci",troisTraitement.nextToken());
                String urlImage=("http://www.carteclient.example/KUMULO/album/a_kmshopwe.nsf/vwpseudofidelysshopid/"+troisTraitement.nextToken()+"/$file/"+troisTraitement.nextToken());
                String titreinf2="Billet place :"+troisTraitement.nextToken();
                webview.qr.add(urlliste);
                webview.image.add(urlImage);
                webview.titreinf.add(titreinf2);
                }
                }
                if(resultatPremierTraitement.contains("bonlist=")){
                transitoir=resultatPremierTraitement;
                transitoir=transitoir.replace("bonlist=","");
                StringTokenizer deuxiemeTraitement = new StringTokenizer(transitoir,delimTiret);
                while (deuxiemeTraitement.hasMoreTokens() ) {
                String resultatdeuxiemeTraitement=deuxiemeTraitement.nextToken();
                StringTokenizer troisTraitement = new StringTokenizer(resultatdeuxiemeTraitement,":");
                String urlliste=urldefaut;
                urlliste=urlliste.replace("bonIci",troisTraitement.nextToken());
                String imageBon="http://"+troisTraitement.nextToken();
                String valeur=troisTraitement.nextToken();
                urlliste=urlliste +"&valbonBE="+valeur;
                webview.titreinf.add(titrebon+" : "+valeur+"€");
                webview.qr.add(urlliste);
                webview.image.add(imageBon);
                }}
        }

        String LOG_TAG = "GenerateQRCode";

        // Only the first entry of webview.qr is encoded; this method only appends to the lists and
        // never clears them.
        String qrInputText=webview.qr.get(0);
        Log.v(LOG_TAG, qrInputText);
        //Find screen size
        Display display = webview.manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // The code is sized to three quarters of the shorter screen side so it fits in either
        // orientation. For example, 1080 by 1920 gives 1080 * 3 / 4 = 810 pixels, with the
        // multiply done first to keep integer precision.
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 3/4;

        //Encode with a QR Code image
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrInputText,
        null,
        "TEXT_TYPE",
        BarcodeFormat.QR_CODE.toString(),
        smallerDimension);
        try {
        // If encoding throws, the trace is printed and myImage keeps whatever bitmap it already
        // had.
        Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
        webview.myImage.setImageBitmap(bitmap);

        } catch (WriterException e) {
        e.printStackTrace();
        }
        }else if(url.contains("sortinav")){webview.google.performClick();}

        // True is returned for every link, including the sortinav case that clicks webview.google,
        // so the WebView never loads a link by itself.
        return true;

        }

        }
