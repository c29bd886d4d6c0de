/*
 * An abstract Node subtype that adds no members of its own.
 */
package app.core;

public abstract class ListNodeBase extends Node { }
