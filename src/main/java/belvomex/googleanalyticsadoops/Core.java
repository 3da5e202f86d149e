/*
 * Base class for the operations. commonSetup stores the context and builds a fresh item from the
 * input attributes plus the connection settings. getProfileId resolves the analytics profile id
 * and caches it on the connection as "_profile". commonSetup must run first, because getProfileId
 * reads the stored context field.
 */
package belvomex.googleanalyticsadoops;

import PeldeLio.StringUtils;

import java.util.Vector;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBLanguageService;

public class Core
{
  protected Vector entries = new Vector();
	protected RSBContext context = null;
	protected RSBItem item = null;

	protected void commonSetup(RSBContext ctx) throws RSBException
	{
		context = ctx;
		item = ctx.createItem();
		StringUtils.copyAttrs(ctx.getInputItem(), item, false);
		Connection.setupConnection(ctx, item);
	}
	
	protected String getProfileId(RSBContext ctx, RSBItem item) throws RSBException
	{
		RSBItem con = ((RSBLanguageService)context.getService("language.service")).getItem("_connection");
		String id = con.getAttr("profile");
		// An explicit "profile" setting takes priority. "_profile" holds an id resolved on an
		// earlier call.
		if(StringUtils.isNullOrEmpty(id)) id = con.getAttr("_profile");
		
		if(!StringUtils.isNullOrEmpty(id))
		{
			// -1 marks a value that did not parse as an integer. A value such as "12345" is
			// returned unchanged. Text such as a site name is resolved through ExtraActions, as is
			// the literal "-1".
			int profileId = -1;
			try
			{
				profileId = Integer.parseInt(id);
			}
			catch(Exception ex)
			{
				
			}
			
			// a non-numeric profile is looked up by website URL
			if(profileId == -1)
			{
				ExtraActions op = new ExtraActions();
				id = op.getProfileIdFromGoogle(ctx, item, id);
			}
			
		}
		else
		{
			ExtraActions op = new ExtraActions();
			id = op.getProfileIdFromGoogle(ctx, item, null);
		}
		
		// The resolved id, whether parsed or looked up, is stored so that later calls can reuse it
		// through "_profile".
		con.setAttr("_profile", id);
		return id;
	}
}
