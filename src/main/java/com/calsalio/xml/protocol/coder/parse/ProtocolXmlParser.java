/*
 * Turns protocol XML text into a list of ProtocolDefinition objects using the JDK DOM parser.
 * parse reads each definition element's attributes, then each field element inside it. attr maps
 * an absent or empty attribute to null, so both fall back to the field defaults.
 */
package com.calsalio.xml.protocol.coder.parse;

import com.calsalio.xml.protocol.coder.bean.FieldDefinition;
import com.calsalio.xml.protocol.coder.bean.ProtocolDefinition;
import com.calsalio.xml.protocol.coder.utils.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the command definitions of a protocol XML (format: see ProtocolDefinition).
 */
public class ProtocolXmlParser {

    /**
     * Throws when the text is not well-formed XML, or a number or length is wrong.
     */
    public static List<ProtocolDefinition> parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        List<ProtocolDefinition> definitions = new ArrayList<>();
        // Matches definition elements at any depth, in document order, and each becomes one entry
        // of the result.
        NodeList nodes = document.getElementsByTagName("definition");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            ProtocolDefinition definition = new ProtocolDefinition();
            definition.setId(attr(element, "id"));
            definition.setClassName(attr(element, "className"));
            definition.setType(attr(element, "type"));
            String command = attr(element, "command");
            if (command != null) {
                // Only the low 16 bits are kept: "0x0040" gives 64, and "0x8001" gives -32767 as a
                // short.
                definition.setCommand((short) StringUtil.parseNumber(command));
            }
            // Fields are collected in document order, which is the order their bytes take in a
            // packet.
            NodeList fieldNodes = element.getElementsByTagName("field");
            for (int j = 0; j < fieldNodes.getLength(); j++) {
                Element f = (Element) fieldNodes.item(j);
                FieldDefinition field = new FieldDefinition();
                field.setName(attr(f, "name"));
                if (StringUtil.isNullOrEmpty(field.getName())) {
                    throw new IllegalArgumentException("field without name in definition " + definition.getId());
                }
                String length = attr(f, "length");
                // Without a length attribute the field keeps its length of 1; a zero or negative
                // length is rejected just below.
                if (length != null) {
                    field.setLength((int) StringUtil.parseNumber(length));
                }
                if (field.getLength() <= 0) {
                    throw new IllegalArgumentException("bad length of field " + field.getName());
                }
                String type = attr(f, "type");
                // The type is not checked against the known ones, so any other name is read and
                // written as a number by the decoder and encoder.
                if (type != null) {
                    field.setType(type);
                }
                // Only "true", in any case, makes the field signed; other text or no attribute
                // leaves it unsigned.
                field.setSigned("true".equalsIgnoreCase(attr(f, "signed")));
                String def = attr(f, "default");
                if (def != null) {
                    // The default text goes through parseNumber, so text that is not a number
                    // throws NumberFormatException out of parse.
                    field.setDefaultValue(StringUtil.parseNumber(def));
                }
                definition.getFields().add(field);
            }
            definitions.add(definition);
        }
        return definitions;
    }

    private static String attr(Element element, String name) {
        String value = element.getAttribute(name);
        return StringUtil.isNullOrEmpty(value) ? null : value;
    }
}
