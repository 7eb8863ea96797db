package sg.bigo.ads.vpaid;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example, with Robolectric as the host: it does the WebView's part and prints what
 * the interceptor serves. Not a test (it asserts nothing); run it with
 * {@code mvn -q test -Dtest=VpaidExample -Dcreative=path/to/creative.js -Durls=URL1,URL2}.
 */
@RunWith(RobolectricTestRunner.class)
public class VpaidExample {

    @Test
    public void run() throws IOException {
        VpaidResourceInterceptor interceptor =
                new VpaidResourceInterceptor(System.getProperty("creative", "creative.js")) { };
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        view.setWebViewClient(interceptor);
        for (String url : System.getProperty("urls", "").split(",")) {
            WebResourceResponse response = interceptor.shouldInterceptRequest(view, url.trim());
            if (response == null) {
                System.out.println(url + ": not intercepted");
                continue;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = response.getData()) {
                in.transferTo(body);
            }
            System.out.println(url + ": " + response.getMimeType() + ", " + response.getEncoding());
            System.out.println(body.toString(response.getEncoding()));
        }
    }
}
