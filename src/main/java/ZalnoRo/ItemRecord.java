/*
 * The key-only constructor defaults every other field to an empty string and the timestamp to 0,
 * and both filled constructors pass an empty eighth value to RecordBase.
 */
package ZalnoRo;

public class ItemRecord extends RecordBase{


    public ItemRecord() {

    }

    public ItemRecord(String key) {
       this(key,"",0l, "","","","");
    }

    public ItemRecord(String key, String title, long ts,
                      String url, String meta, String custom1 , String custom2){
        super(key,title,ts,url,meta,custom1,custom2,"");
    }

}
