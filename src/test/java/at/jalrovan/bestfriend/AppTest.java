/*
 * Boots MainActivity under Robolectric and drives it only through the "androidBridge" JavaScript
 * interface, the way the page would, then reads back the scripts the app evaluates in the WebView.
 * The Page shadow collects those scripts, and answer() runs every queued looper task before it
 * hands them over and clears them, so every helper returns only the reply to its own action. The
 * tests cover the network plugin's single connectivity callback and its ethernet events, the
 * scanner callback that is kept for later scans, and how the scanner is claimed and released over
 * the activity lifecycle.
 */
package at.jalrovan.bestfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.getcapacitor.MessageHandler;
import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.ScannerUnavailableException;
import com.honeywell.aidc.Symbology;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app as Android does and talks to it as the page does, through "androidBridge". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Page.class)
public class AppTest {
    /** The page: keeps every script that the bridge evaluates in the WebView. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * Static, so the list outlives a test; answer() in start() empties it, and every test
         * begins with no scripts left from setup.
         */
        static final List<String> scripts = new ArrayList<>();

        /**
         * The ValueCallback is never called, so no evaluated script ever returns a result to the
         * app.
         */
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
        }
    }

    private ActivityController<MainActivity> app;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume; the answer() that follows
        // runs the posted work, such as the scanner manager's callback, and drops the scripts
        // evaluated at startup.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        answer();
    }

    @After
    public void destroy() {
        // The lifecycle test destroys the activity itself and sets app to null, so this guard
        // stops a second teardown.
        if (app != null) app.pause().stop().destroy();
    }

    /** Runs what the app has queued; returns the scripts it evaluated since the last call, or null. */
    private String answer() {
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
        // The main looper is idled again so that tasks the other loopers posted to it during the
        // loop also run.
        shadowOf(Looper.getMainLooper()).idle();
        // Null rather than an empty string when nothing was evaluated, so tests can use assertNull
        // to mean "no reply".
        String js = Page.scripts.isEmpty() ? null : String.join("\n", Page.scripts);
        Page.scripts.clear();
        return js;
    }

    /**
     * Calls the interface object registered under "androidBridge" directly, in place of page
     * JavaScript, and then collects whatever the message caused.
     */
    private String post(String message) {
        WebView webView = app.get().getBridge().getWebView();
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(message);
        return answer();
    }

    /**
     * options is inserted as raw JSON, so callers must pass object text such as "{}" and not a
     * quoted string.
     */
    private String network(String callbackId, String method, String options) {
        return post("{\"type\":\"message\",\"callbackId\":\"" + callbackId + "\",\"pluginId\":\"JalrovanNetworkPlugin\","
                + "\"methodName\":\"" + method + "\",\"options\":" + options + "}");
    }

    /**
     * Every scanner message uses callbackId S1, and actionArgs is a JSON string that holds "[]"
     * rather than an array.
     */
    private String scanner(String action) {
        return post("{\"type\":\"cordova\",\"callbackId\":\"S1\",\"service\":\"HoneywellBarcodeScanner\","
                + "\"action\":\"" + action + "\",\"actionArgs\":\"[]\"}");
    }

    private String scan(Symbology symbology, String data) {
        symbology.read(data);
        return answer();
    }

    /**
     * AidcManager.create posts its callback to the main looper, so answer() must run before
     * get(0); if it did not, the list would still be empty and get(0) would throw.
     */
    private BarcodeReader otherReader() {
        List<BarcodeReader> reader = new ArrayList<>();
        AidcManager.create(app.get(), manager -> reader.add(manager.createBarcodeReader()));
        answer();
        return reader.get(0);
    }

    @Test
    public void startLoadsBothPlugins() {
        assertNotNull(app.get().getBridge().getPlugin("JalrovanNetworkPlugin"));
        BarcodeReader other = otherReader();
        // The claim fails because the app's plugin already holds the scanner after startup.
        assertThrows(ScannerUnavailableException.class, other::claim);
        other.close();
    }

    @Test
    public void networkInitRegistersOnceAndEmitsEthernet() {
        assertTrue(network("i1", "init", "{}").contains("\"callbackId\":\"i1\",\"pluginId\":\"JalrovanNetworkPlugin\",\"methodName\":\"init\",\"success\":true"));
        assertTrue(network("i2", "init", "{}").contains("\"callbackId\":\"i2\",\"pluginId\":\"JalrovanNetworkPlugin\",\"methodName\":\"init\",\"success\":true"));
        ConnectivityManager connectivity = app.get().getSystemService(ConnectivityManager.class);
        // init was called twice, yet only one NetworkCallback is registered.
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        network("l1", "addListener", "{\"eventName\":\"onCapabilitiesChanged\"}");

        NetworkCapabilities ethernet = ShadowNetworkCapabilities.newInstance();
        shadowOf(ethernet).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), ethernet);
        assertTrue(answer().contains("\"callbackId\":\"l1\",\"pluginId\":\"JalrovanNetworkPlugin\",\"methodName\":\"addListener\",\"success\":true,\"data\":{\"hasEthernet\":true}"));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(2), wifi);
        // A network that has only the wifi transport reports hasEthernet false.
        assertTrue(answer().contains("\"data\":{\"hasEthernet\":false}"));
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), ethernet);
        callback.onLost(ShadowNetwork.newInstance(1));
        // After the ethernet network is lost, the last script reports false, even though an
        // ethernet event came just before it.
        assertTrue(answer().endsWith("\"data\":{\"hasEthernet\":false}})"));

        app.recreate();
        network("i3", "init", "{}");
        network("l2", "addListener", "{\"eventName\":\"onCapabilitiesChanged\"}");
        // After recreate and a new init there is still exactly one callback, so none from the old
        // activity is left beside it.
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        shadowOf(connectivity).getNetworkCallbacks().iterator().next().onCapabilitiesChanged(ShadowNetwork.newInstance(1), ethernet);
        assertTrue(answer().contains("\"callbackId\":\"l2\",\"pluginId\":\"JalrovanNetworkPlugin\",\"methodName\":\"addListener\",\"success\":true,\"data\":{\"hasEthernet\":true}"));
    }

    @Test
    public void scansReachTheKeptCallback() {
        // Before onBarcodeScanned no callback is kept, so a read produces no script.
        assertNull(scan(Symbology.EAN13, "4006381333931"));
        assertNull(scanner("onBarcodeScanned"));
        String js = scan(Symbology.EAN13, "4006381333931");
        // The timestamp changes on every run and is matched with [^"]+; the final true is
        // Cordova's keep-callback flag, so S1 stays open for more scans.
        assertTrue(js, js.matches("cordova\\.callbackFromNative\\('S1',true,1,\\[\\{\"data\":\"4006381333931\",\"code\":\"d\","
                + "\"charset\":\"US-ASCII\",\"aimId\":\"]E0\",\"timestamp\":\"[^\"]+\"}],true\\);"));
        // In the stub, a symbology whose property is not true reaches the listener as a failure
        // event, and no script comes from it.
        assertNull(scan(Symbology.QR, "https://example.org"));
        assertNull(scanner("somethingElse"));
    }

    @Test
    public void pauseReleasesResumeClaimsDestroyCloses() throws Exception {
        scanner("onBarcodeScanned");
        app.pause();
        answer();
        // Once the activity is paused, the plugin no longer holds the scanner, so the read reaches
        // no listener.
        assertNull(scan(Symbology.CODE128, "PALLET-7"));
        BarcodeReader other = otherReader();
        other.claim();
        app.resume();
        // The other reader holds the scanner, so claiming on resume fails, and the exception's
        // message comes back on S1 as an error.
        assertTrue(answer().startsWith("cordova.callbackFromNative('S1',false,9,[\"Scanner unavailable\"],true);"));
        other.close();
        app.pause().resume();
        answer();
        // Closing the other reader frees the scanner, and the next resume claims it again, so
        // scans reach the callback that was kept.
        assertTrue(scan(Symbology.CODE128, "PALLET-7").contains("\"data\":\"PALLET-7\""));
        app.pause().stop().destroy();
        answer();
        assertNull(scan(Symbology.CODE128, "PALLET-7"));
        // Cleared so that destroy() in @After skips the activity that has already been destroyed.
        app = null;
    }
}
