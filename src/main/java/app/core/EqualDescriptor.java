/*
 * Descriptor whose equality also requires the other object to be an EqualDescriptor.
 */
package app.core;

public final class EqualDescriptor extends BaseDescriptor {

    @Override
    public final boolean equals(Object other) {
        return (other instanceof EqualDescriptor) && super.equals(other);
    }
}
