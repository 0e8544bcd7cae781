/*
 * Shows a page in a WebView. The URL comes from intent extras whose keys are the current values of
 * static strings in other activities. A second, hidden WebView and an image show one entry at a
 * time from three static parallel lists: image URLs, QR code texts and titles. The plus and minus
 * buttons move the index i through those lists. For each entry they load the image URL, set the
 * title and draw a QR code sized to the screen. Pausing or stopping empties the lists, and pausing
 * also sets i back to 0.
 */
package com.evrelin.utilisateur.kumultoo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;

public class webview extends Activity {
    static WindowManager manager;
    static String urlQRC="";
    static boolean transformationQRC= false;
    static WebView mWebView = null;
    static WebView oWebView = null;
    static ImageView myImage =null ;
    static ImageButton plus = null;
    static ImageButton moins = null;
    static Button google = null;
    /**
     * Read by the plus and minus buttons using index i. Entries at the same index belong together,
     * and titreinf may be empty while the other two are not.
     */
    static List<String> image = new ArrayList<String>();
    static List<String> qr = new ArrayList<String>();
    static List<String> titreinf = new ArrayList<String>();
    static TextView titre =null;

    /**
     * Clears the URLs stored in parametre3 and loginActivity, resets MenuActivity's URLs to their
     * templates, then opens the login screen.
     */
    private View.OnClickListener clickListenerDeconection = new View.OnClickListener() {
        public void onClick(View v) {
            parametre3.urlreseau = "";
            parametre3.urlFidelys = "";
            parametre3.urlbpCompt = "";
            loginActivity.reponse = "";
            MenuActivity.urlFidelys = "http://www.app-host.example/base/base.nsf/mescartefidelys?OpenForm&pseudo=pseudonime&par=pseudonime&typeserv=cartefid&viende=appli";
            MenuActivity.reseau= "http://www.app-host.example/base/base.nsf/mescartefidelys?OpenForm&pseudo=pseudonime&par=pseudonime&typeserv=reseau";
            Intent deco = new Intent(webview.this, loginActivity.class);
            startActivity(deco);
        }
    };


    private View.OnClickListener clickListenerretour = new View.OnClickListener() {
        public void onClick(View v) {
            Intent deco = new Intent(webview.this, MenuActivity.class);
            startActivity(deco);
        }
    };

    private View.OnClickListener clickListenergoogle = new View.OnClickListener() {
        public void onClick(View v) {

            // Removes the sortinav marker from the URL kept in MyBrowser.navigateur and opens it
            // with ACTION_VIEW, which hands it to an outside app.
            String url  = MyBrowser.navigateur.replace("sortinav","");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        }
    };



