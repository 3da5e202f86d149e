/*
 * Declares a statement type that adds no members and inherits everything from BaseStatement.
 */
package belvomex.googleanalyticsadoops;

import PeldeLio.BaseStatement;

public class ExecuteStatement extends BaseStatement
{
	
}
