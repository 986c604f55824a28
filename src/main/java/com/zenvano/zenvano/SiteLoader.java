/*
 * Parses the bundled site.xml asset into a ContentNode tree on a background thread and keeps the
 * root as its cached result. A start hands back the cached tree if there is one and parses only
 * when there is none. A reset drops the tree, so the next start parses again. Any parse or read
 * error is printed and yields null.
 */
package com.zenvano.zenvano;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SiteLoader extends AsyncTaskLoader
{
	private ContentNode site = null;
	
	public SiteLoader(Context context)
	{
		super(context);
	}
	
	/**
	 * Delivers the tree only while the loader is started; after a reset the tree is discarded
	 * rather than stored.
	 */
	public void setSite(ContentNode newSite)
	{
		if (isReset())
		{
			site = null;
		}
		else
		{
			ContentNode oldSite = site;
			
			site = newSite;
			
			if (isStarted())
				super.deliverResult(site);
			
			if (oldSite != null && oldSite != site)
			{
				// Nothing to release for the previous site.
			}
		}
	}
	
	@Override
	public void onCanceled(Object result)
	{
		onSiteCanceled((ContentNode)result);
	}
	
	public void onSiteCanceled(ContentNode newSite)
	{
		super.onCanceled(newSite);
	}
	
	@Override
	public void deliverResult(Object result)
	{
		setSite((ContentNode)result);
	}
	
	@Override
	public Object loadInBackground()
	{
		return parseSiteXml();
	}
	
	@Override
	protected void onStartLoading()
	{
		if (site != null)
		{
			setSite(site);
		}
		
		if (site == null)
			forceLoad();
	}
	
	@Override
	protected void onStopLoading()
	{
		cancelLoad();
	}
	
	@Override
	protected void onReset()
	{
		super.onReset();
		onStopLoading();
		
		site = null;
	}
	
	/**
	 * The stream is closed in finally even when parsing throws, and the tree is taken from the
	 * handler's root only after a full parse.
	 */
	public ContentNode parseSiteXml()
	{
		ContentNode node = null;
		
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			
			// SiteXmlHandler reads localName, which a parser fills only when namespace aware.
			factory.setNamespaceAware(true);
			
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			SiteXmlHandler handler = new SiteXmlHandler();
			
			reader.setContentHandler(handler);
			
			InputStream stream = getContext().getAssets().open("site.xml");
			
			try
			{
				reader.parse(new InputSource(stream));
			}
			finally
			{
				stream.close();
			}
			
			node = handler.root;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return node;
	}
}
