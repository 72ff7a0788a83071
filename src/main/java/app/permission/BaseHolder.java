/*
 * Abstract base whose only state is a public, reassignable delegate reference.
 */
package app.permission;

public abstract class BaseHolder {
    public HolderDelegate delegate;
}
