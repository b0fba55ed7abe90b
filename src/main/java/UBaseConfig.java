/*
 * Builds UBase entries from SAX callbacks. A base start tag creates a fresh entry, and option tags
 * add paired names and integers to it. Flags set by the comment, default, disabled and basevalue
 * start tags route character text to that field until the matching end tag. The base end tag adds
 * the finished entry to the list given by setList, so setList must be called before parsing.
 */
import gebe.AbstractXmlContent;
import gebe.GebeData;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UBaseConfig extends AbstractXmlContent {

	UBase item;
	
	boolean isDefault, isComment, isDisabled, isBaseValue;
	String disable;
	String basevalue;
	
	List<UBase> configList;
	
	public UBaseConfig(GebeData data) {
		super(data);
		
		item = null;
		isDefault = false;
		isComment = false;
		isDisabled = false;
		isBaseValue = false;
		
		configList = null;
	}

	public void setList(List<UBase> list){
		configList = list;
	}
	
	@Override
	public void endTag(String localName) {
		if ("base".equalsIgnoreCase(localName)){
			// Without a list, the entry is only logged and then dropped.
			if (configList == null){
				data.logMessage(Level.CONFIG,"No configList");
			}
			else{
				configList.add(item);
			}
		}
		else if ("comment".equalsIgnoreCase(localName)){
			isComment = false;
		}
		else if ("default".equalsIgnoreCase(localName)){
			isDefault = false;
		}
		else if ("disabled".equalsIgnoreCase(localName)){
			// An empty disabled element adds an empty name, which no controller has.
			item.disabled.add(disable);
			isDisabled = false;
		}
		else if ("basevalue".equalsIgnoreCase(localName)){
			// hasBase is set only here, so an entry without a basevalue element keeps the
			// constructor's false.
			item.base = basevalue;
			item.hasBase = true;
			isBaseValue = false;
		}
	}

	@Override
	public void setPath(String path) {
		
	}

	@Override
	public void startTag(String localName, Attributes attributes)
			throws SAXException {
		if ("base".equalsIgnoreCase(localName)){
			item = new UBase();
			item.option = new ArrayList<String>();
			item.value = new ArrayList<Integer>();
			item.name = attributes.getValue("name");
			item.type = attributes.getValue("type");
			// Integer.valueOf throws NumberFormatException out of startTag when number is missing
			// or is not a decimal integer.
			item.number = Integer.valueOf(attributes.getValue("number"));
		}
		else if ("option".equalsIgnoreCase(localName)){
			// The name and the value are added together, so index i in option always matches index
			// i in value. Option tags must come inside a base element, after item exists.
			item.option.add(attributes.getValue("name"));
			item.value.add(Integer.valueOf(attributes.getValue("value")));
		}
		else if ("comment".equalsIgnoreCase(localName)){
			item.comment = "";
			isComment = true;
		}
		else if ("default".equalsIgnoreCase(localName)){
			item.defaultValue = "";
			isDefault = true;
		}
		else if ("disabled".equalsIgnoreCase(localName)){
			disable = "";
			isDisabled = true;
		}
		else if ("basevalue".equalsIgnoreCase(localName)){
			basevalue = "";
			isBaseValue = true;
		}
	}

	@Override
	public void text(char[] ch, int start, int length) {
		// The parser may hand on an element's text in several pieces, so each is appended to the
		// string that the start tag emptied.
		if (isComment){
			item.comment += new String(ch.clone(),start,length);
		}
		if (isDefault){
			item.defaultValue += new String(ch.clone(),start,length);
		}
		if (isDisabled){
			disable += new String(ch.clone(),start,length);
		}
		if (isBaseValue){
			basevalue += new String(ch.clone(),start,length);
		}
	}

}
