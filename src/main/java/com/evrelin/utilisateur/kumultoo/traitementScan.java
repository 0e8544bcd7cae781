/*
 * Collects and sends one scanned code. onCreate takes the scanned URL from pagepourscan.resultScan
 * and puts in the user's pseudonym. If the URL is a voucher or ticket, it is fetched once with
 * activation switched off and the voucher value is read from its query. Otherwise the amount field
 * is shown. The validate button puts the amount into the URL, fetches it through the same
 * runnable, and opens webview with the connection's final URL as both extra key and value. The
 * lifecycle methods clear the shared scan result, and a pause keeps a copy of urlScan.
 */
package com.evrelin.utilisateur.kumultoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

public class traitementScan extends Activity {
    /**
     * Static because webview.onCreate reads it as the extra key, so it must still hold the value
     * passed in putExtra when that activity starts.
     */
    static String reponse = "";
    String urlinfo;

    private View.OnClickListener clickListenerretour = new View.OnClickListener(){
        public void onClick(View v){
            Intent deco = new Intent(traitementScan.this, MenuActivity.class);
            startActivity(deco);
        }
    };

    /**
     * Clears the URLs stored in parametre3 and loginActivity, resets MenuActivity's URLs to their
     * templates with the pseudonime placeholder, then returns to the login screen.
     */
    private View.OnClickListener clickListenerDeconection = new View.OnClickListener(){
        public void onClick(View v){
            parametre3.urlreseau="";
            parametre3.urlFidelys="";
            parametre3.urlbpCompt="";
            loginActivity.reponse="";
            MenuActivity.urlFidelys="http://www.app-host.example/base/base.nsf/mescartefidelys?OpenForm&pseudo=pseudonime&par=pseudonime&typeserv=cartefid&viende=appli";
            MenuActivity.reseau="http://www.app-host.example/base/base.nsf/mescartefidelys?OpenForm&pseudo=pseudonime&par=pseudonime&typeserv=reseau";
            Intent deco = new Intent(traitementScan.this, loginActivity.class);
            startActivity(deco);
        }
    };

