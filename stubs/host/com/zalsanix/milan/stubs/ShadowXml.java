/*
 * Stand-in for Android's native XML parser under Robolectric: a shadow of android.util.Xml whose
 * parse(InputStream, Encoding, ContentHandler) hands on to the JDK's SAX parser. Registered in
 * robolectric.properties, so the tests and the start both use it.
 */
package com.zalsanix.milan.stubs;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
			throws IOException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// android.sax matches elements by namespace and local name
		factory.setNamespaceAware(true);
		XMLReader reader;
		try {
			reader = factory.newSAXParser().getXMLReader();
		} catch (Exception e) {
			throw new SAXException(e);
		}
		InputSource source = new InputSource(in);
		source.setEncoding(encoding.name().replace('_', '-'));
		reader.setContentHandler(contentHandler);
		reader.parse(source);
	}
}
