/*
 * An empty activity that only inherits NoStatusBarActivity's behaviour.
 */
package com.elrerix.cleaner;

public class CheckStoragePermission extends NoStatusBarActivity {
}
