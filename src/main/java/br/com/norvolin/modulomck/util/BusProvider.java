package br.com.norvolin.modulomck.util;

import com.squareup.otto.Bus;

/**
 * The one Otto bus of the module: moduloRepositorio posts each server reply on it, and the
 * fragments receive them while registered. Events are posted on the main thread.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
