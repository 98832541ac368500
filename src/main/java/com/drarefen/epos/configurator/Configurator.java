package com.drarefen.epos.configurator;

/**
 * Base of the protocol configurators: each runs one operation at a time, gated by currentState.
 */
public abstract class Configurator {

    public enum ConfiguratorState {
        ConfiguratorStateReady,
        ConfiguratorStateBusy
    }

    protected ConfiguratorState currentState = ConfiguratorState.ConfiguratorStateReady;
}
