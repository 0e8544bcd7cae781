/*
 * Runs a settings screen that fetches the user's vouchers ("bon E", "bon U"), tickets, wallet
 * balance and three service links from a web agent, then shows them in spinners and text views.
 * onCreate splits the login response on "&", builds request URLs from the urlinfo template by
 * replacing "pseudon", "bonIci" and "serve", and calls thread.run() to fetch each one. The answer
 * is passed back through the shared field reponse. The parsed lists feed the spinner adapters. The
 * selection listeners store the chosen id, which the button listeners put into static activation
 * URLs before returning to MenuActivity.
 */
package com.evrelin.utilisateur.kumultoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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

public class parametre3 extends Activity {
    /**
     * These three static URLs are set near the end of onCreate from the fetched responses and
     * cleared by the disconnect listener; being static, they outlive this activity instance.
     */
    static  String    urlreseau = "";
    static  String    urlFidelys = "";
    static  String    urlbpCompt = "";
    /**
     * Holds the activation URL built when the matching button is pressed, or "" if no item was
     * selected; static, so the value survives after this activity is left.
     */
    static String activationBonE = "";
    static String activationBonU = "";
    static String activationBillet = "";

    private OnClickListener clickListenerretour = new OnClickListener() {
    public void onClick(View v) {
    Intent deco =    new Intent(parametre3.this,MenuActivity.class);
    startActivity(deco);
    }
    };


