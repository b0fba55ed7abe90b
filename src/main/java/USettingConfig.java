/*
 * Builds USettingContainer objects from SAX callbacks. A usersettings start tag opens a container
 * stamped with the path last passed to setPath, and nested comment, controller and setting
 * elements fill it. Its end tag adds it to the list given by setList. Flags raised by the start
 * tags route character text to the current element until its end tag.
 */
import gebe.AbstractXmlContent;
import gebe.GebeData;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class USettingConfig extends AbstractXmlContent {

	USetting item;
	boolean isSet, isComment, isController;
	USettingContainer container;
	List<USettingContainer> list;
	USetting set;
	String comment, controller;
	String path = "";
	
	public USettingConfig(GebeData data) {
		super(data);
		item = null;
		isSet = false;
		isComment = false;		
		isController = false;
		container = null;
		set = null;
	}

	public void setList(List<USettingContainer> list){
		this.list = list;
	}
	
	@Override
	public void endTag(String localName) {
		if ("setting".equalsIgnoreCase(localName)){
			if (container != null)
				container.settingList.add(set);
			isSet = false;
		}
		else if ("comment".equalsIgnoreCase(localName)){
			isComment = false;
			// Comment and controller elements must sit inside a usersettings element, because
			// their end tags write into the current container.
			container.comment = comment;
		}
		else if ("controller".equalsIgnoreCase(localName)){
			isController = false;
			container.controller.add(controller);
		}
		else if ("usersettings".equalsIgnoreCase(localName)){
			if(list != null)
				list.add(container);
		}

	}

	@Override
	public void setPath(String path) {
		this.path = path;		
	}

	@Override
	public void startTag(String localName, Attributes attributes)
			throws SAXException {
		if ("usersettings".equalsIgnoreCase(localName)){
			container = new USettingContainer();
			container.name = attributes.getValue("name");
			container.path = path;
		}
		else if ("comment".equalsIgnoreCase(localName)){
			comment = "";
			isComment = true;
		}
		else if ("controller".equalsIgnoreCase(localName)){
			controller = "";
			isController = true;
		}
		else if ("setting".equalsIgnoreCase(localName)){
			set = new USetting();
			isSet = true;
			set.newValue = "";
			set.oldValue = "";
			set.change = false;
			set.name = attributes.getValue("name");
			set.number = Integer.valueOf(attributes.getValue("number"));
			// Setting number 0x60 takes its value from the value attribute and has no raw value,
			// which is marked -1. Any other number must carry an integer rawvalue attribute.
			if (set.number != 0x60){
				set.rawValue = Integer.valueOf(attributes.getValue("rawvalue"));
			}
			else{
				set.rawValue = -1;
				set.oldValue = attributes.getValue("value");
			}
		}
	}

	@Override
	public void text(char[] ch, int start, int length) {
		if (isSet){
			// Unlike comment and controller text, each piece replaces the setting text rather than
			// appending to it, and newValue is reset to match.
			set.oldValue = new String(ch.clone(),start,length);
			set.newValue = set.oldValue;
		}
		// The parser may hand on an element's text in several pieces, as around an entity.
		if (isComment){
			comment += new String(ch.clone(),start,length);
		}
		if (isController){
			controller += new String(ch.clone(),start,length);
		}
	}

}
