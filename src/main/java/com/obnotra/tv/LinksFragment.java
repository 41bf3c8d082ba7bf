/*
 * Shows eight buttons whose labels and target URLs come from pairs of entries in the
 * "DBSTOREKANALETeri" preferences, and opens the matching page in the in-app browser brweb when
 * one is tapped. All values are read once in onCreateView, and each button's listener captures its
 * own label and link, so values stored later show only after the view is recreated. openWebView is
 * the single place that builds the launching intent, and every listener goes through it.
 */
package com.obnotra.tv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class LinksFragment extends Fragment {
    /**
     * Each field holds one button from the layout; they are kept so onCreateView can set text and
     * listeners.
     */
    private Button filma24Button;
    private Button filmaOnButton;
    private Button abFilmButton;
    private Button deshtakuButton;
    private Button filma24OrgButton;
    private Button shikoHindiButton;
    private Button filma24HdButton;
    private Button albKinoButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.act_webfuck, container, false);
        // The same preferences file is read by LiveSportFragment; this fragment only reads from it
        // and never writes.
        SharedPreferences getSharedPrefs =
                getActivity().getSharedPreferences("DBSTOREKANALETeri",
                        Context.MODE_PRIVATE);
        // Each title key is paired with a link key of the same prefix; both fall back to the given
        // default when absent.
        final String filma24 = getSharedPrefs.getString("filma24titulli", "");
        // Locals are final so the anonymous click listeners below can capture them.
        final String filma24link = getSharedPrefs.getString("filma24link", "");

        final String filmaOn = getSharedPrefs.getString("filmaontitulli", "");
        final String filmaonlink = getSharedPrefs.getString("filmaonlink", "");

        final String abfilm = getSharedPrefs.getString("abfilmtitulli", "");
        final String abfilmlink = getSharedPrefs.getString("abfilmlink", "");

        final String shikohindi = getSharedPrefs.getString("shikohindititulli", "");
        final String shikohindilink = getSharedPrefs.getString("shikohindilink", "");

        final String albkino = getSharedPrefs.getString("albkinotitulli", "");
        final String albkinolink = getSharedPrefs.getString("albkinolink", "");

        final String filma24org = getSharedPrefs.getString("filma24orgtitulli", "");
        final String filma24orglink = getSharedPrefs.getString("filma24orglink", "");

        final String deshtaku = getSharedPrefs.getString("deshtakutitulli", "");
        final String deshtakulink = getSharedPrefs.getString("deshtakulink", "");

        final String filma24hd = getSharedPrefs.getString("filma24hdtitulli", "");
        final String filma24hdlink = getSharedPrefs.getString("filma24hdlink", "");


        // Each id must exist in the act_webfuck layout, or the setText call below fails on a null
        // button.
        filma24Button = (Button) root_view.findViewById(R.id.web_filma24_buton);
        filmaOnButton = (Button) root_view.findViewById(R.id.web_filmaon_buton);
        abFilmButton = (Button) root_view.findViewById(R.id.web_abfilm_buton);
        deshtakuButton = (Button) root_view.findViewById(R.id.web_deshtaku_buton);
        filma24OrgButton = (Button) root_view.findViewById(R.id.web_filma24org_buton);
        shikoHindiButton = (Button) root_view.findViewById(R.id.web_shikohindi_buton);
        filma24HdButton = (Button) root_view.findViewById(R.id.web_filma24hd_buton);
        albKinoButton = (Button) root_view.findViewById(R.id.web_albkino_buton);

        // Labels come from the stored titles; the same title is sent on tap as the browser's
        // toolbar title.
        filma24Button.setText(filma24);
        filmaOnButton.setText(filmaOn);
        abFilmButton.setText(abfilm);
        deshtakuButton.setText(deshtaku);
        filma24OrgButton.setText(filma24org);
        shikoHindiButton.setText(shikohindi);
        filma24HdButton.setText(filma24hd);
        albKinoButton.setText(albkino);


        // Every listener follows one pattern, passing its own link and title to openWebView; a new
        // entry needs a new key pair, button id, field and listener.
        filma24Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(filma24link, filma24);
            }
        });
        filmaOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Link comes before title, matching the parameter order of openWebView.
                openWebView(filmaonlink, filmaOn);
            }
        });
        abFilmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(abfilmlink, abfilm);
            }
        });
        deshtakuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(deshtakulink, deshtaku);
            }
        });
        filma24OrgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(filma24orglink, filma24org);
            }
        });
        shikoHindiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(shikohindilink, shikohindi);
            }
        });
        filma24HdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(filma24hdlink, filma24hd);
            }
        });
        albKinoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(albkinolink, albkino);
            }
        });
        return root_view;
    }

    public void openWebView(String url, String name) {
        // brweb.onCreate reads "url" and "title" from these extras, so the key names must match
        // there.
        Intent brwebint = new Intent(getContext(), brweb.class);
        brwebint.putExtra("url", url);
        brwebint.putExtra("title", name);
        // A new browser activity starts on each tap and returns nothing to this fragment.
        startActivity(brwebint);
    }
}
