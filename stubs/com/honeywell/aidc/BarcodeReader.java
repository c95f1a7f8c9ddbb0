// Stand-in for the Honeywell AIDC SDK's barcode reader (see AidcManager): one scanner, claimed by
// one open reader at a time.
package com.honeywell.aidc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BarcodeReader {
    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    /** The reader that holds the scanner, or null. */
    private static BarcodeReader claimant;

    private final List<BarcodeListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> properties = new HashMap<>();

    BarcodeReader() {}

    public void addBarcodeListener(BarcodeListener listener) {
        listeners.add(listener);
    }

    public void removeBarcodeListener(BarcodeListener listener) {
        listeners.remove(listener);
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties.putAll(properties);
    }

    public void claim() throws ScannerUnavailableException {
        synchronized (BarcodeReader.class) {
            if (claimant != null && claimant != this) {
                throw new ScannerUnavailableException();
            }
            claimant = this;
        }
    }

    public void release() {
        synchronized (BarcodeReader.class) {
            if (claimant == this) {
                claimant = null;
            }
        }
    }

    public void close() {
        release();
        listeners.clear();
    }

    /** The scanner read a barcode: only the claiming reader hears of it. */
    static void read(Symbology symbology, String data) {
        BarcodeReader reader = claimant;
        if (reader == null) {
            return;
        }
        boolean enabled = Boolean.TRUE.equals(reader.properties.get(symbology.property));
        for (BarcodeListener listener : reader.listeners) {
            if (enabled) {
                listener.onBarcodeEvent(new BarcodeReadEvent(symbology, data));
            } else {
                listener.onFailureEvent(new BarcodeFailureEvent());
            }
        }
    }
}
