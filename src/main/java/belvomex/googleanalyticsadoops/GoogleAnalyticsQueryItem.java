/*
 * Exposes a Codec whose attribute listing and attribute lookup both delegate to one AttrMap
 * created with the object; lookups pass the caller's Engine through unchanged.
 */
package belvomex.googleanalyticsadoops;

import PeldeLio.AttrMap;
import PeldeLio.Codec;
import PeldeLio.Engine;

import java.util.List;

import belvomex.googleanalytics.RSBException;

/**
 * Query item whose attributes are served from an internal attribute store.
 */
public class GoogleAnalyticsQueryItem extends Codec
{
    private AttrMap attrs;

	public GoogleAnalyticsQueryItem() {
		super();
		attrs = new AttrMap();
	}

	@Override
	public List<String> listAttrs() {
		return attrs.listAttrs();
	}
	
	@Override
	public String getAttr(String key, Engine engine) throws RSBException {
		return attrs.getAttr(key, engine);
	}
}
