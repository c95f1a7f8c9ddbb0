// Part of the Honeywell AIDC SDK stand-in (see AidcManager): the symbologies that the plugin's
// properties name, each with its enable property, code ID and AIM identifier. read() stands for
// the scanner reading a barcode.
package com.honeywell.aidc;

public enum Symbology {
    EAN8("DEC_EAN8_ENABLED", "D", "]E4"),
    EAN13("DEC_EAN13_ENABLED", "d", "]E0"),
    UPCA("DEC_UPCA_ENABLE", "c", "]E0"),
    CODE128("DEC_CODE128_ENABLED", "j", "]C0"),
    GS1_128("DEC_GS1_128_ENABLED", "I", "]C1"),
    CODE39("DEC_CODE39_ENABLED", "b", "]A0"),
    QR("DEC_QR_ENABLED", "s", "]Q1"),
    DATAMATRIX("DEC_DATAMATRIX_ENABLED", "w", "]d1"),
    AZTEC("DEC_AZTEC_ENABLED", "z", "]z0"),
    CODABAR("DEC_CODABAR_ENABLED", "a", "]F0"),
    I25("DEC_I25_ENABLED", "e", "]I0"),
    PDF417("DEC_PDF417_ENABLED", "r", "]L2");

    final String property;
    final String codeId;
    final String aimId;

    Symbology(String property, String codeId, String aimId) {
        this.property = property;
        this.codeId = codeId;
        this.aimId = aimId;
    }

    public void read(String data) {
        BarcodeReader.read(this, data);
    }
}
