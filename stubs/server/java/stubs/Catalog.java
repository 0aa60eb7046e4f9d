package stubs;

import org.json.JSONException;

/**
 * The shop catalogue: goods, searches and lists, goods pages and images, comments, stores and their
 * categories, the mall categories, and favourites.
 */
public class Catalog {

	Catalog(ShopServer server) throws JSONException {
	}
}
