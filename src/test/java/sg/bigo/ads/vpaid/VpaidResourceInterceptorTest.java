/*
 * Checks which request URLs the interceptor answers and with what. Each case hands the interceptor
 * to a Robolectric WebView as its client and calls shouldInterceptRequest directly, as the WebView
 * would; null means the WebView loads the resource itself. The shell page and wrapper script are
 * served as UTF-8 whatever creative path is given, while the creative script is read from that
 * path on each request. The body and request helpers are reused by VpaidWrapperScriptTest to fetch
 * the served vpaid.js.
 */
package sg.bigo.ads.vpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VpaidResourceInterceptorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A caller's subclass, as the library is used. */
    static class Interceptor extends VpaidResourceInterceptor {
        Interceptor(String creativePath) {
            super(creativePath);
        }
    }

    /**
     * Drains the whole stream, closes it, and decodes it as UTF-8, the encoding every served
     * response in these tests declares.
     */
    static String body(WebResourceResponse response) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Served the way WebView asks for it: through the interceptor it was handed. */
    static WebResourceResponse request(String creativePath, String url) {
        // The client is set on the view before the call, so the interceptor is the one that view
        // would consult.
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        Interceptor interceptor = new Interceptor(creativePath);
        view.setWebViewClient(interceptor);
        return interceptor.shouldInterceptRequest(view, url);
    }

    @Test
    public void shellPageIsServedWithAFreshBodyEachTime() throws IOException {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        Interceptor interceptor = new Interceptor("/nonexistent");
        // The upper-case path and the query string still match; the creative path does not exist,
        // as the shell page needs no file.
        String url = "https://cdn.example.com/Ads/VPAID_IFRAME.HTML?x=1";
        WebResourceResponse first = interceptor.shouldInterceptRequest(view, url);
        assertEquals("text/html", first.getMimeType());
        assertEquals("UTF-8", first.getEncoding());
        String page = body(first);
        assertTrue(page.contains("<script src=\"vpaid_creative.js\""));
        assertTrue(page.contains("<div id=\"slot\""));
        // The second request must give the same text, which holds only if each response carries
        // its own unread stream rather than one already drained.
        assertEquals(page, body(interceptor.shouldInterceptRequest(view, url)));
    }

    @Test
    public void creativeIsReadFromItsFileOnEveryRequestAndMissingGivesNull() throws IOException {
        File creative = folder.newFile("creative.js");
        Files.writeString(creative.toPath(), "var v = 1;");
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        Interceptor interceptor = new Interceptor(creative.getPath());
        String url = "http://host/dir/vpaid_creative.js";
        WebResourceResponse first = interceptor.shouldInterceptRequest(view, url);
        assertEquals("text/javascript", first.getMimeType());
        assertEquals("UTF-8", first.getEncoding());
        assertEquals("var v = 1;", body(first));
        // Rewriting the file between requests and reading the new text shows the creative is not
        // cached.
        Files.writeString(creative.toPath(), "var v = 2;");
        assertEquals("var v = 2;", body(interceptor.shouldInterceptRequest(view, url)));

        // A new interceptor pointed at a file that does not exist returns null rather than an
        // empty body.
        assertNull(request(new File(folder.getRoot(), "missing.js").getPath(), url));
    }

    @Test
    public void wrapperScriptDefinesVpaidWrapper() throws IOException {
        // The fragment after vpaid.js does not stop the match.
        WebResourceResponse js = request("/nonexistent", "https://host/vpaid.js#top");
        assertNotNull(js);
        assertEquals("text/javascript", js.getMimeType());
        assertEquals("UTF-8", js.getEncoding());
        assertTrue(body(js).contains("var VPAIDWrapper = function("));
    }

    @Test
    public void otherRequestsAreLeftToTheWebView() {
        // A local asset URL, another script name and a bare host with no path all fall through to
        // the WebView.
        assertNull(request("/nonexistent", "file:///android_asset/vpaid.js"));
        assertNull(request("/nonexistent", "https://host/ads/other.js"));
        assertNull(request("/nonexistent", "https://host"));
    }
}
