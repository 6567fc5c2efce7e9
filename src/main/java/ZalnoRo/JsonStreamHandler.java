/*
 * Converts between JSON text and the name/value pairs of an ActionContext event. read loads the
 * whole input into memory and parses it with JsonParser, which calls startElement, characters,
 * endElement and error on this object; characters collect text in the shared buffer, endElement
 * stores it unescaped under the element name, and the end of the json element commits the record.
 * Errors raised inside callbacks are kept in the error field and thrown once parsing returns.
 * write goes the other way, emitting the input event's values as one flat object of string fields
 * escaped by escapeJson.
 */
package ZalnoRo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Reads and writes the fields of an item as a flat JSON object.
 */
class JsonStreamHandler extends DataFormat implements JsonParseHandler {

    private static String FORMAT_JSON = "json";
    private static String EMPTY = "";

    /**
     * Set by the parser callbacks, which do not throw; read turns it into an exception after
     * parse.
     */
    private Exception error = null;
    /**
     * Text of the element being parsed; startElement replaces it and endElement reads it.
     */
    private StringBuffer buffer;

    @Override
    public void prepare() {
        // Clears an error left by an earlier read so it is not reported again.
        this.error = null;
        this.buffer = new StringBuffer();
    }

    @Override
    public void read(InputStreamReader from) throws CollectorException {

        checkContext();

        //Configure the parser
        final JsonParser sink = new JsonParser(this, new Object());
        sink.setValidating(false);
        sink.setNamespaceAware(false);

        // This local char array shadows the field; chunks of up to 1024 characters are appended
        // until read returns 0 or -1.
        char[] buffer = new char[1024];
        StringBuffer readBuffer = new StringBuffer();
        int read = 0;

        try {
            while ((read = from.read(buffer, 0, buffer.length)) > 0) {
                readBuffer.append(buffer, 0, read);
            }
        // error in reading
        } catch (Exception ex) {
            // Any read failure is reported with a fixed message; the cause's text is dropped.
            throw new CollectorException("rsb:read", "Unable to read from the file.");
        }

        //Parse the text read
        sink.parse(readBuffer.toString());

        //check for an error reported while parsing
        if (this.error != null){
            // Each callback overwrites the field, so only the last stored error is reported.
            throw new CollectorException("rsb:read", this.error.getMessage());
        }
    }

    @Override
    public void write(OutputStreamWriter to) throws CollectorException {
        checkContext();

        //Get the Event to write
        Event writeEvent = getContext().getInputs();

        try {
            //Write the JSON start object
            to.write("{");

            //Write the values meeting the prefix - or - all values
            String[] keys;
            String prefix = writeEvent.getValue("prefix");

            // A null or empty prefix writes every name in the event.
            if (prefix == null || prefix.equals(EMPTY)){
                keys = writeEvent.getNames().toArray(new String[0]);
            } else {
                // A prefix without a colon is widened to all names under it, e.g. item becomes
                // item:*.
                prefix = prefix.indexOf(':') == -1 ? (prefix + ":*") : prefix;
                keys = writeEvent.find(prefix).toArray(new String[0]);
            }

            //Loop and write out the fields
            for (int i = 0; i < keys.length; i++){
                String fieldName = keys[i];
                String pair = EMPTY;

                //write out a comma if need it
                if (i > 0) {
                    // Commas go between fields only, so the object has no trailing comma.
                    to.write(',');
                }

                // A name with several values is written once per value with a 1-based suffix: two
                // values of tag give "tag#1" and "tag#2".
                int dup = writeEvent.countValues(fieldName);
                if (dup > 1){
                    for(int x = 0; x < dup; x++){
                        if (x > 0){
                            to.write(',');
                        }

                        String occurrenceKey = fieldName + "#" + (x+1);

                        writeEntry(to, occurrenceKey, writeEvent.getValue(occurrenceKey));
                    }

                    continue;
                }

                writeEntry(to, fieldName, writeEvent.getValue(fieldName));
            }

            //Write the JSON end object
            to.write("}" );
        } catch(Exception ex){
            // Any failure, not only IOException, becomes the same fixed write error.
            throw new CollectorException("rsb:write", "Unable to write to file.");
        }
    }

    /**
     * Writes a key value pair to the given output stream.
     */
    private static void writeEntry(OutputStreamWriter to, String key, String value) throws IOException {
        // Every value is written as a JSON string, so numbers and booleans come out quoted; a null
        // value becomes "" through escapeJson.
        to.write('"');
        to.write(escapeJson(key));
        to.write('"');
        to.write(":");
        to.write('"');
        to.write(escapeJson(value));
        to.write('"');
    }

