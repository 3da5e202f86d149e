/*
 * Serves three read-mostly attributes for the "_rsb" scheme. "script" is the path of the script on
 * top of the engine's context stack. The template cache file and key are read from the session's
 * cache manager only when it is a TemplateCacheManager. select returns a new instance sharing the
 * same session with the given filter.
 */
package PeldeLio;

import java.util.Vector;

import belvomex.googleanalytics.RSBException;

/**
 * Implements the _rsb scheme, exposing the current script path and the
 * template cache settings.
 */
class TemplateCacheAttributes extends SchemeAttributes {

    /* the name of this scheme */
    public static final String SCHEME_NAME = "_rsb";

    /* the attribute filter */
    public String attributeFilter = "*";

    /* the session */
    private RsbWriter session = null;

    public TemplateCacheAttributes(RsbWriter sess) {
		session = sess;
		schemeName = SCHEME_NAME;
	}

    @Override
    public LogEntry select(String filter, boolean doSort) {
		// doSort is ignored.
		TemplateCacheAttributes copy = new TemplateCacheAttributes(session);
		copy.attributeFilter = filter;
		return (copy);
	}

    /* retrieve the value of the specified attribute */
    @Override
    public String getAttribute(String key, boolean right) throws RSBException {
		String attrVal = null;
		ScriptContext rtx = (ScriptContext)session.engine.contextStack.peek();

		if (key.equals("script")) {
			String thisScriptPath = PathUtils.normalize(PathUtils.toAbsolute(rtx.getScriptPath()));
			RequestContext request = RequestContextManager.getCurrent();
			attrVal = thisScriptPath;
			if (request != null) {
				// If the normalized root is "/site/" and the script is "/site/a/b.rsb", the result
				// is "~/a/b.rsb". Without a current request, the absolute path is returned.
				String rootPath = PathUtils.normalize(session.engine.rootPath);
				// Inside a request, a path longer than the root that starts with the root is shown as
				// "~/" plus the text after the root.
				if (thisScriptPath.startsWith(rootPath) && rootPath.length() < thisScriptPath.length())
					attrVal = "~/" + thisScriptPath.substring(rootPath.length());
			}
		}
		else if (key.equalsIgnoreCase("templateCacheFile")) {
			// The result stays null when the manager is not a TemplateCacheManager, and for any
			// unrecognized key.
			if (session.cacheManager instanceof TemplateCacheManager) {
				TemplateCacheManager cm = (TemplateCacheManager)session.cacheManager;
				TemplateCacheParameters params = cm.getParameters();
				attrVal = params.getFile();
			}
		}
		else if (key.equalsIgnoreCase("templateCacheKey")) {
			if (session.cacheManager instanceof TemplateCacheManager) {
				TemplateCacheManager cm = (TemplateCacheManager)session.cacheManager;
				TemplateCacheParameters params = cm.getParameters();
				attrVal = params.getKey();
			}
		}
		return attrVal;
	}

    /* update the value of the specified attribute */
    @Override
    public void setAttribute(String key, String value) throws RSBException {
		// Only the two cache keys can be set, matched case-insensitively; other keys, including
		// "script", throw. When the manager is not a TemplateCacheManager, the value is dropped
		// without error.
		TemplateCacheManager cacheManager = null;
		if (key.equalsIgnoreCase("templateCacheFile")) {
			if (session.cacheManager instanceof TemplateCacheManager) {
				cacheManager = (TemplateCacheManager)session.cacheManager;
				TemplateCacheParameters params = cacheManager.getParameters();
				// The literal "NULL" clears the stored value.
				if (value.equals("NULL"))
					params.setFile(null);
				else
					params.setFile(value);
			}
		}
		else if (key.equalsIgnoreCase("templateCacheKey")) {
					if (session.cacheManager instanceof TemplateCacheManager) {
						cacheManager = (TemplateCacheManager)session.cacheManager;
						TemplateCacheParameters params = cacheManager.getParameters();
						if (value.equals("NULL"))
							params.setKey(null);
						else
							params.setKey(value);
					}
				}
				else
					throw (new RSBException("rsb", "The attribute " + key
							+ " cannot be set."));

			}

	/**
	 * Both arguments are ignored, and the same three names are returned on every call.
	 */
	@Override
	public Vector listAttributes(String node, boolean leftNode) {
		String attribNameArray[] = new String[] { "script",
				"templateCacheFile", "templateCacheKey", };
		Vector attributes = new Vector();

		for (int i = 0; i < attribNameArray.length; i++)
			attributes.add(attribNameArray[i]);
		return (attributes);
	}

}
