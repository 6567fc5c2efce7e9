/*
 * Extends ChannelBase with per-id output streams, byte writes, resizing and open checks.
 */
package ZalnoRo;

import java.io.OutputStream;

interface OutputChannel extends ChannelBase {
   OutputStream openOutputStream(int id, boolean append);

   void writeBytes(int id, byte[] data, int offset, int length);

   void resize(int id, int size);

   boolean isOpen(int id);
}
