// A small manifest merger for the Maven build (there is no Android Gradle plugin here): it adds the
// permissions and the application components and meta-data of each library manifest to the app's,
// merging elements of the same android:name, filling ${applicationId}, resolving relative class
// names against the library's package and dropping tools:* attributes.
// Run by build-android.sh: java ManifestMerger.java <app manifest> <output> <library manifests...>
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ManifestMerger {
    /**
     * Attributes are matched by namespace URI, not by prefix, so a manifest may bind these
     * namespaces to any prefix.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";

    public static void main(String[] args) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getAttributeNS and getNamespaceURI would not resolve the
        // android: and tools: prefixes.
        factory.setNamespaceAware(true);
        Document app = factory.newDocumentBuilder().parse(new File(args[0]));
        Element root = app.getDocumentElement();
        String appPackage = root.getAttribute("package");
        Element application = first(root, "application");
        // byName holds one entry per key() across both the root and application. The tag in each
        // key keeps the two levels apart. A later add with an equal key merges into the stored
        // element instead of adding a second one.
        Map<String, Element> byName = new HashMap<>();
        for (Element e : children(root)) byName.put(key(e, appPackage), e);
        for (Element e : children(application)) byName.put(key(e, appPackage), e);
        // args[0] is the app manifest and args[1] the output file. Every argument from index 2 on
        // is a library manifest, merged in order.
        for (int i = 2; i < args.length; i++) {
            Element lib = factory.newDocumentBuilder().parse(new File(args[i])).getDocumentElement();
            String libPackage = lib.getAttribute("package");
            for (Element e : children(lib)) {
                // From a library's top level only permission elements are taken, and the
                // startsWith test also admits tags such as uses-permission-sdk-23. Other top-level
                // elements are not copied.
                if (e.getTagName().startsWith("uses-permission") || e.getTagName().equals("permission")) add(app, root, e, byName, appPackage, libPackage);
            }
            Element libApp = first(lib, "application");
            if (libApp == null) continue;
            for (Element e : children(libApp)) add(app, application, e, byName, appPackage, libPackage);
        }
        var transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(app), new StreamResult(new File(args[1])));
    }

    static void add(Document app, Element parent, Element e, Map<String, Element> byName, String appPackage, String libPackage) {
        // importNode makes a deep copy owned by the app document, which appendChild requires.
        Element copy = (Element) app.importNode(e, true);
        // Cleaning first means relative names already carry the library package when the key is
        // computed.
        clean(copy, appPackage, libPackage);
        String key = key(copy, appPackage);
        Element existing = byName.get(key);
        if (existing == null) {
            parent.appendChild(copy);
            byName.put(key, copy);
            return;
        }
        // On a key match the existing element's attributes stay as they are. Only children missing
        // by key are added, and intent-filter children are added every time.
        Map<String, Element> inner = new HashMap<>();
        for (Element c : children(existing)) inner.put(key(c, appPackage), c);
        for (Element c : children(copy)) {
            if (!inner.containsKey(key(c, appPackage)) || c.getTagName().equals("intent-filter")) {
                existing.appendChild(c.cloneNode(true));
                inner.put(key(c, appPackage), c);
            }
        }
    }

    static void clean(Element e, String appPackage, String libPackage) {
        NamedNodeMap attrs = e.getAttributes();
        // Walks backwards because removing an attribute shrinks this live map; a forward walk
        // would skip the attribute after each removed one.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (TOOLS.equals(a.getNamespaceURI()) || (a.getName().startsWith("xmlns:") && TOOLS.equals(a.getValue()))) {
                e.removeAttributeNode(a);
                continue;
            }
            // For example, "${applicationId}.provider" with app package com.example.app becomes
            // "com.example.app.provider". A relative android:name such as ".Receiver" from library
            // com.lib then becomes "com.lib.Receiver".
            String v = a.getValue().replace("${applicationId}", appPackage);
            if (ANDROID.equals(a.getNamespaceURI()) && a.getLocalName().equals("name") && v.startsWith(".")) v = libPackage + v;
            a.setValue(v);
        }
        for (Element c : children(e)) clean(c, appPackage, libPackage);
    }

    /**
     * Builds tag:name, for example "activity:com.example.app.Main". A name starting with "." is
     * resolved against the app package. An element without android:name falls back to its
     * android:value plus its text content.
     */
    static String key(Element e, String appPackage) {
        String name = e.getAttributeNS(ANDROID, "name");
        if (name.startsWith(".")) name = appPackage + name;
        return e.getTagName() + ":" + (name.isEmpty() ? e.getAttributeNS(ANDROID, "value") + e.getTextContent() : name);
    }

    static Element first(Element parent, String tag) {
        for (Element e : children(parent)) if (e.getTagName().equals(tag)) return e;
        return null;
    }

    /**
     * Returns a snapshot of element children only, so text and comment nodes are skipped, and
     * appending while iterating the list does not change it.
     */
    static java.util.List<Element> children(Element parent) {
        java.util.List<Element> list = new java.util.ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }
}
