package net.syralia.ispmgr.handlers;

import net.syralia.appproto.Result;

import org.w3c.dom.Document;

/**
 * The result document a handler sends back; null when none could be made.
 */
public class RequestResult implements Result {

    /**
     * Kept exactly as given, with no copy. It may be null.
     */
    private Document document;

    public RequestResult(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
