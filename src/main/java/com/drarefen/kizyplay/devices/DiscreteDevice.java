/*
 * Declares a single accessor that returns the name of the state a device uses for discrete
 * triggers.
 */
package com.drarefen.kizyplay.devices;

public interface DiscreteDevice {
    String getDiscreteTriggerStateName();
}
