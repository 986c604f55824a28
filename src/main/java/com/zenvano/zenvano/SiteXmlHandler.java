/*
 * Turns SAX events into a ContentNode tree. Each start tag asks ContentNode.typeFromName for a
 * type based on the current depth and the tag name. Elements typed NONE make no node, and only
 * typed elements change depth and current. New nodes copy the id and shared_id attributes, plus
 * image for terms and display for notes, and are linked as the last child of current.
 */
package com.zenvano.zenvano;

import com.zenvano.zenvano.ContentNode.NodeType;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SiteXmlHandler extends DefaultHandler
{
	int depth = 0;
	ContentNode root = null, current = null;
	ContentNode.NodeType currentType = NodeType.NONE;
	// The types of the open elements, innermost first, so each end tag pops only for its own node.
	ArrayDeque<NodeType> openTypes = new ArrayDeque<NodeType>();
	
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// A NONE entry is popped without touching depth or current, since its start tag made no
		// node.
		if (openTypes.pop() != NodeType.NONE)
		{
			depth--;
			current = current.parent;
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		currentType = ContentNode.typeFromName(depth, localName);
		openTypes.push(currentType);
		
		if (currentType != NodeType.NONE)
		{
			ContentNode node = new ContentNode(currentType);
			
			node.id = attributes.getValue("id");
			node.key = attributes.getValue("shared_id");
			
			if (currentType == NodeType.TERM)
				node.image = attributes.getValue("image");
			if (currentType == NodeType.NOTE)
				node.display = attributes.getValue("display");
			
			// The first typed element becomes the root.
			if (current == null)
			{
				root = node;
			}
			else
			{
				// Append the new node as the last child of the current node.
				if (current.firstChild == null)
				{
					current.firstChild = node;
				}
				else
				{
					ContentNode sib = current.firstChild;
					
					while (sib.nextSibling != null)
						sib = sib.nextSibling;
					
					sib.nextSibling = node;
				}
				
				node.parent = current;
			}
			
			current = node;
			
			depth++;
		}
	}
	
}
