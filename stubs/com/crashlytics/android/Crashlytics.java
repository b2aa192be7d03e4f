/*
 * Stand-in for Crashlytics (not served): the crash-reporting kit does nothing here.
 */
package com.crashlytics.android;

/**
 * This class has no members, unlike Crashlytics, which offers static logging methods.
 */
public class Crashlytics {
}
