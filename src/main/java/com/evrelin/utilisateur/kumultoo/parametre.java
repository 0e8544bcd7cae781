/*
 * Builds a settings screen from the query string handed over by loginActivity. onCreate splits
 * that string on "&" and fills the account placeholders of the urlinfo template. It then rewrites
 * the typeserv and applicode parts for each code listed under bonU, bonE and billet, and once each
 * for the wallet, network and loyalty requests, and calls thread.run() to fetch one answer into
 * reponse. The request routine and onCreate share urlinfo, stop and reponse, so each request must
 * set urlinfo, clear stop, run, then read reponse before the next one. Parsed voucher labels feed
 * two spinners, the balance fills a TextView, and the two static links back the buttons' VIEW
 * intents.
 */
package com.evrelin.utilisateur.kumultoo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class parametre extends Activity implements AdapterView.OnItemSelectedListener {
    //variable globale
    static String reseau ="";
    /**
     * Static, so both link texts are shared by every parametre object; onCreate fills them from
     * the server answers and the two link listeners turn them into intent data.
     */
    static String fidelys ="";
    //clickListener

        private View.OnClickListener clickListenerBpBonAchat = new View.OnClickListener(){
            // Opens MenuActivity on top of this screen.
            public void onClick(View v)
            {
                Intent menu = new Intent(parametre.this, MenuActivity.class);
                startActivity(menu);
            }
        };

        private View.OnClickListener clickListenerBpreseau = new View.OnClickListener(){
            // Views whatever text onCreate left in reseau; the catch keeps the screen running when
            // no installed activity handles the resulting VIEW intent.
            public void onClick(View v)
            {   Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(reseau));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();   // no link from the server: nothing to open
                }
            }
        };

        private View.OnClickListener clickListenerBpfidelys = new View.OnClickListener(){
            // Same handling as the network button, using the fidelys text instead.
            public void onClick(View v)
            {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(fidelys));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };

    //fonction thread
    Thread thread = new Thread(new Runnable() {
        // Performs one blocking request: the loop body ends by setting stop back to true, so a
        // call made with stop false makes exactly one attempt whether it succeeds or throws, and a
        // call with stop already true returns at once. Because onCreate calls run() directly, the
        // work happens on the calling thread and the result is ready when run() returns.
        @Override
        public void run() {

            URL page = null;
            String rep ="";
            reponse = "";   // a failed request gives no answer, not the one before
            if (stop == false ){while(stop==false){
            try {
                page =new URL(urlinfo);
                URLConnection connection = page.openConnection();
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                connection.getInputStream()));
                String inputLine;

                while ((inputLine = in.readLine())!= null)
                    rep += inputLine;
                reponse= String.valueOf(connection);
                in.close();
            } catch (MalformedURLException e) {
                // MalformedURLException is a subclass of IOException, so it has to be caught first
                // for this order to compile; every failure is only printed.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }stop = true;}}
        }});

    /**
     * bonAchatU and bonAchatE collect the raw answer for each code in request order, valeurBU and
     * valeurBE hold the labels shown in the two spinners, and urlbillet collects the billet
     * answers.
     */
    List <String> bonAchatU = new ArrayList<String>();
    List <String> valeurBU = new ArrayList<String>();
    List <String> bonAchatE = new ArrayList<String>();
    List <String> valeurBE = new ArrayList<String>();
    List <String> urlbillet = new ArrayList<String>();
    List <String> nomBillet = new ArrayList<String>();
    /**
     * Starts true so run() does nothing until a caller sets it to false right before invoking it;
     * onCreate clears it again for every request.
     */
    boolean stop = true ;


    Spinner spinnerBonAchatU = null;
    Spinner spinnerBonAchatE = null;
    Spinner spinnerBillet =null;
    TextView infoBE =null;
    TextView infoBillet =null;
    TextView infoPorteMonnaie =null;
    Button bpReseau = null;
    Button bpfidelys = null;

    String item ="";
    String requeteBonU = "";
    String requeteBonE = "";
    String requeteBillet = "";
    String pseudo = "";
    String reponse = "";

    /**
     * The placeholders bonIci, pseudon, serve and pseudocom1 are swapped with String.replace;
     * onCreate replaces pseudon and pseudocom1 in place, keeps the result as urlDefaut, and
     * derives every per-item URL from urlDefaut so that an earlier bonIci or serve substitution
     * does not carry into the next request.
     */
    String urlinfo = "http://www.loyalty.example/base/base.nsf/BaLECTUREappli?openagent&applicode=bonIci&compeudo=pseudon&typeserv=serve&activer=non&pseudocom=pseudocom1";
    /**
     * Read from the static loginActivity.reponse when the activity object is constructed, before
     * onCreate runs; onCreate treats it as &-separated key=value tokens.
     */
    String url = loginActivity.reponse;
    boolean traitement = false;

    /**
     * Every request runs on the UI thread during creation, so the screen is ready only after all
     * answers have arrived or failed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parametre);
        // chercher les information du user
        spinnerBonAchatU = (Spinner) findViewById(R.id.spinBonAchat);
        spinnerBonAchatE = (Spinner) findViewById(R.id.spinBonAchatE);
        spinnerBillet =  (Spinner) findViewById(R.id.spinBillet);
        infoBE = (TextView) findViewById(R.id.infoBE);
        infoPorteMonnaie = (TextView) findViewById(R.id.textPorteMonnaie);
        infoBillet = (TextView) findViewById(R.id.TextBillet);
        bpReseau = (Button)findViewById(R.id.bpReseau);
        bpfidelys = (Button)findViewById(R.id.fidelys);
        // Permits all operations on this thread, which lets the network reads made by thread.run()
        // below proceed instead of being rejected by the thread policy.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        if(traitement == false){
            String delimEt = "&";
            String delimTiret = "_";
            String transitoir ="";
            String resultatPremierTraitement ="";
            String resultatTraitementBon = "";
            String argentBon = "";
            String resultatTraitementporteMonaie = "";
            String urlPorteMonnait = "";
            String porteMonaie = "";String urlDefaut = "";
            List <String> bonU = new ArrayList<String>();
            List <String> bonE = new ArrayList<String>();
            List <String> billet = new ArrayList<String>();
            // Tokens are handled in the order they appear, and per-item URLs come from urlDefaut,
            // which is captured only at the compeudo= token; that token therefore has to precede
            // bonU, bonE and billet, and denpseud= has to precede it for the pseudo to be part of
            // urlDefaut.
            StringTokenizer premierTraitement = new StringTokenizer(url,delimEt);
            while (premierTraitement.hasMoreTokens()) {
                resultatPremierTraitement = premierTraitement.nextToken();
                if(resultatPremierTraitement.contains("denpseud=")){
                    transitoir = resultatPremierTraitement;
                    pseudo = transitoir.replace("denpseud=","");
                    urlinfo = urlinfo.replace("pseudon",pseudo);
                }
                if(resultatPremierTraitement.contains("compeudo=")){
                    transitoir = resultatPremierTraitement;
                    String pseudocom = transitoir.replace("compeudo=","");
                    urlinfo = urlinfo.replace("pseudocom1",pseudocom);
                    urlDefaut = urlinfo;
                }
                if(resultatPremierTraitement.contains("bonU")){
                    transitoir = resultatPremierTraitement;
                    transitoir = transitoir.replace("bonU=","");
                    // Codes are separated by "_": for bonU=12_34 the loop requests applicode=12
                    // and then applicode=34, both with typeserv=bonBU, appending one answer per
                    // code to bonAchatU.
                    StringTokenizer resultBu = new StringTokenizer(transitoir,delimTiret);
                    while (resultBu.hasMoreTokens()) {
                        requeteBonU= resultBu.nextToken();
                        bonU.add(requeteBonU);
                        urlinfo = urlDefaut.replace("bonIci",requeteBonU).replace("serve","bonBU");
                        stop = false ;
                        // run() executes synchronously here, so reponse already holds this code's
                        // answer when it is added on the next line.
                        thread.run();
                        bonAchatU.add(reponse);
                    }
                    // bonAchatU grows by one answer per bonU code, so index nbBon pairs each code
                    // with its own answer.
                    for (int nbBon = 0; nbBon< bonU.size(); nbBon++){
                        StringTokenizer traitementBon = new StringTokenizer(bonAchatU.get(nbBon),delimEt);
                        String Bon = "";
                        while (traitementBon.hasMoreTokens()) {
                            resultatTraitementBon = traitementBon.nextToken();
                            // The label uses the applicode= value seen so far in this answer, so
                            // applicode= has to come before ValbonAchU= for the label to name the
                            // voucher; one label is added per ValbonAchU= token, e.g.
                            // "applicode=A&ValbonAchU=5" gives "A bon de 5€".
                            if(resultatTraitementBon.contains("applicode=")){
                                transitoir =resultatTraitementBon;
                                Bon = transitoir.replace("applicode=","");
                            }
                            if(resultatTraitementBon.contains("ValbonAchU=")){
                                transitoir =resultatTraitementBon;
                                argentBon = transitoir.replace("ValbonAchU=","");
                                valeurBU.add(Bon+" bon de "+argentBon+"€");
                            }
                        }
                    }
                }
                if(resultatPremierTraitement.contains("bonE")){
                    transitoir = resultatPremierTraitement;
                    transitoir = transitoir.replace("bonE=","");
                    StringTokenizer resultBu = new StringTokenizer(transitoir,delimTiret);
                    while (resultBu.hasMoreTokens()) {
                        requeteBonE= resultBu.nextToken();
                        bonE.add(requeteBonE);
                        // This local stop shadows the field and only ends the wait loop, while
                        // this.stop below is what the request routine checks.
                        boolean stop = false ;
                        while (stop == false){
                            // thread is never started, so isAlive() is false, the body runs on the
                            // first pass and the loop ends after one request per code.
                            if (thread.isAlive() == false) {
                                urlinfo = urlDefaut;
                                urlinfo = urlinfo.replace("bonIci",requeteBonE);
                                urlinfo = urlinfo.replace("serve","bonBE");
                                this.stop = false ;
                                thread.run();
                                bonAchatE.add(reponse);
                                stop = true;
                            }
                        }
                    }
                    // Parses each bonE answer like the bonU ones but with the "bon d'une valeur
                    // de" wording; the remaining keys build an address string that starts over at
                    // each rc= token.
                    for ( int nbBon = 0; nbBon< bonE.size(); nbBon++){
                        StringTokenizer traitementBon = new StringTokenizer(bonAchatE.get(nbBon),delimEt);
                        String Bon = "";
                        String adresse = "";
                        while (traitementBon.hasMoreTokens()) {
                            resultatTraitementBon = traitementBon.nextToken();
                            if(resultatTraitementBon.contains("applicode=")){
                                transitoir =resultatTraitementBon;
                                Bon = transitoir.replace("applicode=","");
                            }
                            if(resultatTraitementBon.contains("ValbonAchU=")){
                                transitoir =resultatTraitementBon;
                                argentBon = transitoir.replace("ValbonAchU=","");
                                valeurBE.add(Bon+" bon d'une valeur de "+argentBon+"€");
                            }
                            if( resultatTraitementBon.contains("rc=")){
                                transitoir = resultatTraitementBon;
                                transitoir = transitoir.replace("rc=","");
                                adresse = transitoir+" ";
                            }
                            if( resultatTraitementBon.contains("rue1=")){
                                transitoir = resultatTraitementBon;
                                transitoir = transitoir.replace("rue1=","");
                                adresse += transitoir+" ";
                            }
                            if( resultatTraitementBon.contains("rue2=")){
                                transitoir = resultatTraitementBon;
                                transitoir = transitoir.replace("rue2=","");
                                adresse += transitoir+" ";
                            }
                            if( resultatTraitementBon.contains("cp=")){
                                transitoir = resultatTraitementBon;
                                transitoir = transitoir.replace("cp=","");
                                adresse += transitoir+" ";
                            }
                            if( resultatTraitementBon.contains("ville=")){
                                transitoir = resultatTraitementBon;
                                transitoir = transitoir.replace("ville=","");
                                adresse += transitoir+" ";
                            }
                            if( resultatTraitementBon.contains("pays=")){
                                transitoir = resultatTraitementBon;
                                transitoir = transitoir.replace("pays=","");
                                adresse += transitoir+" "+Bon;
                            }
                        }
                    }
                }
                // Each "_"-separated billet code is fetched with typeserv=billet and its raw
                // answer stored in urlbillet in the same order.
                if(resultatPremierTraitement.contains("billet=")){
                    transitoir = resultatPremierTraitement;
                    transitoir = transitoir.replace("billet=","");
                    StringTokenizer resultBillet = new StringTokenizer(transitoir,delimTiret);
                    while (resultBillet.hasMoreTokens()) {
                        requeteBillet = resultBillet.nextToken();
                        billet.add(requeteBillet);
                        boolean stop = false ;
                        while (stop == false){
                            if (thread.isAlive() == false) {
                                urlinfo = urlDefaut;
                                urlinfo = urlinfo.replace("bonIci",requeteBillet);
                                urlinfo = urlinfo.replace("serve","billet");
                                this.stop = false ;
                                thread.run();
                                urlbillet.add(reponse);
                                stop = true;
                            }
                            }
                    }

                }
            }
            // Wallet request: urlDefaut with typeserv=portmonnaint and applicode left as bonIci.
            if (thread.isAlive() == false) {
                urlinfo = urlDefaut;
                urlinfo = urlinfo.replace("serve","portmonnaint");
                stop = false ;
                thread.run();
                urlPorteMonnait = reponse;
            }
            // The last soldecredit= token wins; with none, porteMonaie keeps its initial value in
            // the displayed text.
            StringTokenizer traitementPorteMonnait = new StringTokenizer(urlPorteMonnait,delimEt);
            while (traitementPorteMonnait.hasMoreTokens()) {
                resultatTraitementporteMonaie = traitementPorteMonnait.nextToken();
                if(resultatTraitementporteMonaie.contains("soldecredit=")){
                    porteMonaie = (resultatTraitementporteMonaie.replace("soldecredit=",""));
                }
            }
            infoPorteMonnaie.setText("vous avez "+porteMonaie+"€");
            if (thread.isAlive() == false) {
                urlinfo = urlDefaut;
                urlinfo = urlinfo.replace("serve","reseau");
                stop = false ;
                thread.run();
                reseau = reponse;
                // Keeps what follows the first ':', so "abc:def" becomes "def"; with no ':'
                // indexOf returns -1 and the whole answer is kept.
                reseau = reseau.substring(reseau.indexOf(':') + 1);
            }
            if (thread.isAlive() == false) {
                urlinfo = urlDefaut;
                urlinfo = urlinfo.replace("serve","fidelys");
                stop = false ;
                thread.run();
                fidelys = reponse;
                fidelys = fidelys.substring(fidelys.indexOf(':') + 1);
            }
        }

        // Each adapter wraps a label list built above, so the spinners show the parsed vouchers in
        // request order.
        ArrayAdapter<String> dataAdapterBU = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,valeurBU);
        ArrayAdapter<String> dataAdapterBE = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,valeurBE);
        dataAdapterBU.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterBE.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBonAchatU.setAdapter(dataAdapterBU);
        spinnerBonAchatE.setAdapter(dataAdapterBE);
        bpReseau.setOnClickListener(clickListenerBpreseau);
        bpfidelys.setOnClickListener(clickListenerBpfidelys);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
    /**
     * Reads the text of the chosen entry into a local variable.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        String parentBU = parent.getItemAtPosition(position).toString();
    }

}