    /**
     * Builds the activation URL for the selected "bon E": it starts from urlDefaut (pseudo already
     * filled in), puts "bonBE" for the service and the selected id for "bonIci", then opens
     * MenuActivity.
     */
    private OnClickListener clickListenerBpBonAchatE = new OnClickListener() {
    public void onClick(View v) {
        Intent menu = new Intent(parametre3.this, MenuActivity.class);
        // The replace runs before the emptiness check, so its result is discarded when bpBe is "".
        activationBonE = urlDefaut.replace("serve", "bonBE");
        // bpBe is only set by the bon E spinner listener; while nothing has matched, the
        // activation URL is reset to "".
        if (bpBe.equals(""))
            activationBonE = "";
        else
            activationBonE = activationBonE.replace("bonIci", bpBe);
        startActivity(menu);
    }
    };
    /**
     * Same steps as the bon E listener, using service "bonBU" and the id held in bpBu.
     */
    private OnClickListener clickListenerBpBonAchatU = new OnClickListener() {
    public void onClick(View v) {
        Intent menu = new Intent(parametre3.this, MenuActivity.class);
        activationBonU = urlDefaut.replace("serve", "bonBU");
        if (bpBu.equals(""))
            activationBonU = "";
        else
            activationBonU = activationBonU.replace("bonIci", bpBu);
        startActivity(menu);
    }
    };
    /**
     * Same steps as the voucher listeners with service "billet"; it also attaches the result to
     * the MenuActivity intent.
     */
    private OnClickListener clickListenerBpBonAchatBillet = new OnClickListener() {
        public void onClick(View v) {
            Intent menu = new Intent(parametre3.this, MenuActivity.class);
            activationBillet = urlDefaut.replace("serve", "billet");
            if(bpBillet.equals(""))
                activationBillet = "";
            else
                activationBillet = activationBillet.replace("bonIci",bpBillet);
            // The extra uses the activation URL as both key and value, so a reader must already
            // know that string to look it up.
            menu.putExtra(activationBillet, activationBillet);
            startActivity(menu);
        }
    };
    /**
     * Opens the webview activity with the network link fetched in onCreate; here too the extra's
     * key and value are the same string.
     */
    private OnClickListener clickListenerBpreseau = new OnClickListener() {
    public void onClick(View v) {
       Intent i = new Intent(parametre3.this, webview.class );
        i.putExtra(urlreseau,urlreseau);
        startActivity(i);
    }
    };
    private OnClickListener clickListenerBpfidelys = new OnClickListener() {
    public void onClick(View v) {
       Intent i = new Intent(parametre3.this, webview.class );
         i.putExtra(urlFidelys,urlFidelys);
        startActivity(i);
    }
    };
    /**
     * Uses MenuActivity.urlFidelys, not this class's urlFidelys, as both key and value, and starts
     * webview with request code 0.
     */
    private OnClickListener clickListenerFidelys = new OnClickListener() {
        public void onClick(View v) {
            Intent deco = new Intent(parametre3.this, webview.class);
            deco.putExtra(MenuActivity.urlFidelys, MenuActivity.urlFidelys);
            startActivityForResult(deco,0);
        }
    };
    /**
     * Opens webview with the account link that onCreate fetched with service "moncompte".
     */
    private OnClickListener clickListenerbpCompt = new OnClickListener() {
        public void onClick(View v) {
            Intent i = new Intent(parametre3.this, webview.class );
            i.putExtra(urlbpCompt,urlbpCompt);
            startActivity(i);
        }
    };
    /**
     * Logs out: clears the three static links and the login response, then puts MenuActivity's two
     * URLs back to their templates, which still contain the "pseudonime" placeholder. Finally it
     * opens the login screen.
     */
    private OnClickListener clickListenerDeconection = new OnClickListener() {
    public void onClick(View v) {
        //supprimer les variable
        urlreseau = "";
        urlFidelys ="";
        urlbpCompt = "";
        loginActivity.reponse ="";
        // Both templates keep "pseudonime" unreplaced, ready for the next login to fill in.
        MenuActivity.urlFidelys = "http://www.loyalty-cards.example/app/app.nsf/mescartefidelys?OpenForm&pseudo=pseudonime&par=pseudonime&typeserv=cartefid&viende=appli";
        MenuActivity.reseau = "http://www.loyalty-cards.example/app/app.nsf/mescartefidelys?OpenForm&pseudo=pseudonime&par=pseudonime&typeserv=reseau";
        Intent deco =    new Intent(parametre3.this,loginActivity.class);
        startActivity(deco);
    }
    };
    /**
     * essais Thread
     */
    Thread thread = new Thread(new Runnable() {
    // Fetches urlinfo and stores String.valueOf(connection) in reponse. The text read into source
    // is kept only in this local and is not passed on. The loop runs at most once, because stop is
    // set to true at the end of the first pass.
    public void run() {
        URL page = null;
        URLConnection connection = null;
        BufferedReader in = null;
        String inputLine = "";
        String source="";

        // Callers set stop to false just before run(); if it is still true, nothing is fetched and
        // reponse keeps the "" the caller put there.
        if (!stop) {
            while (!stop) {
            try {
                // A blank urlinfo makes new URL throw MalformedURLException, which is caught
                // below. This happens when no "denpseud=" token was seen, because urlDefaut then
                // stays "".
                page = new URL(urlinfo);// connection à la page psecifié
                connection = page.openConnection();
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                while ((inputLine = in.readLine()) != null) {
                    source = source+inputLine;
                }
                // This is set only after every line has been read. Any exception skips it, so
                // reponse keeps the empty value the caller assigned before calling run().
                reponse = String.valueOf(connection);
                in.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();// Si l'URL est incorrect
            } catch (IOException e) {
                e.printStackTrace();// Si il y a une erreur lors de la lecture du buffer
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Setting stop ends the while loop after one attempt, whether that attempt succeeded
            // or threw.
            stop = true;
        }
        }
    }
    });
    //Variables
    Spinner spinnerBonAchatU = null;
    Spinner spinnerBonAchatE = null;
    Spinner spinnerBillet = null;

    TextView infoBE= null;
    TextView infoBu= null;
    TextView infoillet = null;
    TextView infoPorteMonnaie = null;

    Button bpReseau = null;
    Button bpfidelys = null;
    Button bpBonE = null;
    Button bpBonU = null;
    Button bpbillet = null;
    Button bpCompt = null;
    ImageButton retour = null;
    ImageButton deconnexion = null;

    ImageButton fidelys =null;
    //variable de stockage
    String bpBe = "";
    String bpBu = "";
    String bpBillet = "";
    String pseudo = "";
    String reponse = "";

    //Bon E
    String bonE = "";
    String infBE = "";
    /**
     * Kept as three parallel lists per kind: the spinner label, the detail text and the id. The
     * same index refers to the same entry in all three.
     */
    List<String> bonEspin = new ArrayList<String>();
    List<String> infoBonE = new ArrayList<String>();
    List<String> nomBonE = new ArrayList<String>();
    //Bon U
    String bonU = "";
    String infBU = "";
    List<String> bonUspin = new ArrayList<String>();
    List<String> infoBonU = new ArrayList<String>();
    List<String> nomBonU = new ArrayList<String>();

    //Billet
    String billet = "";
    String infBillet = "";
    List<String> billetspin = new ArrayList<String>();
    List<String> infoBillet = new ArrayList<String>();
    List<String> nomBillet= new ArrayList<String>();


    /**
     * Guards the parsing and fetching in onCreate. It starts false in each new instance and is set
     * to true once that block has run.
     */
    boolean traitement = false;
    /**
     * Shared with the fetch body: false means one fetch is pending, and run() sets it back to
     * true.
     */
    boolean stop = true;
    /**
     * The urlinfo template with only "pseudon" replaced; "bonIci" and "serve" are still in it.
     * Every request in onCreate starts again from this copy.
     */
    String urlDefaut = "";

    /**
     * Template with three placeholders: "bonIci" (item id), "pseudon" (the pseudo) and "serve"
     * (the service type), all replaced by String.replace before a fetch.
     */
    String urlinfo = "http://www.loyalty-cards.example/app/app.nsf/BaLECTUREappli?openagent&applicode=bonIci&compeudo=pseudon&typeserv=serve&activer=non&pseudocom=pseudocom1";
    /**
     * Read when the instance is built, before onCreate runs, so it holds whatever
     * loginActivity.reponse contains at that moment.
     */
    String url = loginActivity.reponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parametre);

