package ZalnoRo;

/**
 * Takes the body of a response: byte frames (type 1 is content), decoded text and raw bytes, and
 * the items of a body that lists entries (files, records, attributes, sections) with their
 * details.
 * A listener takes the events it needs; the others pass by.
 */
public interface BodyListener {
   default void onData(int dataType, long frameIndex, int frameCount, byte[] data) {
   }

   default void onDataFrame(int dataType, String name, String value, long frameIndex, int frameCount, byte[] data, boolean[] flags) {
   }

   default void onText(char[] buffer, int offset, int size) throws Exception {
   }

   default void onBytes(byte[] buffer) {
   }

   default void onRaw(byte[] buffer) {
   }

   default void onFile(String filename, boolean stream, long size, String category) {
   }

   default void onEntryCount(int total, String database) {
   }

   default void onTransfer(String filename, String format, boolean background, long duration, String state, boolean completed) {
   }

   default void onRecord(int code, String message, String digest, String status) {
   }

   default void onBlock(String[] path) {
   }

   default void onAttribute(String key, String value, String digest, String[] files, boolean encoded) {
   }

   default void onSection(byte[] data, String name, String type, String restype, String format, String size, boolean[] flags) {
   }

   default void onPlain(String message) {
   }

   default void onEntry(String filename, String category, String owner, String digest, String type, boolean encrypted) {
   }

   default void onCount(int category, long time, long uid, int extraFlags) {
   }

   default void onRange(String state, String name, String host, int port, String provider, long version, String system) {
   }

   default void onIdentity(String status, String digest, String format, int extraFlags) {
   }

   default void onOption(String option, String timeZone, String timeUTC, String msgid, String caller, String lang, String encoding, boolean valid) {
   }

   default void onLink(String group, String parity, String value, long status, String context, String proxy) {
   }

   default void onPath(String checksum, String workstation, String domain, String proxy) {
   }

   default void onSize(int uncompressed, int count, boolean[] categories) {
   }

   default void onKey(String format, String algorithm) {
   }

   default void onEntryDetails(String filename, String category, String owner, long updated, String size, String compressed, String format, String method, String digest, boolean encoded, boolean backup) {
   }

   default void onDetail(int result, String agent, String status, long size, String value, String compressed, String method) {
   }

   default void onVersion(String product, String build) {
   }

   default void onEntryInfo(String digest, String owner, int category, String group, long size, String status, String compressed, String method, String os, boolean binary, boolean backup, int encoding) {
   }

   default void onRank(String compressed, int rank, int savings) {
   }

   default void onFlag(String format, String encrypted, String digest, boolean timestamp, int compressed) {
   }

   default void onPair(String status, String value, String message, String method, String digest) {
   }

   default void onMark(String status) {
   }
}
