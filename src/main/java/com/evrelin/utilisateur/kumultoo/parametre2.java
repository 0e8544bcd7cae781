/*
 * Declares the same fields, click listeners and one-attempt request routine as parametre, but
 * onCreate only inflates the shared activity_parametre layout, so this class looks up no views,
 * builds no URL and makes no request.
 */
package com.evrelin.utilisateur.kumultoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class parametre2 extends Activity {
    private View.OnClickListener clickListenerBpBonAchat = new View.OnClickListener(){
        public void onClick(View v)
        {
            Intent menu = new Intent(parametre2.this, MenuActivity.class);
            startActivity(menu);
        }
    };

    /**
     * Starts an ACTION_VIEW intent that carries no data URI.
     */
    private View.OnClickListener clickListenerBpreseau = new View.OnClickListener(){
        public void onClick(View v)
        {   Intent i = new Intent(Intent.ACTION_VIEW);
            startActivity(i);
        }
    };

    private View.OnClickListener clickListenerBpfidelys = new View.OnClickListener(){
        public void onClick(View v)
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            startActivity(i);
        }
    };

//fonction thread
    Thread thread = new Thread(new Runnable() {
        // Same loop as in parametre: one attempt per call while stop is false, run on whichever
        // thread invokes run(); reponse is not cleared first, so a failed attempt leaves its
        // previous value.
        @Override
        public void run() {

            URL page = null;
            String rep ="";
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
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }stop = true;}}
        }});

    Spinner spinnerBonAchatU = null;
    Spinner spinnerBonAchatE = null;
    Spinner spinnerBillet =null;
    TextView infoBE =null;
    TextView infoillet =null;
    TextView infoPorteMonnaie =null;
    Button bpReseau = null;
    Button bpfidelys = null;

    String bpBe="";
    String bpBu="";
    String bpBillet="";
    String pseudo = "";
    String reponse = "";
    String bonE ="";
    String infBE = "";
    List <String> bonEspin = new ArrayList<String>();
    List <String> infoBonE = new ArrayList<String>();
    List <String> nomBonE = new ArrayList<String>();
    String bonU ="";
    String infBU = "";
    List <String> bonUspin = new ArrayList<String>();
    List <String> infoBonU = new ArrayList<String>();
    List <String> nomBonU = new ArrayList<String>();
    String billet ="";
    String infBillet = "";
    List <String> billetspin = new ArrayList<String>();
    List <String> infoBillet = new ArrayList<String>();
    List <String> nomBillet = new ArrayList<String>();

    boolean traitement = false;
    /**
     * Starts false, so a first run() call would make a request without a caller clearing it.
     */
    boolean stop = false ;
    /**
     * Holds the same bonIci, pseudon, serve and pseudocom1 placeholders as parametre's template;
     * nothing in this class substitutes them.
     */
    String urlinfo = "http://www.loyalty.example/base/base.nsf/BaLECTUREappli?openagent&applicode=bonIci&compeudo=pseudon&typeserv=serve&activer=non&pseudocom=pseudocom1";
    /**
     * Copied from loginActivity.reponse when the object is constructed.
     */
    String url = loginActivity.reponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses parametre's layout resource.
        setContentView(R.layout.activity_parametre);
    }
}
