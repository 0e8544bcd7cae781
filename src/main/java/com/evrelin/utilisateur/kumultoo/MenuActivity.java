/*
 * Shows the signed-in user's menu: it parses the login server's reply into voucher, ticket and
 * pseudonym values and draws QR codes for them. onCreate splits loginActivity.reponse on "&",
 * stores the first code of each list and fills the pseudonym into the URL templates. After the
 * last pair it saves the filled template in urlDefault and draws a first QR code, which one-shot
 * activation URLs left in parametre3 can replace. Each QR button copies urlDefault, substitutes
 * its service and code placeholders, and draws the result in imageView2. Static fields carry the
 * pseudonym and URLs between instances until the logout button restores them.
 */
package com.evrelin.utilisateur.kumultoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.StringTokenizer;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class MenuActivity extends Activity {
    public static final String urlretourwebview= "";
    /**
     * Holds the value of the "compeudo=" pair from the login reply, with that prefix removed.
     */
    static String pseudocom1="";
    /**
     * Holds the value of the pair that contains "resul", with "resul=" removed.
     */
    static String resul ="";
    /**
     * Pseudonym taken from the "denpseud=" pair; static, so other screens can read it without an
     * instance.
     */
    static String pseudonime ="";
    /**
     * Both "pseudonime" placeholders are replaced in place by onCreate, so the template can be
     * filled only once until the logout listener writes it back.
     */
    static String urlFidelys="http://www.loyalty-server.example/kumulo/kumulo.nsf/mescartefidelys?OpenForm&pseudo=pseudonime&par=pseudonime&typeserv=cartefid&viende=appli";
    static String reseau="http://www.loyalty-server.example/kumulo/kumulo.nsf/mescartefidelys?OpenForm&pseudo=pseudonime&par=pseudonime&typeserv=reseau";
    private ZXingScannerView mScannerView;


    /**
     * Opens the scanner screen; the View parameter is the signature a layout onClick attribute
     * needs.
     */
    public void QrScanner(View view){
        Intent deco = new Intent(this, pagepourscan.class);
        startActivity(deco);
    }


    /**
     * Clears the URLs shared through parametre3 and the saved login reply so the next login is
     * parsed from scratch. It restores the two static templates because onCreate's replace removed
     * their placeholders.
     */
    private View.OnClickListener clickListenerDeconection = new View.OnClickListener() {
        public void onClick(View v) {
            parametre3.urlreseau="";
            parametre3.urlFidelys="";
            parametre3.urlbpCompt="";
            loginActivity.reponse ="";
            urlFidelys="http://www.loyalty-server.example/kumulo/kumulo.nsf/mescartefidelys?OpenForm&pseudo=pseudonime&par=pseudonime&typeserv=cartefid&viende=appli";
            reseau="http://www.loyalty-server.example/kumulo/kumulo.nsf/mescartefidelys?OpenForm&pseudo=pseudonime&par=pseudonime&typeserv=reseau";
            Intent deco = new Intent(MenuActivity.this, loginActivity.class);
            startActivity(deco);
        }
    };

    private View.OnClickListener clickListenerFidelys = new View.OnClickListener() {
        public void onClick(View v) {
            Intent deco = new Intent(MenuActivity.this, webview.class);
            // The extra's key and value are the same filled URL string, so the receiving screen
            // must look it up with that exact string.
            deco.putExtra(urlFidelys,urlFidelys);
            startActivityForResult(deco, 0);
        }
    };

    private View.OnClickListener clickListenerBillet = new View.OnClickListener() {
        public void onClick(View v) {
            // Any value containing "no" takes this branch, which covers the "no" marker onCreate
            // stores when the server sent "NO".
            if(premierbillet.contains("no"))
            {
                info.setText("il n'y a pas de billet");
                ImageView myImage = (ImageView) findViewById(R.id.imageView2);
                myImage.setImageResource(R.drawable.kumultoo);
            }
            else
            {
                String LOG_TAG = "GenerateQRCode";
                // Copies urlDefault on every click so the "bonIci" and "serve" placeholders are
                // still there to replace; a ticket "T42" gives applicode=T42 and typeserv=billet.
                urlinfo=urlDefault;
                urlinfo=urlinfo.replace("bonIci", premierbillet);
                urlinfo=urlinfo.replace("serve", "billet");

                String qrInputText = urlinfo;
                Log.v(LOG_TAG, qrInputText);
                info.setText("Billet");


                // Find screen size
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int width = point.x;
                int height = point.y;
                // Sizes the QR code at three quarters of the shorter screen side; for a 1080x1920
                // display, 1080 * 3 / 4 = 810 pixels. Multiplying before dividing keeps integer
                // rounding to the last step.
                int smallerDimension = width < height ? width : height;
                smallerDimension = smallerDimension * 3 / 4;

                // Encode with a QR Code image

                QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrInputText,
                        null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(),
                        smallerDimension);
                // If encoding fails, only a stack trace is printed and imageView2 keeps its
                // previous image.
                try {
                    Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                    ImageView myImage = (ImageView) findViewById(R.id.imageView2);
                    myImage.setImageBitmap(bitmap);

                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

        }
    };


    private View.OnClickListener clickListenerPassKumy = new View.OnClickListener() {
        public void onClick(View v) {
            String LOG_TAG = "GenerateQRCode";
            urlinfo=urlDefault;
            // Only the service placeholder is replaced here, so applicode keeps the literal text
            // "bonIci".
            urlinfo=urlinfo.replace("serve", "fidelys");

            String qrInputText = urlinfo;
            Log.v(LOG_TAG, qrInputText);
            info.setText("Carte de fid\u00e9lit\u00e9");

            // Find screen size
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            int smallerDimension = width < height ? width : height;
            smallerDimension = smallerDimension * 3 / 4;

            // Encode with a QR Code image

            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrInputText,
                    null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(),
                    smallerDimension);
            try {
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                ImageView myImage = (ImageView) findViewById(R.id.imageView2);
                myImage.setImageBitmap(bitmap);

            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener clickListenerPorteMonaie = new View.OnClickListener() {
        public void onClick(View v) {
            String LOG_TAG = "GenerateQRCode";
            urlinfo=urlDefault;
            // Same as the loyalty card button, with "portmonnaint" as the service and applicode
            // left unreplaced.
            urlinfo=urlinfo.replace("serve", "portmonnaint");

            String qrInputText = urlinfo;
            Log.v(LOG_TAG, qrInputText);
            info.setText("Porte-monnaie");

            // Find screen size
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            int smallerDimension = width < height ? width : height;
            smallerDimension = smallerDimension * 3 / 4;

            // Encode with a QR Code image

            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrInputText,
                    null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(),
                    smallerDimension);
            try {
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                ImageView myImage = (ImageView) findViewById(R.id.imageView2);
                myImage.setImageBitmap(bitmap);

            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener clickListenerBonAchat = new View.OnClickListener() {
        public void onClick(View v) {
            // The empty message appears only when both lists held "NO". A list absent from the
            // reply leaves "" and goes to the else branch.
            if (premierbonE.equals("no") && premierbonU.equals("no")) {
                info.setText("il n'y a pas de bon d'achat");
                ImageView myImage = (ImageView) findViewById(R.id.imageView2);
                myImage.setImageResource(R.drawable.kumultoo);
            } else {
                String LOG_TAG = "GenerateQRCode";
                urlinfo = urlDefault;
                String bon ="";
                // Prefers the exclusive voucher when it has a real code; for example, premierbonE
                // "no" and premierbonU "X9" give bon "X9".
                if(!premierbonE.equals("") && !premierbonE.equals("no")){  bon=premierbonE; } else { bon=premierbonU; }

                String serveur ="";

                // Chooses the service by comparing with premierbonE, so in the example above "X9"
                // differs and gives "bonBU".
                if (bon.equals(premierbonE)){serveur ="bonBE"; } else { serveur ="bonBU"; }


                urlinfo = urlinfo.replace("bonIci", bon);
                urlinfo = urlinfo.replace("serve", serveur);

                String titrebon="";

                if(serveur.equals("bonBE")){titrebon="Bons d'achats exclusifs"; } else {titrebon="Bons d'achats universels";}

                String valeurPremierBon="";

                if(serveur.equals("bonBE")) {

                    valeurPremierBon =  valeurPremierBonE;
                    }
                else
                {
                    valeurPremierBon =  valeurPremierBonU;
                }


                // The voucher value holds the whole pair including its key, so the result is the
                // URL followed by something like "&valbonBU=15".
                String qrInputText =  urlinfo+"&"+valeurPremierBon;
                Log.v(LOG_TAG, qrInputText);
                info.setText(titrebon);


                // Find screen size
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int width = point.x;
                int height = point.y;
                int smallerDimension = width < height ? width : height;
                smallerDimension = smallerDimension * 3 / 4;

                // Encode with a QR Code image

                QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrInputText,
                        null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(),
                        smallerDimension);
                try {
                    Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                    ImageView myImage = (ImageView) findViewById(R.id.imageView2);
                    myImage.setImageBitmap(bitmap);

                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

        }};

    private View.OnClickListener clickListenerparametre = new View.OnClickListener() {
        public void onClick(View v) {
            // Opens the settings screen, whose static activation fields onCreate reads and clears.
            Intent deco = new Intent(MenuActivity.this, parametre3.class);
            startActivity(deco);
        }
    };

    ImageButton deconnexion = null;
    ImageButton bonAchat = null;
    ImageButton passKumy = null;
    ImageButton porteMonaie = null;
    ImageButton billet=null;
    ImageButton Fidelys=null;
    ImageButton parametre=null;
    ImageButton scanner=null;
    TextView info=null;

    /**
     * Set once the reply has been fully parsed; it also ends the token loop.
     */
    Boolean traitementfait=false;

    /**
     * Code of the first exclusive voucher: "no" when the server sent NO, "" when the reply has no
     * bonE pair.
     */
    String premierbonE = "";

    String url ="";
    String premierbonU = "";
    String valeurPremierBonU = "";
    String valeurPremierBonE = "";
    /**
     * Code of the first ticket, following the same "no" and "" convention as the voucher codes.
     */
    String premierbillet = "";
    /**
     * QR URL template; onCreate fills "pseudon", and each click replaces "serve" and "bonIci" on a
     * copy.
     */
    String urlinfo ="http://www.carteclient.example/kumulo/kumulo.nsf/BaLECTUREappli?openagent&applicode=bonIci&compeudo=pseudon&typeserv=serve&activer=oui&pseudocom=pseudocom1";
    /**
     * Loyalty card QR template whose service is already fixed; only its pseudonym placeholder is
     * filled.
     */
    String fidelys ="http://www.loyalty-server.example/kumulo/kumulo.nsf/BaLECTUREappli?openagent&applicode=bonIci&compeudo=pseudon&typeserv=fidelys&activer=oui&pseudocom=pseudocom1";
    String urlWeb ="";
    /**
     * Filled copy of urlinfo saved at the end of parsing; every QR button starts from it.
     */
    String urlDefault="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        info=(TextView)findViewById(R.id.information);

        // The raw login reply, a string of "&"-separated key=value pairs.
        url=loginActivity.reponse;


        if (!traitementfait){


        String delimEt = "&";
        String delimTiret="_";


        // Login response: "&"-separated key=value pairs, first value of each list is before "_"
        StringTokenizer premierTraitement = new StringTokenizer(url, delimEt);

        // Each token is tested against every key below, and one token can match more than one test
        // because contains compares substrings.
        while (premierTraitement.hasMoreTokens()&& !traitementfait)
        {

            String resultatPremierTraitement=   premierTraitement.nextToken();
            String transitoir = "";

            // For "bonU=AB12_CD34" the prefix is removed and the part before the first "_" is
            // kept, giving "AB12". The value must not be empty, since nextToken on an empty
            // tokenizer throws NoSuchElementException.
            if (resultatPremierTraitement.contains("bonU")) {
                transitoir = resultatPremierTraitement;
                transitoir = transitoir.replace("bonU=", "");
                premierbonU = new StringTokenizer(transitoir, delimTiret).nextToken();
                // Turns the server's "NO" into the lowercase "no" that the click listeners test.
                premierbonU = (premierbonU.equals("NO") ? "no" : premierbonU);
            }


            if (resultatPremierTraitement.contains("bonE")) {

                transitoir = resultatPremierTraitement;
                transitoir = transitoir.replace("bonE=", "");
                premierbonE = new StringTokenizer(transitoir, delimTiret).nextToken();
                premierbonE = (premierbonE.equals("NO") ? "no" : premierbonE);

            }

            if (resultatPremierTraitement.contains("resul")) {

                transitoir = resultatPremierTraitement;
                resul = transitoir.replace("resul=", "");

            }

            // Keeps the whole pair, key included, which clickListenerBonAchat appends as is.
            if (resultatPremierTraitement.contains("valbonBU")) {

                transitoir = resultatPremierTraitement;
                valeurPremierBonU  = transitoir;
                valeurPremierBonU = (valeurPremierBonU.equals("NO") ? "no" : valeurPremierBonU);
            }

            if (resultatPremierTraitement.contains("valbonBE")) {


                transitoir = resultatPremierTraitement;
                valeurPremierBonE   = transitoir;
                valeurPremierBonE = (valeurPremierBonE.equals("NO") ? "no" : valeurPremierBonE);
            }


            // Ticket lists are cut at "_" like the voucher lists, so only the first ticket code is
            // kept.
            if (resultatPremierTraitement.contains("billet")) {
                transitoir = resultatPremierTraitement;

                transitoir = transitoir.replace("billet=", "");

                premierbillet = new StringTokenizer(transitoir, delimTiret).nextToken();
                premierbillet = (premierbillet.equals("NO") ? "no" : premierbillet);



            }

            if (resultatPremierTraitement.contains("denpseud")) {

                transitoir = resultatPremierTraitement;
                transitoir = transitoir.replace("denpseud=", "");

                urlFidelys=urlFidelys.replace("pseudonime", transitoir);
                reseau=reseau.replace("pseudonime", transitoir);
                urlinfo=urlinfo.replace("pseudon", transitoir);
                fidelys=fidelys.replace("pseudon", transitoir);

                pseudonime=transitoir;
            }

            // Matches only when the key includes "=", so this key must appear exactly as
            // "compeudo=".
            if (resultatPremierTraitement.contains("compeudo=")) {
                transitoir = resultatPremierTraitement;
                pseudocom1 = transitoir.replace("compeudo=", "");
            }

            // Runs only on the last token, so every pair, the pseudonym included, is applied
            // first. It needs either a ticket and a universal voucher, or an exclusive voucher;
            // "no" counts as present because only "" is treated as missing.
            if (((!premierbillet.equals("") && !premierbonU.equals(""))|| !premierbonE.equals("")) && !premierTraitement.hasMoreTokens()) {
                traitementfait = true;
                // Saved before urlinfo is replaced below, so the click listeners keep the template
                // that still has its placeholders.
                urlDefault = urlinfo;

                urlinfo=fidelys;

                info.setText("Carte de fid\u00e9lit\u00e9");

                // The activation URLs are applied in the order universal, exclusive, ticket. The
                // last non-empty one wins, and each label test matches only the URL it just
                // applied.
                if(!parametre3.activationBonU.equals("")) {urlinfo=parametre3.activationBonU;}
                if(urlinfo.equals(parametre3.activationBonU)) {info.setText("Bons d'achats universels");}

                if(!parametre3.activationBonE.equals("")) {urlinfo=parametre3.activationBonE;}
                if(urlinfo.equals(parametre3.activationBonE)) {info.setText("Bons d'achats exclusifs");}

                if(!parametre3.activationBillet.equals("")) {urlinfo=parametre3.activationBillet;}
                if(urlinfo.equals(parametre3.activationBillet)) {info.setText("Billets");}
                // Clearing these after use makes each activation show only once.
                parametre3.activationBonU="";
                parametre3.activationBillet="";
                parametre3.activationBonE="";
                // Also resets the web view's static QR URL.
                webview.urlQRC="";

                String LOG_TAG = "GenerateQRCode";

                String qrInputText = urlinfo;

                Log.v(LOG_TAG, qrInputText);

                // Find screen size
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int width = point.x;
                int height = point.y;
                int smallerDimension = width < height ? width : height;
                smallerDimension = smallerDimension * 3 / 4;

                // Encode with a QR Code image

                QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrInputText,
                        null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(),
                        smallerDimension);
                try {
                    Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                    ImageView myImage = (ImageView) findViewById(R.id.imageView2);
                    myImage.setImageBitmap(bitmap);

                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            }
        }
        // The buttons are looked up after parsing, so their listeners can use the values parsed
        // above.
        deconnexion = (ImageButton) findViewById(R.id.disconnect);
        bonAchat = (ImageButton) findViewById(R.id.BpBondachat);
        porteMonaie = (ImageButton) findViewById(R.id.bpPortemonaie);
        billet=(ImageButton)findViewById(R.id.bpBillet);
        passKumy=(ImageButton)findViewById(R.id.BpPassKumy);
        Fidelys=(ImageButton)findViewById(R.id.Fidelys);
        parametre=(ImageButton)findViewById(R.id.parametre);
        scanner=(ImageButton)findViewById(R.id.scanner);


        deconnexion.setOnClickListener(clickListenerDeconection);
        bonAchat.setOnClickListener(clickListenerBonAchat);
        porteMonaie.setOnClickListener(clickListenerPorteMonaie);
        billet.setOnClickListener(clickListenerBillet);
        passKumy.setOnClickListener(clickListenerPassKumy);
        Fidelys.setOnClickListener(clickListenerFidelys);
        parametre.setOnClickListener(clickListenerparametre);
    }
}
