package gebe;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that hands each element start, end and text on to its subclass; the element name
 * is the qName, as given by a parser that is not namespace aware.
 */
public abstract class AbstractXmlContent extends DefaultHandler {

	protected GebeData data;

	public AbstractXmlContent(GebeData data) {
		this.data = data;
	}

	public abstract void startTag(String localName, Attributes attributes) throws SAXException;

	public abstract void endTag(String localName);

	public abstract void text(char[] ch, int start, int length);

	public abstract void setPath(String path);

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Without namespace awareness SAX may pass an empty localName; the qName holds the name.
		startTag(qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		endTag(qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The text of one element may come in several calls, which subclasses must join.
		text(ch, start, length);
	}
}
