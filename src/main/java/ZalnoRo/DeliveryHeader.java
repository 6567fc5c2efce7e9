/*
 * Keeps the fields of a delivery header in text buffers, writes them as XML and reads them back
 * with checks. The constructor fills defaults through the setters, then calls finishBuild.
 * buildHeaderXml writes an optional prolog, then the secure-transport flag, message time, receiver
 * and sender identification, and tracking ID, in that order. validate walks the same element paths
 * with the base class's readPath and navigate helpers, fills the buffers, and rejects a receiver
 * or sender domain that does not contain DUNS.
 */
package ZalnoRo;

public class DeliveryHeader extends BaseHeader {
    private StringBuilderBuffer domainValues = new StringBuilderBuffer();
    private StringBuilderBuffer secureTransport = new StringBuilderBuffer();
    private StringBuilderBuffer messageDateTime = new StringBuilderBuffer();
    private StringBuilderBuffer receiverId = new StringBuilderBuffer();
    private StringBuilderBuffer receiverGlobalId = new StringBuilderBuffer();
    private StringBuilderBuffer receiverLocation = new StringBuilderBuffer();
    private StringBuilderBuffer senderId = new StringBuilderBuffer();
    private StringBuilderBuffer senderGlobalId = new StringBuilderBuffer();
    private StringBuilderBuffer senderLocation = new StringBuilderBuffer();
    private StringBuilderBuffer trackingId = new StringBuilderBuffer();
    private boolean includeXmlHeader = true;

    public DeliveryHeader(Object owner) {
        super(owner, "Delivery");
        initialize();
    }

    /**
     * If a setter throws, the remaining defaults are skipped. The finally block still calls
     * finishBuild, so construction completes either way.
     */
    protected void initialize() {
        try {
            setSecureTransportRequired(true);
            setMessageDateTime("");
            setReceiverId("DUNS");
            setReceiverGlobalId("");
            setReceiverLocation("");
            setSenderId("DUNS");
            setSenderGlobalId("");
            setSenderLocation("");
            setTrackingId("");
        } catch (CodedException e) {
            return;
        } finally {
            super.finishBuild();
        }
    }

    @Override // ZalnoRo.BaseHeader
    protected String buildHeaderXml() {
        StringBuilderBuffer sb = new StringBuilderBuffer();
        // Receiver and sender IDs are set to DUNS on every build. Values given to setReceiverId or
        // setSenderId are therefore replaced in the output.
        setText(this.receiverId, "DUNS");
        setText(this.senderId, "DUNS");
        // includeXmlHeader starts true. setIncludeXmlHeader(false) drops the XML declaration and
        // DOCTYPE lines.
        if (this.includeXmlHeader) {
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n");
            sb.append("<!DOCTYPE DeliveryHeader SYSTEM \"DeliveryHeader_MS_V02_00.dtd\">\r\n");
        }
        openElement(sb, "DeliveryHeader", 0, true);
        appendValue(sb, "isSecureTransportRequired", "AffirmationIndicator", this.secureTransport, 2);
        appendValue(sb, "messageDateTime", "DateTimeStamp", this.messageDateTime, 1);
        addIdentification("messageReceiverIdentification", sb, this.receiverId, this.receiverGlobalId, this.receiverLocation);
        addIdentification("messageSenderIdentification", sb, this.senderId, this.senderGlobalId, this.senderLocation);
        appendValue(sb, "messageTrackingID", "InstanceIdentifier", this.trackingId, 1);
        closeElement(sb, "DeliveryHeader", 0);
        return sb.getValue();
    }

    /**
     * Receiver and sender share this writer, so both blocks have the same layout. The domain
     * choice is written only for a non-empty id and the location only when set. The global
     * business identifier is always written.
     */
    private void addIdentification(String header, StringBuilderBuffer sb, StringBuilderBuffer id, StringBuilderBuffer globalId, StringBuilderBuffer locationId) {
        openElement(sb, header, 1, true);
        openElement(sb, "PartnerIdentification", 2, true);
        if (id.length() > 0) {
            // domainValues stays empty until setDomain is called, because initialize never sets
            // it.
            appendChoice(sb, "domain", "FreeFormText", this.domainValues.getValue(), id, 3);
        }
        appendGroup(sb, "GlobalBusinessIdentifier", globalId, 3);
        if (locationId.length() > 0) {
            appendValue(sb, "locationID", "Value", locationId, 3);
        }
        closeElement(sb, "PartnerIdentification", 2);
        closeElement(sb, header, 1);
    }

