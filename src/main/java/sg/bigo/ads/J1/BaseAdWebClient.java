// The base WebViewClient of the ad web views, which VpaidResourceInterceptor extends. It adds
// nothing to WebViewClient's own behaviour, so shouldInterceptRequest keeps WebViewClient's default
// (null: the WebView loads the resource itself).
package sg.bigo.ads.J1;

import android.webkit.WebViewClient;

public class BaseAdWebClient extends WebViewClient {
}
