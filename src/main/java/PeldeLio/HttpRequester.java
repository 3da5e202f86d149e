package PeldeLio;

/**
 * Sends a request to a URL with the method the name gives, and reads the answer.
 */
public interface HttpRequester {
	void get(String url) throws ComponentException;

	void post(String url) throws ComponentException;

	void put(String url) throws ComponentException;
}
