package ZalnoRo;

import java.nio.ByteBuffer;

/**
 * The JNI services the ODBC handles use from the native driver that calls them: global
 * references that stand for a handle, and the addresses of the application's memory as direct
 * buffers. An integer attribute value travels as the address of a buffer.
 */
public interface JniEnv {
   /**
    * A handle value that stands for the object until it is deleted.
    */
   Long NewGlobalRef(Object object);

   void DeleteGlobalRef(Long reference);

   /**
    * The object a handle value stands for.
    */
   Object PtrToObject(long reference);

   /**
    * The native address of a direct buffer.
    */
   long DirectByteBufferAddress(ByteBuffer buffer);

   /**
    * The memory at a native address, as a direct buffer that starts there.
    */
   ByteBuffer NewDirectByteBuffer(long address);
}
