package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (see Fabric): what Fabric starts.
 */
public abstract class Kit {
}
