// Stand-in for the Honeywell AIDC SDK's exception (see AidcManager): another reader holds the scanner.
package com.honeywell.aidc;

public class ScannerUnavailableException extends Exception {
    public ScannerUnavailableException() {
        super("Scanner unavailable");
    }
}
