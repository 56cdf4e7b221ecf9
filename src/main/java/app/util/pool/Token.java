/*
 * Empty type; Releasable's token constructor takes one and ignores it.
 */
package app.util.pool;

public class Token {
}
