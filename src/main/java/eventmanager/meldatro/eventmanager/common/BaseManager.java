/*
 * Abstract base whose subclasses must each implement cleanUp.
 */
package eventmanager.meldatro.eventmanager.common;

public abstract class BaseManager {

    public abstract void cleanUp();
}
