package com.evvirio.apexsslcrypto;

public final class R {
    private R() {
    }
}
