/*
 * Opens the Capacitor bridge activity, registering the network plugin before the superclass
 * onCreate builds the bridge.
 */
package at.jalrovan.bestfriend;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      registerPlugin(JalrovanNetworkPlugin.class);
      super.onCreate(savedInstanceState);
    }
}
