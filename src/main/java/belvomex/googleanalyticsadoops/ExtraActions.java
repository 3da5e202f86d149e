/*
 * Resolves an analytics profile id. It runs ProfilesList on the management service with the
 * connection settings, and collects each returned entry through the fireItem callback.
 * getProfileIdFromGoogle then picks the first profile whose websiteurl contains the given text, or
 * the first profile when no text is given. When a match is found or no text is given, it clears
 * the collected entries before returning.
 */
package belvomex.googleanalyticsadoops;

import PeldeLio.EntryItem;
import PeldeLio.LogEntry;
import PeldeLio.PatternUtils;
import PeldeLio.StringUtils;

import java.util.Vector;

import belvomex.googleanalytics.RSBCallback;
import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalyticsops.ProfilesList;

public class ExtraActions implements RSBCallback
{
	private Vector profiles = new Vector();
	
	public String getProfileIdFromGoogle(RSBContext ctx, RSBItem item, String profile) throws RSBException
	{
		String id = "";
		RSBItem lookup = ctx.createItem();
		Connection.setupConnection(ctx, lookup);
		lookup.setAttr("service", "management");
		ctx.call(new ProfilesList(), lookup, this);
		
		// If profiles exist but none match the text, the id stays "" and that empty string is
		// returned. An empty profile list always throws.
		if(profiles.size() > 0)
		{
			if(!StringUtils.isNullOrEmpty(profile))
			{
				for(int i=0; i<profiles.size(); i++)
				{
					LogEntry e = (LogEntry) profiles.get(i);
					String websiteUrl = (e.countValues("websiteurl") > 0) ? e.getValue("websiteurl") : "";
					// The text is wrapped in wildcards, so "shop" matches any website URL
					// containing "shop". Entries without a websiteurl are tested against "".
					if(PatternUtils.matches(websiteUrl, "*" + profile + "*"))
					{
						id = e.getValue("id");
						break;
					}
				}
			}
			else
			{
				id = ((LogEntry) profiles.get(0)).getValue("id");
			}
		}
		else if(!StringUtils.isNullOrEmpty(profile))
		{
			throw new RSBException("Google Analytics Error", "No profiles found for specified profile '" + profile + "'.");
		}
		else
		{
			throw new RSBException("Google Analytics Error", "No profiles found.");
		}
		
		// The list is cleared so that a reused instance starts empty. The throwing branches return
		// before reaching this line.
		profiles.clear();
		return id;
	}

  public void fireItem(RSBItem item) throws RSBException
  {
	 // Each callback item is cast to EntryItem, so ProfilesList must deliver that type.
	 LogEntry entry = ((EntryItem) item).getEntry();
		profiles.add(entry);
  }
}
