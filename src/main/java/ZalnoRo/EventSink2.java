/*
 * Declares callbacks for receiving a status code and message, a detail record, named properties
 * and pairs, and entries keyed by name, by source or by a key and index. Entries can be set,
 * appended or removed, and the whole state cleared. Only signatures are fixed here; no call order
 * is imposed.
 */
package ZalnoRo;

public interface EventSink2 {
   void setStatus(int code, String message);

   void setDetails(int code, String text, int number, String first, String second, String third, String fourth, int flags);

   void setProperty(String name, String value);

   void setPair(String name, String first, String second);

   void appendEntry(String name, String first, String second);

   void setSourceEntry(String source, String name, String first, String second);

   void setName(String name);

   void clear();

   void setNamedEntry(String name, String key, int index, String value);

   void appendNamedEntry(String name, String key, int index, String value);

   void removeEntry(String name, String first, String second);

   void appendSourceEntry(String source, String name, String first, String second);
}
