// Stand-in for the Crashlytics kit (com.crashlytics.android, not served): a plain kit object that
// Fabric.with() takes; nothing is reported anywhere.
package com.crashlytics.android;

public class Crashlytics {
}
