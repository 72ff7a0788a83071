package app.permission;

/** The delegate type BaseHolder keeps; no member of it is used. */
public class HolderDelegate {
}