    /**
     * Escapes the JSON values.
     */
    private static String escapeJson(String value){
        // Stays null until the first special character, in which case the original string is
        // returned as is.
        StringBuffer replacement = null;
        if (value == null || value.equals(EMPTY)){
            return EMPTY;
        }

        // processed is the start of the current run of plain characters and len its length; a run
        // is copied in one append when a special character or the end is reached.
        int processed = 0;
        int len = 0;

        for (int i = 0; i < value.length(); i++){
            char curChar = value.charAt(i);

            // Backslash, double quote, angle brackets, single quote and control characters below
            // 0x20 need escaping.
            if (curChar == '\\' || curChar == '"' || curChar == '<' || curChar == '>' || curChar == '\''
                    || curChar < 0x20) {

                if (replacement == null) {
                    replacement = new StringBuffer();
                }

                if (len > 0) {
                    replacement.append(value.toCharArray(), processed, len);
                }

                processed = i + 1;
                len = 0;
            }

            switch (curChar) {
                case '\'':
                case '<':
                case '>':
                    //unicode entry
                    appendUnicodeEscape(replacement, curChar);
                    break;
                case '\\':
                    replacement.append("\\\\");
                    break;
                case'"':
                    replacement.append('\\');
                    replacement.append('"');
                    break;
                case '\n':
                    replacement.append("\\n");
                    break;
                case '\r':
                    replacement.append("\\r");
                    break;
                case '\t':
                    replacement.append("\\t");
                    break;
                case '\b':
                    replacement.append("\\b");
                    break;
                case '\f':
                    replacement.append("\\f");
                    break;
                default: {
                    if (curChar < 0x20){
                        appendUnicodeEscape(replacement, curChar);
                        break;
                    }
                    // A plain character only extends the current run.
                    len++;
                    break;
                }
            }

        }

        if (replacement == null){
            //value has no characters to escape
            return value;
        }

        // Copies the last plain run: for a"b, a is copied at the quote, then \" is added, then b
        // is copied here.
        if (len > 0) {
            replacement.append(value.toCharArray(), processed, len);
        }

        return replacement.toString();
    }

    /**
     * Strips the surrounding quotes and resolves the escape sequences.
     */
    private static String unescapeJson(String value) throws CollectorException {
        StringBuffer eBuffer = new StringBuffer();
        // Drops the first and last characters as the surrounding quotes; a value shorter than two
        // characters makes substring throw, which endElement stores as the error.
        String input = value.substring(1, value.length() - 1);

        // True after a backslash, so the next character is read as an escape code.
        boolean isEscape = false;
        for (int c = 0; c < input.length(); c++){
            char curChar = input.charAt(c);

            if (curChar == '\\') {
                //escaped backslash
                if (isEscape){
                    // Two backslashes in a row yield one backslash.
                    eBuffer.append("\\");
                    isEscape = false;
                    continue;
                }

                isEscape = true;
                continue;
            }

            if (isEscape){
                switch (curChar){
                    case 'n':
                        eBuffer.append('\n');
                        break;
                    case 'r':
                        eBuffer.append('\r');
                        break;
                    case 't':
                        eBuffer.append('\t');
                        break;
                    case 'f':
                        eBuffer.append('\f');
                        break;
                    case 'b':
                        eBuffer.append('\b');
                        break;
                    case '"':
                    case '/':
                    case '\'':
                        eBuffer.append(curChar);
                        break;
                    case  'u':
                        // The four hex digits sit at c+1 to c+4, so c+4 must be a valid index.
                        if ((c + 4) >= input.length()){
                            throw new CollectorException("rsb:read", "Bad escape character.");
                        }
                        eBuffer.append((char)Integer.parseInt(input.substring(c + 1, c + 5), 16));
                        // Skips the four digits; the loop's own increment moves past the last one.
                        c = c + 4;
                        break;
                    default:
                        // Any other escape code is rejected.
                        throw new CollectorException("rsb:read", "Bad escape character.");
                }
                isEscape = false;
                continue;
            }

            eBuffer.append(curChar);
        }

        return eBuffer.toString();
    }

    /**
     * Appends a \\u escape of the character to the string buffer.
     */
    private static void appendUnicodeEscape(StringBuffer replacement, char nonEscapeChar ){
        replacement.append("\\u");
        // OR-ing with 0x10000 forces five hex digits, and dropping the first leaves four
        // zero-padded ones: < (0x3C) gives 1003c, then 003c.
        replacement.append(Integer.toHexString(nonEscapeChar | 0x10000).substring(1));
    }

    @Override
    public void characters(String data) {
        //append string to internal buffer
        try {
            this.buffer.append(data);
        }catch(Exception ex){
            this.error = ex;
        }
    }

    @Override
    public void endElement(String eName) {
        //decode the current string and place it in the context
        ActionContext ctx = this.getContext();

        try {
            // The closing json element ends one record and commits it; any other element becomes a
            // field.
            if (eName.toLowerCase().equals(FORMAT_JSON)){
                ctx.commit();
            } else {
                ctx.setValue(eName, unescapeJson(this.buffer.toString()));
            }
        }catch(Exception ex){
            this.error = ex;
        }
    }

    @Override
    public void ignorable(String value) {
    }

    @Override
    public void startElement(String eName) {
        //reset the string buffer
        ActionContext ctx = this.getContext();
        // Starts an empty buffer so text from the previous element does not carry over.
        this.buffer = new StringBuffer();

        try {
            if (eName.toLowerCase().equals(FORMAT_JSON)) {
                // The opening json element selects all values of the event; a failure here is
                // ignored.
                ctx.getEvent().select("*");
            }
        } catch (Exception pathEx){

        }
    }

    @Override
    public void error(int error, String msg) {
        // Code and message are combined, e.g. 3:msg, and thrown by read after parse.
        this.error = new CollectorException("rsb:read", error + ":" + msg);
    }
}
