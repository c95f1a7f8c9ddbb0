// Stand-in for the Honeywell AIDC SDK, which talks to a scanner device and its service and is
// served by no registry: written from the calls of HoneywellBarcodeScannerPlugin only.
package com.honeywell.aidc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class AidcManager {
    public interface CreatedCallback {
        void onCreated(AidcManager manager);
    }

    private final List<BarcodeReader> readers = new ArrayList<>();

    private AidcManager() {}

    /** Connects to the scanner service; the callback runs later on the main thread. */
    public static void create(Context context, CreatedCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCreated(new AidcManager()));
    }

    public BarcodeReader createBarcodeReader() {
        BarcodeReader reader = new BarcodeReader();
        readers.add(reader);
        return reader;
    }

    /** Disconnects from the scanner service, closing every reader made here. */
    public void close() {
        for (BarcodeReader reader : readers) {
            reader.close();
        }
        readers.clear();
    }
}
