package at.jalrovan.bestfriend;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "JalrovanNetworkPlugin")
public class JalrovanNetworkPlugin extends Plugin {

    private static String TAG = "JalrovanNetworkPlugin";
    /**
     * Per plugin instance, so a plugin recreated with its activity registers its own callback, and
     * init called again registers none.
     */
    private Boolean initialized = false;
    private ConnectivityManager.NetworkCallback networkCallback;

    @PluginMethod
    public void init(PluginCall call) {
        // Later calls skip registration but still resolve, so the front end may call init
        // repeatedly.
        if (!initialized) {
            initialized = true;

            ConnectivityManager connectivityManager =
                    bridge.getContext().getSystemService(ConnectivityManager.class);
            connectivityManager.registerDefaultNetworkCallback(networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                // The default network is the network that currently provides the default route
                // (i.e., the network that apps will use for communication if they don't explicitly choose some other network)
                // This is also called every time the capabilities of the default network change
                public void onCapabilitiesChanged(Network network, NetworkCapabilities capability) {
                    Log.d(TAG, "The default network changed capabilities: " + capability);
                    // Reports only whether the default network uses an ethernet transport; any
                    // other transport, such as wifi, yields false.
                    emit(capability.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                }

                @Override
                // The application no longer has a default network. The last default network is still available as a parameter Network to this callback
                public void onLost(Network network) {
                    Log.d(TAG, "The application no longer has a default network. The last default network was " + network);
                    // With no default network there is no ethernet either, so listeners receive
                    // false.
                    emit(false);
                }
            });
        }
        call.resolve();
    }

    // Unregisters the callback, so it no longer emits to this destroyed plugin.
    @Override
    protected void handleOnDestroy() {
        if (networkCallback != null) {
            bridge.getContext().getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
        }
    }

    // Sends the message to the front end application
    private void emit(Boolean hasEthernet) {
        JSObject emittedObj = new JSObject();
        emittedObj.put("hasEthernet", hasEthernet);
        notifyListeners("onCapabilitiesChanged", emittedObj);
    }
}
