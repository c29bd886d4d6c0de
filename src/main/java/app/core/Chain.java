/*
 * Interface that adds nothing to ChainBase and only gives it a name in this package.
 */
package app.core;

public interface Chain extends ChainBase {
}
