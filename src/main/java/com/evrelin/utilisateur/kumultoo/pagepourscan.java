package com.evrelin.utilisateur.kumultoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class pagepourscan extends Activity
        implements ZXingScannerView.ResultHandler{
    /**
     * Static, so the last scanned text is still there after this activity is gone.
     */
    static String resultScan="";
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // String.valueOf turns a null text into the string "null".
        resultScan=String.valueOf(rawResult.getText());
        Intent traitement = new Intent(pagepourscan.this, traitementScan.class);
        // The preview is not restarted here; scanning resumes only when this activity is resumed
        // again.
        startActivity(traitement);
    }
    @Override
    protected void onStop() {
        super.onStop();
        mScannerView.stopCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }
}
