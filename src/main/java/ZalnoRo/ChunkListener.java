/*
 * Callback interface with five events: byte chunks for an entry, string lists with error flags,
 * entry details, flags and a page count.
 */
package ZalnoRo;

/**
 * 数据块与列表事件的回调接口。
 */
public interface ChunkListener {
    void onChunk(byte[] data, String entryId, long pageSizeOrFlags, int resultSetIndex);

    void onList(String[] data, boolean[] error);

    void onEntry(String entryId, int parityChecksum, int pageSizeHint, String nextChecksum, boolean[] flags);

    void onFlag(int maxPages, boolean[] totalPages);

    void onCount(int totalPages);
}
