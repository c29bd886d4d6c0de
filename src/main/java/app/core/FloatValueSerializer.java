/*
 * Stateless serializer for Float values, shared through INSTANCE and described as the primitive
 * kotlin.Float with kind FLOAT.
 */
package app.core;

public final class FloatValueSerializer implements ValueSerializer {
   public static final FloatValueSerializer INSTANCE;
   public static final PrimitiveTypeDescriptor descriptor = new PrimitiveTypeDescriptor("kotlin.Float", PrimitiveTypeKind.FLOAT);

   static {
      INSTANCE = new FloatValueSerializer();
   }

   @Override
   public Object deserialize(ValueDecoder decoder) {
      AppUtils.checkParameterNotNull(decoder, "decoder");
      return decoder.decodeFloat();
   }

   @Override
   public TypeDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public void serialize(ValueEncoder encoder, Object value) {
      // The value is cast to Number and narrowed, so a Double 1.5 is written as 1.5f; a value that
      // is not a Number fails with ClassCastException.
      encoder.encodeFloat(((Number)value).floatValue());
   }
}
