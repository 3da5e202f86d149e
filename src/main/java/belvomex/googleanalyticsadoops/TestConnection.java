/*
 * Tests the connection by running an account listing against the management service and reporting
 * success. It sets up a fresh item from the connection and requires either an access token or both
 * user and password. Any failure of the call is wrapped in a Connection failed error that carries
 * the original message.
 */
package belvomex.googleanalyticsadoops;

import PeldeLio.FormatterNames;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBOperation;
import belvomex.googleanalyticsops.AccountsList;

public class TestConnection extends Core implements RSBOperation {
    public void exec(RSBContext context) throws RSBException {
        item = context.createItem();
        Connection.setupConnection(context, item);

        if(FormatterNames.isEmpty(item.getAttr("oauthaccesstoken")) && (FormatterNames.isEmpty(item.getAttr("email")) || FormatterNames.isEmpty(item.getAttr("password"))))
            throw new RSBException("Connection failed","Either a User and Password or an OAuth Access Token must be set to retrieve data from Google Analytics.");

        // The credentials error above is thrown outside this try, so it keeps its own message.
        try {
            item.setAttr("service", "management");
            context.call(new AccountsList(), item);

            context.setOutput("success", "true");
            context.pushItem();
        } catch (Exception e) {
            throw new RSBException("Connection failed", e.getMessage());
        }
    }

    public String info() {
        StringBuffer s= new StringBuffer();
        s.append("<rsb:info                     desc='Test the connection to Google Analytics.'>");
        s.append("<output name='success'        desc='Whether the test was successful or not.' />");
        s.append("</rsb:info>");
        return s.toString();
    }
}
