/*
 * Abstract base for item formats that read from and write to character streams. forFormat picks a
 * subclass from the context's "format" value, prepares it, and then attaches the context.
 * Subclasses can require that context through checkContext.
 */
package ZalnoRo;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Base for the readers and writers of each item format. forFormat returns a new instance for every
 * call.
 */
public abstract class DataFormat {
    /**
     * These shared instances are built at class load and are separate from the ones forFormat
     * creates.
     */
    public static DataFormat xmlFormat = new XmlHandler();
    public static DataFormat jsonFormat = new JsonStreamHandler();
    public static DataFormat atomFormat = new AtomEntryFormatter();
    public static DataFormat rssFormat = new RssHandler();
    public static DataFormat vcardFormat = new VCardHandler();
    private ActionContext context = null;

    public abstract void read(InputStreamReader inputStreamReader) throws CollectorException;

    public abstract void write(OutputStreamWriter outputStreamWriter) throws CollectorException;

    public abstract void prepare();

    public static DataFormat forFormat(ActionContext context) throws CollectorException {
        if (context == null) {
            throw new CollectorException("rsb:context", "The context cannot be null.");
        }
        String formatStr = context.getString("format");
        DataFormat format = null;
        // Matching is case-insensitive, so "json" and "Json" both select JsonStreamHandler. Any
        // other value reaches the exception below.
        String formatStr2 = formatStr.toUpperCase();
        if (formatStr2.equals("XML")) {
            format = new XmlHandler();
        } else if (formatStr2.equals("JSON")) {
            format = new JsonStreamHandler();
        } else if (formatStr2.equals("RSS")) {
            format = new RssHandler();
        } else if (formatStr2.equals("ATOM")) {
            format = new AtomEntryFormatter();
        } else if (formatStr2.equals("VCARD")) {
            format = new VCardHandler();
        }
        if (format == null) {
            throw new CollectorException("rsb:format", "Unable to read the item from the file. The format of the file is not supported.");
        }
        // prepare runs before the context is set, on an instance owned by this call alone.
        format.prepare();
        format.setContext(context);
        return format;
    }

    void setContext(ActionContext context) {
        this.context = context;
    }

    ActionContext getContext() {
        return this.context;
    }

    /**
     * Throws when no context has been attached, for example on an instance built directly instead
     * of through forFormat.
     */
    protected void checkContext() throws CollectorException {
        if (getContext() == null) {
            throw new CollectorException("rsb:context", "Cannot retrieve the execution context.");
        }
    }
}
