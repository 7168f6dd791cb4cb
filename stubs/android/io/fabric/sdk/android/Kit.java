// Stand-in for the Fabric SDK, which no registry serves: the base type of a kit handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
