package ZalnoRo;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * A listing of a remote storage under a root path: it can be stopped, or aborted (which also
 * stops it), and gives entry times as UTC text (yyyy-MM-dd'T'HH:mm:ss'Z').
 */
abstract class RemoteStorage {
   private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
   private final String rootPath;
   private volatile boolean stopped;
   volatile boolean aborted;

   protected RemoteStorage(String rootPath) {
      this.rootPath = rootPath == null ? "" : rootPath;
   }

   String getRootPath() {
      return this.rootPath;
   }

   boolean isStopped() {
      return this.stopped;
   }

   void stop() {
      this.stopped = true;
   }

   void abort() {
      this.aborted = true;
      this.stop();
   }

   String formatDate(long millis) {
      return DATE.format(Instant.ofEpochMilli(millis));
   }
}
