/*
 * Adds no members; it only extends ParentInterface under another name.
 */
package app.core;

public interface ChainedInterface extends ParentInterface {
}
