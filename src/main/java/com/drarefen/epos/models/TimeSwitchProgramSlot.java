package com.drarefen.epos.models;

/**
 * On/off slot of a time switch program.
 */
public class TimeSwitchProgramSlot extends TimeSlot {
}
