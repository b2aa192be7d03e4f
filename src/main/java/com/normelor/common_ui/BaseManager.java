package com.normelor.common_ui;

/**
 * Base for managers that must drop any state they still hold when cleanUp is called.
 */
public abstract class BaseManager {
    /**
     * Releases whatever the manager still holds once it is no longer used,
     * e.g. a reference to an Activity that became useless after a UI state change.
     */
    public abstract void cleanUp();
}
