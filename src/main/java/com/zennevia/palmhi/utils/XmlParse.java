/*
 * Turns the server's XML text into model objects through reflection. parse wraps the text in a
 * synthetic root and builds a DOM; getXmlObject and getXmlList pick elements from it; setValue and
 * set copy each element's trimmed text into the bean. Only String properties are filled, and an
 * element with no matching setter or field is skipped without notice. A model class without a
 * public no-arg constructor makes newInstance throw IllegalArgumentException to the caller.
 */
package com.zennevia.palmhi.utils;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills model beans from the server XML: each element name is matched, ignoring case, with a
 * setter set&lt;Name&gt;(String) or else a String field of that name. isSuccess and nisSuccess stand
 * for each other.
 */
public class XmlParse {

	/**
	 * Fills one bean from every leaf element of the document. Never returns null: on missing or
	 * bad XML the bean keeps its defaults.
	 */
	public static Object getXmlObject(String xml, Class<?> cls) {
		Object obj = newInstance(cls);
		Element root = parse(xml);
		if (root != null) {
			// The wildcard returns every descendant in document order, so leaves at any depth are
			// visited. When two leaves share a name, the later one wins.
			NodeList all = root.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				Element e = (Element) all.item(i);
				// Only leaf elements carry values, because a container's text content would be its
				// children's text joined together.
				if (isLeaf(e))
					setValue(obj, e.getNodeName(), e.getTextContent().trim());
			}
		}
		return obj;
	}

	/**
	 * One bean per record element named tag ("item" when tag is null), filled from the record's
	 * child elements. Returns null when xml is null, an empty list when it holds no records.
	 */
	public static <T> List<T> getXmlList(String xml, Class<T> cls, String tag) {
		if (xml == null)
			return null;
		if (tag == null)
			tag = "item";
		List<T> list = new ArrayList<T>();
		Element root = parse(xml);
		if (root == null)
			return list;
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element rec = (Element) all.item(i);
			// Records may sit at any depth and the comparison ignores case, so <Item> matches too.
			// A record nested inside another record becomes a bean of its own as well.
			if (!rec.getNodeName().equalsIgnoreCase(tag))
				continue;
			T obj = newInstance(cls);
			for (Node n = rec.getFirstChild(); n != null; n = n.getNextSibling()) {
				// Only direct children are read. A child that has elements of its own puts all of
				// its joined text into the matching property.
				if (n.getNodeType() == Node.ELEMENT_NODE)
					setValue(obj, n.getNodeName(), n.getTextContent().trim());
			}
			list.add(obj);
		}
		return list;
	}

	/** Parses the text under a synthetic root, so bare fragments such as &lt;isSuccess&gt;0&lt;/isSuccess&gt; parse too. */
	private static Element parse(String xml) {
		if (xml == null)
			return null;
		// Anything before the first '<', such as stray text, is dropped, and text with no '<'
		// gives null.
		int start = xml.indexOf('<');
		if (start < 0)
			return null;
		xml = xml.substring(start);
		if (xml.startsWith("<?xml"))
			xml = xml.substring(xml.indexOf("?>") + 2);
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Replaces the default error reporting. DefaultHandler.fatalError rethrows, so
			// malformed text still ends in the catch.
			db.setErrorHandler(new DefaultHandler());
			// Example: "<isSuccess>0</isSuccess><msg>ok</msg>" has two top-level elements and is
			// not well-formed alone, but inside <xmlroot> it parses.
			return db.parse(new InputSource(new StringReader("<xmlroot>" + xml + "</xmlroot>")))
					.getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isLeaf(Element e) {
		// Only element children count: text, comments and CDATA leave an element a leaf, and an
		// empty element is a leaf with empty text.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return false;
		}
		return true;
	}

	private static <T> T newInstance(Class<T> cls) {
		try {
			return cls.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(cls.getName() + " needs a public no-arg constructor", e);
		}
	}

	private static void setValue(Object obj, String name, String value) {
		// Example: isSuccess gives the alias nisSuccess, and nisSuccess gives isSuccess. Any name
		// starting with n loses its first letter, so name gives ame. The alias is tried only when
		// the exact name finds nothing.
		String alias = name.startsWith("n") || name.startsWith("N") ? name.substring(1) : "n" + name;
		if (!set(obj, name, value))
			set(obj, alias, value);
	}

	private static boolean set(Object obj, String name, String value) {
		try {
			// getMethods covers public methods, inherited ones included, and the match ignores
			// case, so both setIsSuccess and setIssuccess take isSuccess. The first match in the
			// returned order wins.
			for (Method m : obj.getClass().getMethods()) {
				if (m.getName().equalsIgnoreCase("set" + name) && m.getParameterTypes().length == 1
						&& m.getParameterTypes()[0] == String.class) {
					m.invoke(obj, value);
					return true;
				}
			}
			// getDeclaredFields sees only this class's own fields, of any visibility, and none
			// from superclasses. It is consulted only when no setter matched.
			for (Field f : obj.getClass().getDeclaredFields()) {
				if (f.getName().equalsIgnoreCase(name) && f.getType() == String.class
						&& !Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(obj, value);
					return true;
				}
			}
		} catch (Exception e) {
			// the element is skipped
		}
		return false;
	}
}
