// Stand-in for AndroidAutoSize (not served here): marker; activities implementing it keep the system density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
