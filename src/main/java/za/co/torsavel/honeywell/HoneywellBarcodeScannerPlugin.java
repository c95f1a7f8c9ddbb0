/*
 * Connects a Cordova web app to a Honeywell scanner and streams each scanned barcode to
 * JavaScript. initialize asynchronously obtains an AidcManager, then creates, configures and
 * claims the reader and registers this plugin as its listener. JavaScript calls onBarcodeScanned
 * once to store a callback. Each read event then goes to that callback as a JSON result kept open
 * for more. The claim is released on pause, retaken on resume and torn down on destroy.
 */
package za.co.torsavel.honeywell;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.ScannerUnavailableException;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing BarcodeListener lets the reader deliver read and failure events straight to this
 * plugin instance.
 */
public class HoneywellBarcodeScannerPlugin extends CordovaPlugin implements BarcodeReader.BarcodeListener {
  private static final String TAG = "HoneywellBarcodeScanner";
  private CallbackContext callbackContext;
  private AidcManager manager;
  /**
   * Static, so the field is shared by every instance of this class; onDestroy sets it back to
   * null.
   */
  private static BarcodeReader barcodeReader;

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);


    // Creation is asynchronous, so barcodeReader stays null until onCreated runs, and the
    // null-guarded lifecycle methods do nothing before then.
    AidcManager.create(cordova.getActivity().getApplicationContext(), new AidcManager.CreatedCallback() {
      @Override
      public void onCreated(AidcManager aidcManager) {
        manager = aidcManager;
        try {
          // Set up the barcode reader
          barcodeReader = manager.createBarcodeReader();
          // If no reader is created, the listener, properties and claim are all skipped.
          if (barcodeReader != null) {
            barcodeReader.addBarcodeListener(HoneywellBarcodeScannerPlugin.this);
            Map<String, Object> properties = new HashMap<String, Object>();
            // Set EAN8 to be enabled
            properties.put("DEC_EAN8_ENABLED", true);

            // Set EAN13 to be enabled
            properties.put("DEC_EAN13_ENABLED", true);

            // Set UPC-A to be enabled
            properties.put("DEC_UPCA_ENABLE", true);

            // Set code 128 to be enabled
            properties.put("DEC_CODE128_ENABLED", true);

            // Set GS1-128 to be enabled
            properties.put("DEC_GS1_128_ENABLED", true);

            //Set code 39 to be enabled
            properties.put("DEC_CODE39_ENABLED", true);

            // Disable the remaining symbologies
            properties.put("DEC_QR_ENABLED", false);
            properties.put("DEC_DATAMATRIX_ENABLED", false);
            properties.put("DEC_AZTEC_ENABLED", false);
            properties.put("DEC_CODABAR_ENABLED", false);
            properties.put("DEC_I25_ENABLED", false);
            properties.put("DEC_PDF417_ENABLED", false);

            // With these set, EAN-8 and EAN-13 data passed to onBarcodeEvent includes the check
            // digit.
            properties.put("DEC_EAN8_CHECK_DIGIT_TRANSMIT", true);
            properties.put("DEC_EAN13_CHECK_DIGIT_TRANSMIT", true);

            // Set Max Code 39 barcode length
            properties.put("DEC_CODE39_MAX_LENGTH", 20);

            //Turn on windowing mode
            properties.put("DEC_WINDOW_MODE", true);

            // Set Notification Bad Read Enabled
            properties.put("NTF_BAD_READ_ENABLED", true);

            // Apply the settings
            barcodeReader.setProperties(properties);
            // A failed claim is only printed here; onResume tries the claim again.
            try {
              barcodeReader.claim();
            } catch (ScannerUnavailableException e) {
              e.printStackTrace();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    if (action.equals("onBarcodeScanned")) {
      // Only the latest context is held, so a second onBarcodeScanned call replaces the first
      // callback.
      this.callbackContext = callbackContext;
      PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
      // Keeping the callback open lets every later scan and error reuse this one JavaScript
      // callback.
      pluginResult.setKeepCallback(true);
      this.callbackContext.sendPluginResult(pluginResult);
    }
    // Returns true for every action; actions other than onBarcodeScanned do nothing.
    return true;
  }

  @Override
  public void onResume(boolean multitasking) {
    super.onResume(multitasking);
    if (barcodeReader != null) {
      try {
        // Retakes the claim that onPause released.
        barcodeReader.claim();
      } catch (ScannerUnavailableException e) {
        e.printStackTrace();
        // Sent only when a callback is registered, and the callback stays open afterwards.
        notifyError("Scanner unavailable");
      }
    }
  }

  @Override
  public void onPause(boolean multitasking) {
    super.onPause(multitasking);
    if (barcodeReader != null) {
      // release the scanner claim so we don't get any scanner
      // notifications while paused.
      barcodeReader.release();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (barcodeReader != null) {
      // unregister barcode event listener honeywell plugin
      barcodeReader.removeBarcodeListener(this);

      // close BarcodeReader to clean up resources.
      barcodeReader.close();
      // Nulling the field makes later onResume and onPause calls skip the closed reader.
      barcodeReader = null;
    }

    if (manager != null) {
      // close AidcManager to disconnect from the scanner service.
      // once closed, the object can no longer be used.
      manager.close();
    }
  }

  @Override
  public void onBarcodeEvent(BarcodeReadEvent barcodeReadEvent) {
    // Scans that arrive before JavaScript calls onBarcodeScanned are dropped.
    if (this.callbackContext != null) {
      try {
        JSONObject result = new JSONObject();
        result.put("data", barcodeReadEvent.getBarcodeData());
        result.put("code", barcodeReadEvent.getCodeId());
        result.put("charset", barcodeReadEvent.getCharset());
        result.put("aimId", barcodeReadEvent.getAimId());
        result.put("timestamp", barcodeReadEvent.getTimestamp());
        // The JSON object holds the data, code, charset, aimId and timestamp keys, and
        // keepCallback leaves the callback open for the next scan.
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
        pluginResult.setKeepCallback(true);
        this.callbackContext.sendPluginResult(pluginResult);
      } catch (final JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onFailureEvent(BarcodeFailureEvent barcodeFailureEvent) {
  }

  /**
   * Reports an error through the stored callback and keeps that callback open, so scans can still
   * arrive after it.
   */
  private void notifyError(String errorMessage) {
    if (this.callbackContext != null) {
      PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, errorMessage);
      pluginResult.setKeepCallback(true);
      this.callbackContext.sendPluginResult(pluginResult);
    }
  }
}
