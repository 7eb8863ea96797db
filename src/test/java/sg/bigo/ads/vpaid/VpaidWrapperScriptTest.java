package sg.bigo.ads.vpaid;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.RobolectricTestRunner;

/** Runs the served vpaid.js in Rhino, with a window that records each native call. */
@RunWith(RobolectricTestRunner.class)
public class VpaidWrapperScriptTest {

    private Context context;
    private Scriptable scope;

    @Before
    public void loadServedScript() throws IOException {
        context = Context.enter();
        // Runs scripts in Rhino's interpreter rather than compiling them.
        context.setOptimizationLevel(-1);
        scope = context.initStandardObjects();
        // console.log is swallowed, and location has only a setter, so each assignment is recorded
        // and nothing else happens.
        run("var console = { log: function () {} };"
                + "var window = { sent: [] };"
                + "Object.defineProperty(window, 'location', { set: function (v) { window.sent.push(v); } });");
        run(VpaidResourceInterceptorTest.body(
                VpaidResourceInterceptorTest.request("/nonexistent", "https://host/vpaid.js")));
    }

    @After
    public void exit() {
        // Context.enter binds the context to the current thread, so it is released after each
        // test.
        Context.exit();
    }

    private String run(String source) {
        return Context.toString(context.evaluateString(scope, source, "test", 1, null));
    }

    @Test
    public void creativeEventsReachTheHostInOrderAndVolumeIsMirrored() {
        // subscribe keeps one listener per event name, and setAdVolume fires AdVolumeChange, so a
        // volume set through the wrapper comes back as a creative event.
        run("var listeners = {};"
                + "var creative = { volume: 1,"
                + "  subscribe: function (fn, name, scope) { listeners[name] = function () { fn.call(scope); }; },"
                + "  unsubscribe: function () {},"
                + "  getAdDuration: function () { return 30; },"
                + "  getAdVolume: function () { return this.volume; },"
                + "  setAdVolume: function (v) { this.volume = v; listeners.AdVolumeChange(); } };"
                + "['handshakeVersion', 'initAd', 'startAd', 'stopAd', 'resizeAd', 'pauseAd', 'expandAd',"
                + "  'collapseAd'].forEach(function (m) { creative[m] = function () {}; });"
                + "var videoSlot = {};"
                + "var wrapper = new VPAIDWrapper(creative, { style: {} }, {}, videoSlot);"
                + "listeners.AdStarted(); listeners.AdDurationChange();");
        // Two events fired, yet only onStartAd has gone out: while a native call is in flight,
        // later messages wait in a queue.
        assertEquals("vpaid://onStartAd", run("window.sent.join(' ')"));

        // Volume 0 mutes the video slot and 0.4 unmutes it, with the slot's volume following; the
        // messages are still queued, so only one has been sent.
        assertEquals("true 0", run("wrapper.setAdVolume(0); videoSlot.muted + ' ' + videoSlot.volume"));
        assertEquals("false 0.4", run("wrapper.setAdVolume(0.4); videoSlot.muted + ' ' + videoSlot.volume"));
        assertEquals("1", run("window.sent.length"));

        // Four completions: the first releases the duration message, the second volume=0, the
        // third volume=0.4, and the fourth finds the queue empty and clears the in-flight flag.
        run("for (var i = 0; i < 4; i++) wrapper.nativeCallComplete();");
        assertEquals("vpaid://onStartAd vpaid://onAdDurationChange?duration=30"
                        + " vpaid://onAdVolumeChange?volume=0 vpaid://onAdVolumeChange?volume=0.4",
                run("window.sent.join(' ')"));
        assertEquals("false", run("String(wrapper.nativeCallInFlight)"));
    }

    @Test
    public void everyRejectedCommandReportsItselfWithoutACreative() {
        // An empty object is passed as the creative, so every command is rejected as not ready.
        run("var wrapper = new VPAIDWrapper({}, { style: {} }, {}, {});");
        assertEquals("", run("wrapper.handshakeVersion('2.0')"));
        run("wrapper.startAd();");
        // The second rejection waits behind the first until nativeCallComplete; each message text
        // is percent-encoded in the query.
        assertEquals("1", run("window.sent.length"));
        run("wrapper.nativeCallComplete();");
        assertEquals("vpaid://VPAIDCreativeError?command=handshakeVersion&message=rejecting%20handshakeVersion%20because%20vpaid%20is%20not%20ready."
                        + " vpaid://VPAIDCreativeError?command=startAd&message=rejecting%20startAd%20because%20vpaid%20is%20not%20ready.",
                run("window.sent.join(' ')"));
    }
}
