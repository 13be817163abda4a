package com.zenlanor.displaylistener;

public final class R {
    private R() {}
}
