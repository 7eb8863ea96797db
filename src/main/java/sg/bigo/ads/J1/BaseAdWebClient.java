// Added to complete the first commit: VpaidResourceInterceptor extends this class, which no file
// held. It is the base WebViewClient of the ad web views; nothing beyond WebViewClient's own
// behaviour is called on it, so shouldInterceptRequest keeps WebViewClient's default (null: the
// WebView loads the resource itself).
package sg.bigo.ads.J1;

import android.webkit.WebViewClient;

public class BaseAdWebClient extends WebViewClient {
}
