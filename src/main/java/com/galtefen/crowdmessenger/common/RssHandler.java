/*
 * SAX callback that turns an RSS or Atom feed into a list of RssModel items plus a channel title.
 * startDocument resets the list and text buffer, characters collects element text, and endElement
 * copies that text into the current item by element name before clearing the buffer; an item or
 * entry is added to the list when it closes. Atom links come from the href attribute read in
 * startElement, RSS links from element text. getMessages and getChannelTitle are meant to be read
 * after parsing ends.
 */
package com.galtefen.crowdmessenger.common;

import com.galtefen.crowdmessenger.model.RssModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class RSSHandler.
 */
public class RssHandler extends DefaultHandler {

	/** The channel title. */
	private String channelTitle;
	
	/** The is channel. */
	private boolean isChannel;
	
	/** The current message. */
	private RssModel currentMessage;
	
	/** The messages. */
	private ArrayList<RssModel> messages;
	
	/** The builder. */
	private StringBuilder builder;

	private final String PUB_DATE = "pubDate";
	private final String DESCRIPTION = "description";
	private final String LINK = "link";
	private final String TITLE = "title";
	private final String ITEM = "item";
	private final String THUMB = "thumbnail";
	/**
	 * Same value as TITLE, so every title start sets isChannel; endElement uses the flag only
	 * while no item has started, which captures the first title ahead of any item as the channel
	 * title.
	 */
	private final String CHANNEL = "title";
	/**
	 * Set when an Atom entry opens and cleared at the next link, so only the first link of each
	 * entry takes its href.
	 */
	private boolean isEntry = false;

	/**
	 * Gets the messages.
	 * 
	 * @return the messages
	 */
	public ArrayList<RssModel> getMessages() {
		return this.messages;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may split one text node over several calls, so the text is appended, not assigned.
		this.builder.append(ch, start, length);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (null != this.currentMessage) {
			if (localName.equalsIgnoreCase(TITLE)) {
				currentMessage.setTitle(builder.toString());
			} else if (localName.equalsIgnoreCase(LINK)) {
				// Atom links are empty elements carrying href, so blank text must not overwrite
				// the link taken in startElement.
				if (builder.toString().trim().length() != 0)
					currentMessage.setLink(builder.toString());
			} else if (localName.equalsIgnoreCase(DESCRIPTION)
					|| localName.equalsIgnoreCase("summary")) {
				currentMessage.setDescription(builder.toString());
			} else if (localName.equalsIgnoreCase(PUB_DATE)
					|| localName.equalsIgnoreCase("updated")
					|| localName.equalsIgnoreCase("published")) {
				currentMessage.setDate(builder.toString());
			} else if (localName.equalsIgnoreCase(ITEM)
					|| localName.equalsIgnoreCase("entry")) {
				messages.add(currentMessage);
			}
		} else if (this.isChannel) {
			this.channelTitle = builder.toString();
			isChannel = false;
		}
		// Cleared after every end tag so text from one element never carries into the next.
		builder.setLength(0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.messages = new ArrayList<RssModel>();
		this.builder = new StringBuilder();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase(CHANNEL)) {
			this.isChannel = true;
		}
		if (localName.equalsIgnoreCase(ITEM)) {
			this.currentMessage = new RssModel();
		} else if (localName.equalsIgnoreCase("entry")) {
			isEntry = true;
			this.currentMessage = new RssModel();

		} else if (localName.equalsIgnoreCase(THUMB)) {
			// a channel-level thumbnail appears before any item
			if (this.currentMessage != null) {
				this.currentMessage.setImage(attributes.getValue("url"));
			}
		} else if (localName.equalsIgnoreCase(LINK)) {
			if (isEntry) {
				this.currentMessage.setLink(attributes.getValue("href"));
			}
			isEntry = false;
		}
	}

	public String getChannelTitle() {
		return channelTitle;
	}
}
