/*
 * Holds a name and the values array passed to the constructor, returned as the same reference.
 */
package ZalnoRo;

public class ParsedAttribute{
 private String name;
 private String[] values;

 public ParsedAttribute(String name, String[] values) {
  this.name = name;
  this.values = values;
 }
 public String getName() {
  return name;
 }
 public String[] getValues() {
  return values;
 }
}
