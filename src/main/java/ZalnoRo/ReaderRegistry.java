package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stream readers of a task, so that their texts can be had once they have drained.
 */
public class ReaderRegistry {
   private final List<StreamReaderBase> readers = new ArrayList<StreamReaderBase>();

   public synchronized void register(StreamReaderBase reader) {
      this.readers.add(reader);
   }

   /**
    * The texts of the readers, in the order they registered.
    */
   public synchronized List<String> getTexts() {
      List<String> texts = new ArrayList<String>();
      for (StreamReaderBase r : this.readers) {
         texts.add(r.getText());
      }
      return texts;
   }
}
