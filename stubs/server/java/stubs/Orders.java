package stubs;

import org.json.JSONException;

/**
 * What users buy: carts and reservations, orders and their states, freight, payment through the
 * wallet, addresses and regions, and the messages each order event leaves for its user.
 */
public class Orders {

	Orders(ShopServer server) throws JSONException {
	}
}
