import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Saved text, one record store for each key.
 */
final class Storage {
   /** Joins the four values as "lives#level#health#score". */
   static String encode(int lives, int level, int health, int score) {
      return new StringBuffer().append(lives).append('#').append(level).append('#').append(health).append('#').append(score).toString();
   }

   /** Keeps text in the record store named key, as its first record. */
   static void save(String key, String text) {
      try {
         RecordStore store = RecordStore.openRecordStore(key, true);
         byte[] data = text.getBytes();
         if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /** Returns the kept text, or "" when nothing was saved. */
   static String load(String key) {
      try {
         RecordStore store = RecordStore.openRecordStore(key, false);
         String text = store.getNumRecords() == 0 ? "" : new String(store.getRecord(1));
         store.closeRecordStore();
         return text;
      } catch (Exception e) {
         return "";
      }
   }

   /** Cuts text at each separator: "" gives one empty field, "a#b" gives two. */
   static String[] split(String text, String separator) {
      Vector fields = new Vector();
      int start = 0;
      int end;
      while ((end = text.indexOf(separator, start)) >= 0) {
         fields.addElement(text.substring(start, end));
         start = end + separator.length();
      }
      fields.addElement(text.substring(start));
      String[] result = new String[fields.size()];
      fields.copyInto(result);
      return result;
   }
}
