/*
 * Base for a unit of work that subclasses perform in execute().
 */
package unnamed;

public abstract class Action {
    public abstract void execute();
}
