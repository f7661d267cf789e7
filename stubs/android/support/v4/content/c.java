/*
 * Stand-in for the support library's local broadcast manager type, which no registry serves under
 * this name. The app only declares a field of it, so it is the type alone.
 */
package android.support.v4.content;

public class c {
}