    private View.OnClickListener clickListenervalidation = new View.OnClickListener(){
        public void onClick(View v){
            // Wallet URLs take the amount in place of the bonIci placeholder. Exactly "0" and the
            // empty string are refused with an error and no request.
            if (urlScan.contains("portmonnaint")) {
                sommerentré=argent.getText().toString();
                if (!sommerentré.equals("0") && !sommerentré.equals("")) {
                    urlScan=urlScan.replace("bonIci", sommerentré);
                }
                else {
                    erreur.setText("Saissez une somme");
                    return;
                }
            }

            else {


                if (urlScan.contains("fidelys")) {
                    sommerentré = argent.getText().toString();
                    if (!sommerentré.equals("0") && !sommerentré.equals("")) {
                        // With the amount "12", "...bonIci" becomes "...&fid=U&montant=12", and
                        // without the placeholder "montant=" becomes "montant=12".
                        if (urlScan.contains("bonIci")) {
                            urlScan = urlScan.replace("bonIci", "&fid=U&montant=" + sommerentré);
                        } else {
                            urlScan = urlScan.replace("montant=", "montant="+sommerentré);
                        }
                    } else {
                        erreur.setText("Saissez une somme");
                        return;
                    }
                }

                if (urlScan.contains("bonE")) {
                    String pseudocom = MenuActivity.pseudocom1;
                    urlScan = urlScan.replace("pseudocom1",pseudocom);
                }
            }
            // stop must be false before run(), or the runnable skips the fetch and reponse stays
            // empty.
            stop =false;
             reponse = "";
            // run() is called directly, so the fetch runs on this thread and reponse is set by the
            // next line.
            thread.run();
             reponse=reponse.substring(reponse.indexOf(':') + 1);
            Intent deco = new Intent(traitementScan.this, webview.class);
            deco.putExtra(reponse, reponse);
            // Clears the consumed scan so that coming back here does not send it again.
            pagepourscan.resultScan="";
             urlScan = "";
            startActivity(deco);
        }
    };
    // Opens urlScan once; reponse receives the connection's string form (its final URL)
    Thread thread = new Thread(new Runnable() {
        public void run() {
            // The loop body sets stop to true at its end, so each call with stop false makes one
            // request.
            if (stop == false) {
                while (stop == false) {
                    try {
                        URL page = new URL(urlScan);
                        URLConnection connection = page.openConnection();
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String inputLine;
                        String source = "";
                        while ((inputLine = in.readLine()) != null) {
                            source = source.concat(inputLine);
                        }
                        // The page body read into source is discarded. Only the connection's
                        // string form is kept.
                        reponse = String.valueOf(connection);
                        in.close();

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stop = true;
                }
            }
        }
    });

    ImageButton retour = null;
    ImageButton deconnexion = null;
    Button validation = null;
    EditText argent = null;
    TextView info = null;
    TextView euro = null;
    TextView TVhide = null;
    TextView erreur = null;
    /**
     * Gate read by the fetch runnable. It is true at rest, so run() does nothing until a caller
     * clears it.
     */
    Boolean stop = true;
    String sommerentré = "";
    String urlScan ="";
    /**
     * Copy of urlScan taken in onPause. onResume puts it back only when urlScan is empty, which
     * onPause and onStop both make it.
     */
    String urlScanPause ="";
    String valeurbon = "";
    String infosup = "";


    @Override
    protected void onStop() {
        super.onStop();
        pagepourscan.resultScan = "";
        urlScan="";
    }

    @Override
    protected void onPause() {
        super.onPause();
        urlScanPause = urlScan;   // given back at onResume: a pause doesn't lose the scan
        pagepourscan.resultScan = "";
        urlScan="";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (urlScan.equals("")) {
            urlScan = urlScanPause;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traitementscan);
        urlScan = pagepourscan.resultScan;
        retour=(ImageButton)findViewById(R.id.retour);
        deconnexion=(ImageButton)findViewById(R.id.disconnect);
        validation=(Button)findViewById(R.id.valider);
        info=(TextView)findViewById(R.id.probleme);
        euro=(TextView)findViewById(R.id.euro);
        TVhide=(TextView)findViewById(R.id.TVhide);
        argent=(EditText)findViewById(R.id.argent);
        erreur=(TextView)findViewById(R.id.erreur);
        argent.setVisibility(View.INVISIBLE);
        euro.setVisibility(View.INVISIBLE);
        TVhide.setVisibility(View.INVISIBLE);
        info.setVisibility(View.INVISIBLE);

        retour.setOnClickListener(clickListenerretour);
        deconnexion.setOnClickListener(clickListenerDeconection);
        validation.setOnClickListener(clickListenervalidation);
        String pseudocom = MenuActivity.pseudonime;
        // This replacement is done before any branch, so both the voucher fetch and validation use
        // the pseudonym.
        urlScan = urlScan.replace("pseudocom1",pseudocom);
        // With a voucher or ticket, the amount field stays hidden and only the voucher's value is
        // shown.
        if (urlScan.contains("bonBU")|| urlScan.contains("bonBE")|| urlScan.contains("billet")) {
            String delimEt= "&";
            stop = false;
            urlScan = urlScan.replace("activer=oui","activer=non");
            thread.run();
            urlinfo = reponse;
            // The tokenizer keeps its own copy of the string, so removing parameters from urlScan
            // inside the loop does not change the tokens it returns.
            StringTokenizer premierTraitement = new StringTokenizer(urlScan, delimEt);
            while (premierTraitement.hasMoreTokens()) {
                String transitoir;
                info.setVisibility(View.VISIBLE);
                String resultatPremierTraitement = premierTraitement.nextToken();
                // For "&valbonBE=10", valeurbon becomes "10", "&valbonBE=10" is removed from
                // urlScan, and the label shows the value 10.
                if (resultatPremierTraitement.contains("valbonBE=")) {
                    transitoir = resultatPremierTraitement;
                    transitoir =transitoir.replace("valbonBE=","");
                    valeurbon=transitoir;
                    infosup="&valbonBE="+valeurbon;
                    urlScan = urlScan.replace(infosup,"");
                    info.setText("Bon exclusif d'une valeur de "+valeurbon+"€");
                }

                if (resultatPremierTraitement.contains("valbonBU=")) {
                    transitoir = resultatPremierTraitement;
                    transitoir =transitoir.replace("valbonBU=","");
                    valeurbon=transitoir;
                    infosup="&valbonBU="+valeurbon;
                    urlScan = urlScan.replace(infosup,"");
                    info.setText("Bon universelle d'une valeur de "+valeurbon+"€");
                }

            }
            urlScan = urlScan.replace("activer=non","activer=oui");
        }
        else {
            argent.setVisibility(View.VISIBLE);
            euro.setVisibility(View.VISIBLE);
            TVhide.setVisibility(View.VISIBLE);
        }
    }
}
