// Stand-in for the Honeywell AIDC SDK's read event (see AidcManager).
package com.honeywell.aidc;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

public final class BarcodeReadEvent {
    private final Symbology symbology;
    private final String data;
    private final String timestamp = Instant.now().toString();

    BarcodeReadEvent(Symbology symbology, String data) {
        this.symbology = symbology;
        this.data = data;
    }

    public String getBarcodeData() {
        return data;
    }

    public String getCodeId() {
        return symbology.codeId;
    }

    public String getAimId() {
        return symbology.aimId;
    }

    public Charset getCharset() {
        return StandardCharsets.US_ASCII.newEncoder().canEncode(data) ? StandardCharsets.US_ASCII : StandardCharsets.UTF_8;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
