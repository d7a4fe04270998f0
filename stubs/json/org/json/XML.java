// Stand-in for org.json.XML, written for this project: the served org.json jar's XML needs its own
// JSONTokener, which Android's org.json (the one loaded on a phone and under Robolectric) lacks.
package org.json;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Converts XML text to a JSONObject as org.json does: each element becomes a key, its attributes
 * keys inside it, and its text the value, or "content" when the element has attributes or
 * children. Values stay text.
 */
public class XML {

    public static JSONObject toJSONObject(String string) throws JSONException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(string.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            throw new JSONException(String.valueOf(e.getMessage()));
        }
        JSONObject result = new JSONObject();
        result.accumulate(root.getNodeName(), value(root));
        return result;
    }

    private static Object value(Element element) throws JSONException {
        JSONObject object = new JSONObject();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            object.accumulate(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                object.accumulate(n.getNodeName(), value((Element) n));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(n.getNodeValue());
            }
        }
        String content = text.toString().trim();
        if (object.length() == 0) {
            return content;
        }
        if (content.length() > 0) {
            object.accumulate("content", content);
        }
        return object;
    }
}
