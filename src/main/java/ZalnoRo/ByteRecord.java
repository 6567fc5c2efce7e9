/*
 * Record whose field 0 holds a size as a long, field 1 a boolean flag and field 2 a kind wrapped
 * as PropertyRecord; construction sets kind 22 and length 192.
 */
package ZalnoRo;

class ByteRecord extends BaseRecord {
  public long getSize() {
    return asLong(getField(0), 0L);
  }

  public PropertyRecord getKind() {
    return PropertyRecord.wrapNode(getField(2));
  }

  public void setSize(long sizeValue) {
    setField(toLongValue(sizeValue), 0);
  }

  public void setFlag(boolean b) {
    setField(toFlagValue(b), 1);
  }

  public ByteRecord() {
    setKindField(kindValue(22L));
    setLength(192);
  }
}
