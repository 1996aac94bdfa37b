// Stand-in for the Fabric Kit (crash reporting, a service not rebuilt here): a kit to start.
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
