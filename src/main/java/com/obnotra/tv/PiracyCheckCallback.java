/*
 * Callback built with a MainActivity. Two of its three overrides have empty bodies, so only the
 * one given both an error and a PirateApp reacts, by building and showing a dialog over that
 * activity.
 */
package com.obnotra.tv;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

class PiracyCheckCallback extends PiracyCheckerCallback {
    final MainActivity activity;

    PiracyCheckCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(PiracyCheckerError error) {

    }

    @Override
    public void a(PiracyCheckerError error, PirateApp app) {
        com.c.a.a.a.c dialog = com.c.a.a.a.c.a(activity);

        // One call chain configures the object from com.c.a.a.a.c.a. The listener passed to a at
        // its end opens the web address in a VIEW intent and then finishes the activity.
        dialog.a((CharSequence)(activity.getString(R.string.app_name) + " eshte Modifikuar"))
                .b((CharSequence)"Ky App Eshte Modifikuar\n\nKjo Siguri Dhe Ky App Eshte Krijuar Nga 'www.appstudio.example' dhe eshte vjellur nga Besnik Leka\n\nNese Doni Te Shtoni Kete Siguri Ne App-ne Tuaj Ose Ndonje Funksion Tjeter, Te Keni App-ne Tuaj Me Kontaktoni Ne Butonat Me Poshte")
                .b("#e0003b")
                .a("#e00091")
                .c("#FFFFFFFF")
                .d("#230b5b")
                .a(700)
                .a(com.c.a.a.a.b.RotateBottom)
                .c((CharSequence)"Me Kontakto")
                .a(false)
                .a(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appstudio.example"));
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });

        dialog.d((CharSequence)"Mbylle");
        // This second listener only finishes the activity, so both listeners set here close
        // MainActivity.
        dialog.b(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        dialog.show();

    }

}
