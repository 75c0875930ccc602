/*
 * Escapes strings for hand-built XML.
 */
package com.tornelix.gw.util;

/**
 * Helpers for writing XML by hand.
 */
public class XmlUtils {

    /**
     * Escapes the five characters that XML reserves; null gives "".
     */
    public static String escapeXml(String text) {
        if (text == null) {
            return "";
        }
        // & goes first so the entities added later are not escaped again: "a<b&c" gives
        // "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
