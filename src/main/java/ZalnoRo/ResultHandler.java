/*
 * Callback contract for delivering results: record text with field and row counts, raw byte chunks
 * with a running total, per-row flags, field names and an index.
 */
package ZalnoRo;

public interface ResultHandler{
	public void handleRecord(String content, int nFlds, int nRows, String rowTitle, boolean[] rowFlags);//handleRecord

	public void handleBytes(byte[] contentBytes, String relativePath, long totalRead, int bytesRead);//handleBytes

	public void handleFlags(int fldIndex, boolean[] rowFlags);//handleFlags

	public void handleNames(String[] nameFlds, boolean[] rowFlags); //handleNames

	public void handleIndex(int idx);//handleIndex
}//ResultHandler
