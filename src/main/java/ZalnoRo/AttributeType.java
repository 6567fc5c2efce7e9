package ZalnoRo;

/**
 * How an attribute value is written to the application: a 32-bit integer, a string, a pointer-
 * wide integer, a 16-bit integer, or a one-character string such as "Y".
 */
public enum AttributeType {
   AVT_Long,
   AVT_String,
   AVT_Pointer,
   AVT_Short,
   AVT_Char
}
