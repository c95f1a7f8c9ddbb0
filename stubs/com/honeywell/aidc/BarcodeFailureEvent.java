// Stand-in for the Honeywell AIDC SDK's failed-read event (see AidcManager).
package com.honeywell.aidc;

public final class BarcodeFailureEvent {
    BarcodeFailureEvent() {}
}