    @Override // ZalnoRo.BaseHeader
    protected void validate() throws CodedException {
        readPath(this.secureTransport, "/DeliveryHeader/isSecureTransportRequired/AffirmationIndicator", true);
        readPathRelative(this.messageDateTime, "/DeliveryHeader/messageDateTime/DateTimeStamp", "../..", true);
        // addPartner ends by navigating "../..", back to the header level. The sender block and
        // tracking ID are then found from the same position.
        addPartner("messageReceiverIdentification", this.receiverId, this.receiverGlobalId, this.receiverLocation);
        // Any domain value other than DUNS fails with code 3008. The sender check below works the
        // same way.
        if (!this.receiverId.containsValue("DUNS")) {
            throw new CodedException(3008, "Unknown value for message receiver domain.");
        }
        addPartner("messageSenderIdentification", this.senderId, this.senderGlobalId, this.senderLocation);
        if (!this.senderId.containsValue("DUNS")) {
            throw new CodedException(3008, "Unknown value for message sender domain.");
        }
        readPath(this.trackingId, "/DeliveryHeader/messageTrackingID/InstanceIdentifier", true);
    }

    private void addPartner(String header, StringBuilderBuffer id, StringBuilderBuffer globalId, StringBuilderBuffer locationId) throws CodedException {
        navigate(header + "/PartnerIdentification", true);
        // When no domain element exists, DUNS is appended as the id, so the check in validate
        // passes. The location is read only if its element is present.
        if (navigate("domain", false)) {
            readPathRelative(id, "FreeFormText/", "../..", true);
        } else {
            id.appendAttribute("DUNS");
        }
        readPathRelative(globalId, "GlobalBusinessIdentifier", "..", true);
        if (navigate("locationID", false)) {
            readPathRelative(locationId, "Value/", "../..", true);
        }
        navigate("../..", true);
    }

    public String getMessageDateTime() {
        return this.messageDateTime.getValue();
    }

    public String getReceiverGlobalId() {
        return this.receiverGlobalId.getValue();
    }

    public String getReceiverLocation() {
        return this.receiverLocation.getValue();
    }

    public String getSenderGlobalId() {
        return this.senderGlobalId.getValue();
    }

    public String getSenderLocation() {
        return this.senderLocation.getValue();
    }

    public String getTrackingId() {
        return this.trackingId.getValue();
    }

    public boolean isSecureTransportRequired() {
        return readFlag(this.secureTransport);
    }

    public void setSecureTransportRequired(boolean value) throws CodedException {
        setFlag(this.secureTransport, value);
    }

    public void setDomain(String value) {
        setText(this.domainValues, value);
    }

    public void setIncludeXmlHeader(boolean value) {
        this.includeXmlHeader = value;
    }

    public void setMessageDateTime(String value) throws CodedException {
        setText(this.messageDateTime, value);
    }

    public void setReceiverGlobalId(String value) throws CodedException {
        setText(this.receiverGlobalId, value);
    }

    public void setReceiverId(String value) throws CodedException {
        setText(this.receiverId, value);
    }

    public void setReceiverLocation(String value) throws CodedException {
        setText(this.receiverLocation, value);
    }

    public void setSenderGlobalId(String value) throws CodedException {
        setText(this.senderGlobalId, value);
    }

    public void setSenderId(String value) throws CodedException {
        setText(this.senderId, value);
    }

    public void setSenderLocation(String value) throws CodedException {
        setText(this.senderLocation, value);
    }

    public void setTrackingId(String value) throws CodedException {
        setText(this.trackingId, value);
    }
}
