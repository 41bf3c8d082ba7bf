// Stand-in for the support library's ActionBar, handing on to the framework's.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Shows the Up arrow, which reaches onOptionsItemSelected as android.R.id.home. */
    public void b(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void a(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}
