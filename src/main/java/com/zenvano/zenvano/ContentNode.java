/*
 * Holds one node of the site tree and numbers every node from a static counter as it is created.
 * Sorting nodes therefore puts them in creation order, as in the TreeSet that FavouritesSet keeps.
 * The public link and text fields start null and are set by whatever code builds the tree.
 */
package com.zenvano.zenvano;

/**
 * One node of the site tree built from site.xml, linked to its parent, first child and next
 * sibling. Nodes are ordered in document order, the order in which they were created.
 */
public class ContentNode implements Comparable<ContentNode>
{
	public enum NodeType
	{
		NONE, ROOT, PART, SECTION, PAGE, TERM, NOTE, FILL,
		SEARCH_RESULTS_SECTION, SEARCH_RESULTS_NONE, FAVOURITES_NONE, AD_SPACING
	}
	
	/**
	 * Shared by all nodes and never reset, so the numbers keep rising across loads of the site,
	 * and the nodes of a new load all sort after the old ones.
	 */
	private static int nodeCount = 0;
	
	private final int order = nodeCount++;
	
	public NodeType type;
	public String id = null, key = null, image = null, display = null;
	public ContentNode parent = null, firstChild = null, nextSibling = null;
	
	public ContentNode(NodeType type)
	{
		this.type = type;
	}
	
	/**
	 * Maps a site.xml element to its node type; the outermost element is the root whatever its
	 * name, and an unknown element gives NONE.
	 */
	public static NodeType typeFromName(int depth, String name)
	{
		if (depth == 0)
			return NodeType.ROOT;
		
		// The match ignores case, so an element named "term" or "Term" gives TERM.
		for (NodeType type : NodeType.values())
		{
			if (type.name().equalsIgnoreCase(name))
				return type;
		}
		
		return NodeType.NONE;
	}
	
	public int compareTree(ContentNode other)
	{
		// Compares creation numbers only, not contents: two distinct nodes never compare equal, so
		// a TreeSet keeps each node once and in creation order.
		return order < other.order ? -1 : (order == other.order ? 0 : 1);
	}
	
	@Override
	public int compareTo(ContentNode other)
	{
		return compareTree(other);
	}
}
