package ZalnoRo;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN, not the JNI of a native ODBC driver: a plain Java JniEnv. Global references are
 * numbers in a table; the "address" of a direct ByteBuffer is a number this class hands out, and
 * an address inside such a buffer gives a buffer that starts there. An address it never handed
 * out (an integer attribute value passed as a pointer) gives an empty buffer with that address.
 */
public class JniEnvStandIn implements JniEnv {
   private final Map<Long, Object> references = new HashMap<Long, Object>();
   private final TreeMap<Long, ByteBuffer> regions = new TreeMap<Long, ByteBuffer>();
   private final Map<ByteBuffer, Long> addresses = new IdentityHashMap<ByteBuffer, Long>();
   private long nextReference = 0x1000;
   private long nextAddress = 0x10000000L;

   @Override
   public synchronized Long NewGlobalRef(Object object) {
      Long reference = this.nextReference++;
      this.references.put(reference, object);
      return reference;
   }

   @Override
   public synchronized void DeleteGlobalRef(Long reference) {
      this.references.remove(reference);
   }

   @Override
   public synchronized Object PtrToObject(long reference) {
      return this.references.get(reference);
   }

   @Override
   public synchronized long DirectByteBufferAddress(ByteBuffer buffer) {
      if (buffer == null) {
         return 0;
      }
      Long address = this.addresses.get(buffer);
      if (address == null) {
         address = this.nextAddress;
         this.nextAddress += (buffer.capacity() / 0x1000 + 1) * 0x1000L;
         this.addresses.put(buffer, address);
         this.regions.put(address, buffer);
      }
      return address;
   }

   @Override
   public synchronized ByteBuffer NewDirectByteBuffer(long address) {
      Map.Entry<Long, ByteBuffer> region = this.regions.floorEntry(address);
      ByteBuffer buffer;
      if (region != null && address - region.getKey() < region.getValue().capacity()) {
         buffer = region.getValue().duplicate().position((int)(address - region.getKey())).slice();
      } else {
         buffer = ByteBuffer.allocateDirect(0);
      }
      this.addresses.put(buffer, address);
      return buffer;
   }
}
