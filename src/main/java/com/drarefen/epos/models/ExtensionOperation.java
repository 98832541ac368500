package com.drarefen.epos.models;

/**
 * Base of the operations run for an extension (action group or setup trigger).
 */
public abstract class ExtensionOperation {
}