        spinnerBonAchatU = (Spinner) findViewById(R.id.spinBonAchat);
        spinnerBonAchatE = (Spinner) findViewById(R.id.spinBonAchatE);
        spinnerBillet = (Spinner) findViewById(R.id.spinBillet);

        infoBE = (TextView) findViewById(R.id.infoBE);
        infoPorteMonnaie = (TextView) findViewById(R.id.textPorteMonnaie);
        infoillet = (TextView) findViewById(R.id.TextBillet);



        bpReseau = (Button) findViewById(R.id.bpReseau);
        bpfidelys = (Button) findViewById(R.id.fidelys);
        bpbillet = (Button) findViewById(R.id.bpB);
        bpBonE = (Button) findViewById(R.id.bpE);
        bpBonU = (Button) findViewById(R.id.bpU);
        bpCompt = (Button) findViewById(R.id.bpCompt);
        retour = (ImageButton) findViewById(R.id.retour);
        deconnexion = (ImageButton) findViewById(R.id.disconnect);

        infoBu = (TextView) findViewById(R.id.infoBu);

        fidelys = (ImageButton) findViewById(R.id.bfidelys);




        // Parsing and fetching all happen in onCreate. Because the code calls run() rather than
        // start(), each fetch blocks the calling thread until it finishes.
        if (!traitement) {
            //Premier traitement
            String delimEt = "&";
            String delimTiret = "_";
            // The login response is read as "&"-separated key=value tokens. For example
            // "denpseud=abc&bonU=7_9" yields "denpseud=abc", then "bonU=7_9".
            StringTokenizer premierTraitement = new StringTokenizer(url, delimEt);
            String resultatPremierTraitement = "";
            String transitoir = "";
            while(premierTraitement.hasMoreTokens()) {
                resultatPremierTraitement = premierTraitement.nextToken();
                // This token must come before any bonU, bonE or billet token; until it is seen,
                // urlDefaut is "" and those requests have no URL to fetch.
                if (resultatPremierTraitement.contains("denpseud=")) {
                    transitoir = resultatPremierTraitement;
                    pseudo = transitoir.replace("denpseud=","");
                    // With pseudo "abc", "compeudo=pseudon" becomes "compeudo=abc". Any other
                    // "pseudon" substring in the template is replaced too.
                    urlinfo = urlinfo.replace("pseudon",pseudo);
                    urlDefaut = urlinfo;
                }

                // Matches "bonU" anywhere in the token, with no "=", while the later strip removes
                // only "bonU=".
                if (resultatPremierTraitement.contains("bonU")){
                    transitoir = resultatPremierTraitement;
                    transitoir = transitoir.replace("bonU=","");
                    // Only the first "_"-separated part is used as the request id: "7_9" gives
                    // "7".
                    String requeteBonU = new StringTokenizer(transitoir,delimTiret).nextToken();
                    boolean done = false;
                    do {
                        // This class only calls run() and never start(), so isAlive() stays false
                        // here and the do-while finishes after a single pass.
                        if(!thread.isAlive())
                        {
                            //adaptation de la requette de connection
                            reponse = "";
                            urlinfo = urlDefaut;
                            urlinfo = urlinfo.replace("bonIci",requeteBonU);
                            urlinfo = urlinfo.replace("serve","bonBU");
                            stop = false;
                            // run() executes on the current thread, so reponse is already set when
                            // the next line reads it.
                            thread.run();
                            // requeteBonU now holds the fetched response, which is parsed below as
                            // "&"-separated tokens.
                            requeteBonU = reponse;
                            done = true;
                        }

                    }while(done == false);

                    // This reuses resultatPremierTraitement, so the bonE and billet checks further
                    // down then test the last token of this response instead of the outer login
                    // token.
                    StringTokenizer deuxiemeTraitement = new StringTokenizer(requeteBonU, delimEt);
                    while (deuxiemeTraitement.hasMoreTokens()) {
                        resultatPremierTraitement = deuxiemeTraitement.nextToken();
                        if (resultatPremierTraitement.contains("bonU=")) {
                            transitoir = resultatPremierTraitement;
                            transitoir = transitoir.replace("bonU=", "");
                            StringTokenizer resultBu2 = new StringTokenizer(transitoir, delimTiret);
                            while (resultBu2.hasMoreTokens()) {
                                bonU = resultBu2.nextToken();
                                StringTokenizer resultBuinfo = new StringTokenizer(bonU, ":");
                                // Each "_"-separated entry must have at least four ":"-separated
                                // fields: name, value, type and usage. The name goes into nomBonU.
                                bonU = resultBuinfo.nextToken();//nom
                                nomBonU.add(bonU);
                                // For "A:10:cadeau:pasinfo" the label is "Bon A d'une valeur de
                                // 10€ \nType : cadeau". The detail adds " Utiliser : pasinfo", and
                                // the replace below turns that into an empty usage.
                                bonU = "Bon "+bonU + " d'une valeur de " + resultBuinfo.nextToken()+"€ \nType : " + resultBuinfo.nextToken();
                                infBU = bonU + " Utiliser : " +resultBuinfo.nextToken()+"\nUtilisable chez tous les partenaires";
                                infBU = infBU.replace("pasinfo","");
                                infoBonU.add(infBU);
                                bonU = bonU.replace("pasinfo","");
                                bonUspin.add(bonU);

                            }
                        }
                    }

                }

                // Same flow as bonU, using service "bonBE" and entries of nine ":"-separated
                // fields.
                if (resultatPremierTraitement.contains("bonE")){
                    //On recupere la liste de bonE avec leur identifiant
                    transitoir = resultatPremierTraitement;
                    transitoir = transitoir.replace("bonE=", "");
                    // Takes the id before the first "_", as in the bonU case.
                    String  requeteBonE = new StringTokenizer(transitoir,delimTiret).nextToken();
                    boolean done = false;
                    do {
                        if(!thread.isAlive())
                        {
                            //adaptation de la requette de connection
                            reponse = "";
                            urlinfo = urlDefaut;
                            urlinfo = urlinfo.replace("bonIci",requeteBonE);
                            urlinfo = urlinfo.replace("serve","bonBE");
                            stop = false;
                            thread.run();
                            done = true;
                            requeteBonE = reponse;

                        }

                    }while(done == false);

                    StringTokenizer deuxiemeTraitement = new StringTokenizer(requeteBonE, delimEt);
                    while (deuxiemeTraitement.hasMoreTokens()) {
                        resultatPremierTraitement = deuxiemeTraitement.nextToken();
                        if (resultatPremierTraitement.contains("bonE=")) {
                            transitoir = resultatPremierTraitement;
                            transitoir = transitoir.replace("bonE=", "");
                            StringTokenizer resultBe2 = new StringTokenizer(transitoir, delimTiret);
                            while (resultBe2.hasMoreTokens()) {
                                bonE = resultBe2.nextToken();
                                StringTokenizer resultBeinfo = new StringTokenizer(bonE, ":");
                                bonE = resultBeinfo.nextToken();
                                nomBonE.add(bonE);
                                bonE = "Bon "+bonE + " d'une valeur de " + resultBeinfo.nextToken()+"€ \nType : " + resultBeinfo.nextToken();
                                // Fields five to nine are joined with spaces after "Utilisable
                                // chez : "; an entry with fewer than nine fields makes nextToken
                                // throw.
                                infBE = bonE + " Utiliser : " +resultBeinfo.nextToken()+"\nUtilisable chez : "+resultBeinfo.nextToken()+ " "+resultBeinfo.nextToken()+" "+resultBeinfo.nextToken()+" "+resultBeinfo.nextToken()+" "+resultBeinfo.nextToken()+ " " +resultBeinfo.nextToken();
                                infBE = infBE.replace("pasinfo","");
                                infoBonE.add(infBE);
                                bonE = bonE.replace("pasinfo","");
                                bonEspin.add(bonE);
                            }
                        }
                    }
                }

                // Ticket handling follows the same fetch and parse steps, with service "billet".
                if(resultatPremierTraitement.contains("billet="))
                {
                    transitoir = resultatPremierTraitement;
                    transitoir = transitoir.replace("billet=", "");
                    // The id is the first "_"-separated part of the ticket token.
                    String   requeteBillet = new StringTokenizer(transitoir,delimTiret).nextToken();
                    boolean done = false;
                    do {
                        if(!thread.isAlive())
                        {
                            //adaptation de la requette de connection
                            reponse = "";
                            urlinfo = urlDefaut;
                            urlinfo = urlinfo.replace("bonIci",requeteBillet);
                            urlinfo = urlinfo.replace("serve","billet");
                            stop = false;
                            thread.run();
                            done = true;
                            requeteBillet = reponse;

                        }

                    }while(done == false);

                    StringTokenizer deuxiemeTraitement = new StringTokenizer(requeteBillet, delimEt);
                    while (deuxiemeTraitement.hasMoreTokens()) {
                        resultatPremierTraitement = deuxiemeTraitement.nextToken();
                        if (resultatPremierTraitement.contains("billet=")) {
                            transitoir = resultatPremierTraitement;
                            transitoir = transitoir.replace("billet=", "");
                            StringTokenizer resultBillet2 = new StringTokenizer(transitoir, delimTiret);
                            // Parse errors are caught here, and the loop stops at the first bad
                            // entry. Entries already added are kept, but a failing entry may leave
                            // its name in nomBillet without matching label and detail entries.
                            try
                            {
                                while (resultBillet2.hasMoreTokens()) {
                                    billet = resultBillet2.nextToken();
                                    StringTokenizer resultBilletinfo = new StringTokenizer(billet, ":");

                                    billet = resultBilletinfo.nextToken();
                                    nomBillet.add(billet);


                                    billet = billet + " prix : " + resultBilletinfo.nextToken() + "€\n";

                                    // Fields three and four are joined into codebarre, which is
                                    // not shown or stored afterward.
                                    String codebarre = resultBilletinfo.nextToken();
                                    codebarre+= resultBilletinfo.nextToken();
                                    // Needs ten fields in all: name, price, two code parts and six
                                    // detail fields; the last one follows " place réservé :".
                                    infBillet = billet + resultBilletinfo.nextToken() + "\n" + resultBilletinfo.nextToken() + "\n" + resultBilletinfo.nextToken() + "\n" + resultBilletinfo.nextToken() +"\n" + resultBilletinfo.nextToken() + " place réservé :" + resultBilletinfo.nextToken();
                                    infBillet = infBillet.replace("pasinfo","");
                                    // In the detail text, "|" becomes a space and every "NO"
                                    // becomes "non", including a "NO" inside a longer word.
                                    infBillet = infBillet.replace("|"," ");
                                    infBillet = infBillet.replace("NO","non");
                                    infoBillet.add(infBillet);
                                    billet = billet.replace("pasinfo","");
                                    billetspin.add(billet);
                                }
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            String urlPorteMonnait = "";
            String porteMonaie = "";

            // Fetches the wallet with service "portmonnaint"; "bonIci" is left unreplaced in this
            // URL.
            if(!thread.isAlive())
            {
                reponse = "";
                urlinfo = urlDefaut;
                urlinfo = urlinfo.replace("serve","portmonnaint");
                stop = false;
                thread.run();
                urlPorteMonnait = reponse;
            }

            // Keeps the value of the last "soldecredit=" token. If there is none, porteMonaie
            // stays "" and the text reads "Vous avez €".
            StringTokenizer traitementPorteMonnait = new StringTokenizer(urlPorteMonnait, delimEt);
            String resultatTraitementporteMonaie = "";
            while (traitementPorteMonnait.hasMoreTokens())
            {
                resultatTraitementporteMonaie = traitementPorteMonnait.nextToken();
                if(resultatTraitementporteMonaie.contains("soldecredit="))
                {
                    porteMonaie = resultatTraitementporteMonaie;
                    porteMonaie = porteMonaie.replace("soldecredit=","");

                }
            }
            infoPorteMonnaie.setText("Vous avez "+porteMonaie+"€");

          //  lien du reseau
            if(!thread.isAlive())
            {
                reponse ="";
                urlinfo = urlDefaut;
                urlinfo = urlinfo.replace("serve","reseau");
                stop = false;
                thread.run();
                urlreseau = reponse;
                // Keeps the text after the first ':'. With "x:y" that gives "y"; with no ':',
                // indexOf returns -1, +1 makes 0, and the whole string is kept.
                urlreseau = urlreseau.substring(urlreseau.indexOf(':') + 1);
            }

           // lien du fidelys
            if(!thread.isAlive())
            {
                reponse ="";
                urlinfo = urlDefaut;
                urlinfo = urlinfo.replace("serve","fidelys");
                stop = false;
                thread.run();
               urlFidelys = reponse;
                // Cut the same way as the network link, after the first ':'.
                urlFidelys = urlFidelys.substring(urlFidelys.indexOf(':') + 1);
            }
            //lien du compte
            if(!thread.isAlive())
            {
                reponse ="";
                urlinfo = urlDefaut;
                urlinfo = urlinfo.replace("serve","moncompte");
                stop = false;
                thread.run();
                urlbpCompt = reponse;
                urlbpCompt = urlbpCompt.substring(urlbpCompt.indexOf(':') + 1);
            }
            // Marks the fetch block done for this instance.
            traitement = true;
        }




        //spinner
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapterBE = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bonEspin);
        // The adapters wrap the label lists that the parsing above filled, so each spinner shows
        // only labels and the matching ids stay in the name lists.
        ArrayAdapter<String> dataAdapterBU = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bonUspin);
        ArrayAdapter<String> dataAdapterBillet = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, billetspin);
        // Drop down layout style - list view with radio button
        dataAdapterBE.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterBU.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterBillet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinnerBonAchatE.setAdapter(dataAdapterBE);
        spinnerBonAchatU.setAdapter(dataAdapterBU);
        spinnerBillet.setAdapter(dataAdapterBillet);


        // Connects each button to its listener; the voucher and ticket buttons depend on the ids
        // stored by the spinner listeners below.
        bpBonU.setOnClickListener(clickListenerBpBonAchatU);
        bpBonE.setOnClickListener(clickListenerBpBonAchatE);
        bpbillet.setOnClickListener(clickListenerBpBonAchatBillet);
        bpfidelys.setOnClickListener(clickListenerBpfidelys);
        bpReseau.setOnClickListener(clickListenerBpreseau);
        retour.setOnClickListener(clickListenerretour);
        deconnexion.setOnClickListener(clickListenerDeconection);
        bpCompt.setOnClickListener(clickListenerbpCompt);
        fidelys.setOnClickListener(clickListenerFidelys);
        // When a label is chosen, its entry is found by checking whether the label contains each
        // stored name.
        spinnerBonAchatE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // On selecting a spinner item
            String item = parent.getItemAtPosition(position).toString();
            // Every match overwrites the previous one. With names "1" and "12", the label for "12"
            // matches both, and the later index is kept.
            for(int i = 0; i < bonEspin.size(); i++)
            {
                // contains tests for a substring, not equality, so a short name can also match
                // longer labels.
                if (item.contains(nomBonE.get(i))) {

                    infoBE.setText(infoBonE.get(i));
                    bpBe = nomBonE.get(i);
                }
            }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
       // -----------------------------------------------------------------------------------
        spinnerBonAchatU.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // On selecting a spinner item
            String item = parent.getItemAtPosition(position).toString();
            // Same lookup for bon U; the last matching index sets bpBu and the detail text.
            for(int i = 0; i < bonUspin.size(); i++)
            {
                if (item.contains(nomBonU.get(i))) {
                    bpBu = nomBonU.get(i);
                    infoBu.setText(infoBonU.get(i));

                }
            }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        //-----------------------------------------------------------------
        spinnerBillet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // On selecting a spinner item
            String item = parent.getItemAtPosition(position).toString();
            // Loops over billetspin.size() while indexing nomBillet; the two lists stay aligned
            // unless a ticket entry failed partway through parsing.
            for(int i = 0; i < billetspin.size(); i++)
            {
                if (item.contains(nomBillet.get(i))) {
                    infoillet.setText(infoBillet.get(i));
                    bpBillet = nomBillet.get(i);
                }
            }
        }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
    }
}
