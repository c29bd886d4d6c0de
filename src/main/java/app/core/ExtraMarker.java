/*
 * Marker subtype of BorrowOverflow that adds no members.
 */
package app.core;

public interface ExtraMarker  extends BorrowOverflow {

}
