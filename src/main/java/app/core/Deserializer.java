/*
 * A contract that turns raw bytes into an object of the type getType reports.
 */
package app.core;

public interface Deserializer {
   Class getType();

   Object deserialize(byte[] bytes);
}
