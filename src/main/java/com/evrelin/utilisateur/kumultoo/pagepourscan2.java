/*
 * Camera screen that decodes a barcode and acts on its text. The scanner view reports each result
 * to handleResult, which stores the text and triggers the hidden button's listener. That listener
 * sends a scan containing kumultoo to the login screen when MenuActivity.resul contains oui, and
 * otherwise asks Android to view the text as a URI. The camera runs only between onResume and
 * onPause.
 */
package com.evrelin.utilisateur.kumultoo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class pagepourscan2 extends Activity
        implements ZXingScannerView.ResultHandler{
    private ZXingScannerView mScannerView;
    private View.OnClickListener clickListenerbouton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(resultScan.contains("kumultoo")&&MenuActivity.resul.contains("oui")){
                Intent deco = new Intent(pagepourscan2.this, loginActivity.class);
                startActivity(deco);
            }else{
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(resultScan));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();   // plain text or an empty scan: no app opens it
                }
            }
        }};
    /**
     * Text of the last scan, empty until the first result and reused if onActivityResult fires the
     * button.
     */
    String resultScan="";
    Button bouton=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout is set first only so findViewById can reach the button; the scanner view
        // then replaces it, so the button is off screen and used only through performClick.
        setContentView(R.layout.scaneu2);
        bouton=(Button)findViewById(R.id.boutonscan);
        bouton.setOnClickListener(clickListenerbouton);

        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
    }
    @Override
    protected void onResume() {
        super.onResume();   // the camera stops at each pause and a result unsets the handler: both again here
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();          // Start camera
    }
    @Override
    public void handleResult(Result rawResult) {
        // String.valueOf turns a null text into the string "null", so resultScan is never null
        // when the listener calls contains on it.
        resultScan=String.valueOf(rawResult.getText());
        bouton.performClick();


    }
    @Override
    protected void onStop() {
        super.onStop();
        // Stopping in both onPause and onStop releases the camera whichever callback is reached
        // first.
        mScannerView.stopCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 is handled, and the button then acts on the current resultScan,
        // which this method does not change.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");
            } else if (resultCode == RESULT_CANCELED) {
                // Handle cancel
                Log.i("App", "Scan unsuccessful");
            }
            bouton.performClick();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true shows the inflated menu.
        return true;
    }
}
