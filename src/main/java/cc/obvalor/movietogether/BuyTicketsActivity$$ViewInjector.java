/*
 * Looks up the toolbar and web view of BuyTicketsActivity by resource id in the given source and
 * casts them into its fields; reset sets both fields back to null.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

public class BuyTicketsActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, BuyTicketsActivity target, Object source) {
        View view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = (WebView) view;
    }

    public static void reset(BuyTicketsActivity target) {
        target.toolbar = null;
        target.webView = null;
    }
}