    ImageButton deconnexion=null;
    ImageButton retour=null;
    /**
     * Index into qr, image and titreinf. The buttons keep it in range by undoing the step when it
     * leaves the list.
     */
    int i =0;
    private View.OnClickListener clickListenerplus = new View.OnClickListener() {
        public void onClick(View v) {
            // The index is moved first and checked afterwards. At the last entry, i++ goes past
            // qr.size() and the else branch moves it back, so nothing changes.
            i++;
            if( i<qr.size()) {

                // Titles are optional. With an empty titreinf, the previous title is left on
                // screen.
                if (titreinf.size() != 0) {
                    titre.setText(titreinf.get(i));
                }
                oWebView.loadUrl(image.get(i));
                String LOG_TAG = "GenerateQRCode";
                String qrInputText = qr.get(i);
                Log.v(LOG_TAG, qrInputText);
                //Find screen size
                Display display = manager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int width = point.x;
                int height = point.y;
                // The QR side is three quarters of the shorter screen side. For example, on a
                // 1080×1920 display the code is 1080 × 3 / 4 = 810 pixels.
                int smallerDimension = width < height ? width : height;
                smallerDimension = smallerDimension * 3 / 4;
                //Encode with a QR Code image
                QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrInputText,
                        null,
                        "TEXT_TYPE",
                        BarcodeFormat.QR_CODE.toString(),
                        smallerDimension);
                try {
                    Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                    myImage.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            else {
                i--;
            }
        }
    };
    private View.OnClickListener clickListenermoins = new View.OnClickListener() {
        public void onClick(View v) {
            i--;
            // Only the lower bound is checked. Going below 0 is undone by the else branch, so i
            // stays at 0.
            if( i>=0) {


                if (titreinf.size() != 0) {
                    titre.setText(titreinf.get(i));
                }
                oWebView.loadUrl(image.get(i));
                String LOG_TAG = "GenerateQRCode";
                String qrInputText = qr.get(i);
                Log.v(LOG_TAG, qrInputText);
                //Find screen size
                Display display = manager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int width = point.x;
                int height = point.y;
                int smallerDimension = width < height ? width : height;
                smallerDimension = smallerDimension * 3 / 4;
                //Encode with a QR Code image
                QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrInputText,
                        null,
                        "TEXT_TYPE",
                        BarcodeFormat.QR_CODE.toString(),
                        smallerDimension);
                try {
                    Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                    myImage.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            else {
                i++;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the static lists means entries left from this screen are not shown again when
        // it is next opened.
        qr.clear();
        image.clear();
        titreinf.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        qr.clear();
        image.clear();
        titreinf.clear();
        // Set back to 0 so that, after the lists are refilled, stepping starts from the first
        // entry.
        i = 0;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        String url="";
        // This local Intent i hides the index field i for the rest of onCreate.
        Intent i = getIntent();
        // Keys are checked in this order, and each non-null extra overwrites url, so the last one
        // found wins. An extra keyed by traitementScan.reponse takes priority over all the others.
        if (i.getStringExtra(MenuActivity.urlFidelys)!= null) {
            url = i.getStringExtra(MenuActivity.urlFidelys);
        }
        if (i.getStringExtra(parametre3.urlreseau)!= null) {
            url = i.getStringExtra(parametre3.urlreseau);
        }
        if (i.getStringExtra(parametre3.urlFidelys)!= null) {
            url = i.getStringExtra(parametre3.urlFidelys);
        }
        if (i.getStringExtra(parametre3.urlbpCompt)!= null) {
            url = i.getStringExtra(parametre3.urlbpCompt);
        }
        if (i.getStringExtra(traitementScan.reponse)!= null) {
            url = i.getStringExtra(traitementScan.reponse);
        }


        myImage = (ImageView) findViewById(R.id.imageView3);
        manager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setWebViewClient(new MyBrowser());
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Both views load the same URL. The second one is hidden until stepping through the lists
        // loads entries from image into it.
        mWebView.loadUrl(url);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        oWebView = (WebView) findViewById(R.id.webView2);
        oWebView.setWebViewClient(new MyBrowser());
        oWebView.getSettings().setLoadsImagesAutomatically(true);
        oWebView.getSettings().setJavaScriptEnabled(true);
        oWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        oWebView.loadUrl(url);
        oWebView.getSettings().setLoadWithOverviewMode(true);
        oWebView.getSettings().setUseWideViewPort(true);
        deconnexion = (ImageButton) findViewById(R.id.disconnect);
        deconnexion.setOnClickListener(clickListenerDeconection);
        oWebView.setVisibility(View.INVISIBLE);
        retour = (ImageButton) findViewById(R.id.retour);
        retour.setOnClickListener(clickListenerretour);
        plus = (ImageButton) findViewById(R.id.plus);
        plus.setOnClickListener(clickListenerplus);
        moins = (ImageButton) findViewById(R.id.moins);
        moins.setOnClickListener(clickListenermoins);
        google = (Button) findViewById(R.id.google);
        google.setOnClickListener(clickListenergoogle);
        titre =(TextView) findViewById(R.id.titre);
        plus.setVisibility(View.INVISIBLE);
        moins.setVisibility(View.INVISIBLE);
    }
}
