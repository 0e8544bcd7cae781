/*
 * Login screen that checks a pseudonym and password against a remote service and opens the menu on
 * success. The connect listener fills the request template with the URL-encoded fields and runs
 * the shared Runnable through thread.run(), which executes it on the calling thread. It then reads
 * the page text left in the static reponse. The reply is sorted by the words it contains into a
 * login error, a move to MenuActivity carrying the reply, or a no-connection message. Other
 * buttons open sign-up, lost-password and info pages in a browser, or the scanner screen.
 */
package com.evrelin.utilisateur.kumultoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class loginActivity extends Activity {
    /**
     * Reads the whole reply of stringRequeteConnexion into reponse, joining lines with no
     * separator; a failed request leaves reponse as the listener cleared it.
     */
    Thread thread = new Thread(new Runnable() {
        public void run() {
            // Does nothing unless the listener has set stop to false, and stop starts true;
            // setting it true at the end of the pass makes the loop run once.
            if (!stop) {
                String source = "";
                while (!stop) {
                    try {
                        // Create a URL for the desired page
                        URL page = new URL(stringRequeteConnexion);

                        // Read all the text returned by the server
                        try {
                            // Create a URLConnection needed for request
                            URLConnection connection = page.openConnection();
                            BufferedReader in = new BufferedReader(new InputStreamReader( connection.getInputStream()));
                            String inputLine = "";
                            while ((inputLine = in.readLine()) != null)   //read line by line
                                source += inputLine;

                            reponse = source;  // variable de la source html de la page accweb
                            in.close();

                        } catch (MalformedURLException e) {
                            e.printStackTrace();               // IF MALFORMED LINK
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stop = true;        // thread ferme
                }
            }
        }
    });
    ImageButton scanner;
    ImageButton inscription = null;
    ImageButton Bpconnexion = null;
    ImageButton mdpOublier = null;
    TextView erreurSaisie = null;
    EditText pseudo = null;
    EditText mdp = null;
    ImageButton info = null;
    /**
     * The words pseudonime and motdepass are placeholders replaced with the user's entries before
     * each request.
     */
    String stringRequeteConnexion = "http://www.carteclient.example/kumulo/shopping/kmshopwe.nsf/verifpseudoBA?openagent&pseudo=pseudonime&password=motdepass";
    String modeleRequeteConnexion = stringRequeteConnexion;   // each try fills the placeholders anew
    /**
     * A Boolean wrapper that the ! operator unboxes; it is only ever assigned true or false, never
     * null.
     */
    Boolean stop = true;
    /**
     * Static, so the last reply is visible outside this instance; it is cleared before each
     * attempt.
     */
    static String reponse="";

    /**
     * Each browser listener hands a fixed page to whatever app handles ACTION_VIEW; if none
     * exists, startActivity throws ActivityNotFoundException, which is not caught here.
     */
    private View.OnClickListener clickListenerMdpOublier = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = "http://www.carteclient.example/mail/emailkash.nsf/motpassperduappli?OpenForm&visu=oui&demmem=mail&idcon=SERO-A96LRX";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    };
    private View.OnClickListener clickListenerscan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(loginActivity.this, pagepourscan2.class);
            startActivity(i);
        }
    };
    private View.OnClickListener clickListenerInscription = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String url = "http://www.carteclient.example/kumulo/inscription/kmmembre.nsf/frmajoutmemappli?OpenForm&urlbase=kumulo/kumulo.nsf&orig=NA&par=D7A#";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    };
    private View.OnClickListener clickListenerInfo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String url = "http://www.carteclient.example/kumulo/kumulo.nsf/infoapplif?OpenForm&typeserv=info";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    };
    private View.OnClickListener clickListenerConnexion = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(!thread.isAlive()) {

                reponse="";


                erreurSaisie.setVisibility(View.INVISIBLE);
                // The text is reset on every tap because the no-connection branch below overwrites
                // it.
                erreurSaisie.setText(R.string.erreur_saisie);
                String motdp = mdp.getText().toString();
                String pseudonime = pseudo.getText().toString();

                // Either field empty shows the input error and sends no request.
                if (motdp.equals("") || pseudonime.equals("")) {
                    erreurSaisie.setVisibility(View.VISIBLE);
                } else {
                    erreurSaisie.setVisibility(View.INVISIBLE);
                    stringRequeteConnexion = modeleRequeteConnexion;
                    if(stringRequeteConnexion.contains("pseudonime")&&stringRequeteConnexion.contains("motdepass")){
                        // Uri.encode percent-escapes characters that would break the query, e.g.
                        // the password a&b becomes a%26b, so it cannot add a parameter of its own.
                        stringRequeteConnexion=stringRequeteConnexion.replace("pseudonime", Uri.encode(pseudonime));
                        stringRequeteConnexion=stringRequeteConnexion.replace("motdepass", Uri.encode(motdp));
                    }
                    stop=false;
                    // run() executes the Runnable right here, so reponse is complete when it
                    // returns; isAlive stays false for a thread that was never started, so the
                    // loop below exits at once.
                    thread.run();

                    while (thread.isAlive()){

                    }
                    // Checks run in order: a reply containing mauvais is a rejected login even if
                    // it also holds inters, and an empty reply, as after a failed request, falls
                    // to the last branch.
                    if(reponse.contains("mauvais")){
                        erreurSaisie.setVisibility(View.VISIBLE);
                    }else if(reponse.contains("inters")){
                        Intent menu = new Intent(loginActivity.this, MenuActivity.class);

                        // MenuActivity receives the full reply text under the key url.
                        menu.putExtra("url",reponse);
                        startActivity(menu);
                    }else{erreurSaisie.setText("Vous n'etes pas connecter a internet");
                        erreurSaisie.setVisibility(View.VISIBLE);}

                }

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Permitting every thread check lets the connect listener do network I/O on the UI thread
        // instead of getting NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The network state is only logged; login does not depend on it, and a missing connection
        // shows up later as an empty reply.
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if ((networkInfo != null) && networkInfo.isAvailable() && networkInfo.isConnected()) {
            boolean isWiFi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            Log.d("NetworkState", "L'interface de connexion active est du Wifi : " + isWiFi);
        }


        // Views are looked up after setContentView has inflated activity_login, since findViewById
        // searches the current content.
        Bpconnexion = (ImageButton) findViewById(R.id.connexion);
        inscription = (ImageButton) findViewById(R.id.inscription);
        mdpOublier = (ImageButton) findViewById(R.id.mdpoublier);
        info = (ImageButton) findViewById(R.id.probleme);
        erreurSaisie = (TextView) findViewById(R.id.erreurSaisie);
        pseudo =  (EditText) findViewById(R.id.pseudo);
        mdp = (EditText) findViewById(R.id.mdp);
        scanner = (ImageButton) findViewById(R.id.scanner);

        mdpOublier.setOnClickListener(clickListenerMdpOublier);
        Bpconnexion.setOnClickListener(clickListenerConnexion);
        inscription.setOnClickListener(clickListenerInscription);
        info.setOnClickListener(clickListenerInfo);
        scanner.setOnClickListener(clickListenerscan);

    }

}
